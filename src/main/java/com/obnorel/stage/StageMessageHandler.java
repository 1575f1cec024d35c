package com.obnorel.stage;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obnorel.AppState;
import com.obnorel.R;
import com.obnorel.YYMusicApi;
import com.obnorel.protocols.HttpDownloadWorker;
import com.obnorel.protocols.V5ProtocolClient;

import java.io.File;

/**
 * Runs the stage's cover and lyric work on the handler's thread, chosen by message code. Codes 2,
 * 3, 6 and 7 check the network, stop any running download and lookup, and start a CoverLyricLoader
 * with a song id and its tags. Codes 4 and 5 turn StagePager.coverUrl or lyricUrl into a file
 * under downloads/albums or downloads/lyrics. They then either show that file or start an
 * HttpDownloadWorker plus a polling thread. Code 8 shows and clears the pending
 * StagePager.toastMessage. All state is shared through StagePager's static fields, so each start
 * first stops the previous download thread and task.
 */
final class StageMessageHandler extends Handler {
    @Override
    public final void handleMessage(Message msg) {
        // Show the pending toast message
        if (msg.what == 8) {
            // Senders store text in toastMessage and queue code 8 after 50 ms; clearing it here
            // means a second queued 8 shows nothing.
            if (StagePager.toastMessage != null && StagePager.toastMessage.length() > 0) {
                AppState.showToast(StagePager.toastMessage);
            }
            StagePager.toastMessage = null;
            return;
        }

        // Download the album cover of the current song
        if (msg.what == 4) {
            // A cover is only fetched while page 0 is current; otherwise the message is dropped.
            if (StagePager.coverUrl != null && StagePager.currentPage == 0) {
                File coverDir = new File(StageImageUtils.downloadRootDir + "downloads/albums/");
                // exists() || mkdirs() creates the folder on first use; if it cannot be made the
                // message is dropped.
                if (coverDir.exists() || coverDir.mkdirs()) {
                    // Interrupting the old thread and nulling the old task both end a running
                    // CoverLoadTask, so it cannot show an older cover over the new one.
                    if (StagePager.downloadThread != null) {
                        StagePager.downloadThread.interrupt();
                        StagePager.downloadThread = null;
                    }
                    if (StagePager.downloadTask != null) {
                        StagePager.downloadTask.forceStop();
                        StagePager.downloadTask = null;
                    }
                    Log.i("YYMusicStageMain", "coverURL=" + StagePager.coverUrl);
                    if (StagePager.coverUrl == null || StagePager.coverUrl.length() == 0) {
                        StagePager.toastMessage = AppState.currentActivity.getString(R.string.down_album_noresult);
                        StagePager.messageHandler.sendEmptyMessageDelayed(8, 50L);
                        return;
                    }

                    // The extension is taken from the last dot of the URL's file name (query and
                    // fragment ignored) and includes the dot; it is empty if that name has no dot.
                    int extStart = StagePager.coverUrl.lastIndexOf(".");
                    // The check covers the whole URL, so any dot, even one in the host, lets it
                    // pass; linkExtension then decides the actual extension.
                    if (extStart < 0) {
                        StagePager.toastMessage = AppState.currentActivity.getString(R.string.down_album_noresult);
                        StagePager.messageHandler.sendEmptyMessageDelayed(8, 50L);
                        return;
                    }

                    String extension = StageImageUtils.linkExtension(StagePager.coverUrl);
                    String musicFile = YYMusicApi.getNowPlayingFullFileName();
                    // With no playing file there is no name to save under, so it gives up without
                    // a toast.
                    if (musicFile == null || musicFile.length() == 0) {
                        return;
                    }

                    String baseName = StageImageUtils.baseName(musicFile);
                    // The file is keyed by the playing song's base name, so a song keeps one cover
                    // file, whichever URL it came from.
                    String coverFile = StageImageUtils.downloadRootDir + "downloads/albums/" + baseName + extension;
                    Log.d("load cover fileName from net", coverFile);
                    // A lookup started from the menu (code 6) downloads again even over an
                    // existing file; an automatic lookup reuses a file that is already there.
                    if (StagePager.lastMessageType == 6 || !new File(coverFile).exists()) {
                        StagePager.downloadTask = new HttpDownloadWorker(StagePager.coverUrl, coverFile);
                        StagePager.downloadTask.start();
                        // The worker downloads on its own; the CoverLoadTask thread only watches
                        // it and shows the result.
                        StagePager.downloadThread = new Thread(new CoverLoadTask(this, coverFile));
                        StagePager.downloadThread.start();
                        return;
                    }

                    StagePager.showCover(coverFile);
                    return;
                }
                return;
            }
            return;
        }

        // Download the lyric of the current song
        if (msg.what == 5) {
            // Unlike covers, lyrics are fetched whichever page is current.
            if (StagePager.lyricUrl != null && StagePager.lyricUrl.length() > 0) {
                File lyricDir = new File(StageImageUtils.downloadRootDir + "downloads/lyrics/");
                if (lyricDir.exists() || lyricDir.mkdirs()) {
                    if (StagePager.downloadThread != null) {
                        StagePager.downloadThread.interrupt();
                        StagePager.downloadThread = null;
                    }
                    if (StagePager.downloadTask != null) {
                        StagePager.downloadTask.forceStop();
                        StagePager.downloadTask = null;
                    }

                    Log.i(this.getClass().getName(), "lyricURL=" + StagePager.lyricUrl);
                    if (StagePager.lyricUrl == null || StagePager.lyricUrl.length() == 0) {
                        StagePager.toastMessage = AppState.currentActivity.getString(R.string.down_lyric_noresult);
                        StagePager.messageHandler.sendEmptyMessageDelayed(8, 50L);
                        return;
                    }

                    int extStart = StagePager.lyricUrl.lastIndexOf(".");
                    if (extStart < 0) {
                        StagePager.toastMessage = AppState.currentActivity.getString(R.string.down_lyric_noresult);
                        StagePager.messageHandler.sendEmptyMessageDelayed(8, 50L);
                        return;
                    }

                    String extension = StageImageUtils.linkExtension(StagePager.lyricUrl);

                    String musicFile = YYMusicApi.getNowPlayingFullFileName();
                    if (musicFile == null || musicFile.length() == 0) {
                        return;
                    }

                    String baseName = StageImageUtils.baseName(musicFile);
                    String lyricFile = StageImageUtils.downloadRootDir + "downloads/lyrics/" + baseName + extension;
                    Log.d("load lyric fileName from net", lyricFile);
                    // Same rule as covers: after a menu lookup (code 7) the file is downloaded
                    // again, otherwise an existing file is shown.
                    if (StagePager.lastMessageType == 7 || !new File(lyricFile).exists()) {
                        StagePager.downloadTask = new HttpDownloadWorker(StagePager.lyricUrl, lyricFile);
                        StagePager.downloadTask.start();
                        StagePager.downloadThread = new Thread(new LyricLoadTask(this, lyricFile));
                        StagePager.downloadThread.start();
                        return;
                    }

                    StagePager.showLyric(lyricFile);
                    return;
                }
                Log.d("YYMUSIC_MSG_LOADNET_REQUEST_COVER", "load net cover folder error!" + lyricDir.getAbsolutePath());
                return;
            }
            return;
        }

        // Start looking up cover or lyric of the current song
        if ((msg.what == 2) || (msg.what == 3) || (msg.what == 6) || (msg.what == 7)) {
            // Without a network the lookup ends with the unavailable-net toast, before any running
            // work is stopped.
            if (!V5ProtocolClient.isNetworkConnected(AppState.context)) {
                StagePager.toastMessage = AppState.currentActivity.getString(R.string.unavailable_net);
                StagePager.messageHandler.sendEmptyMessageDelayed(8, 50L);
                return;
            }
            // A new lookup replaces the running download, its polling thread and any earlier
            // lookup thread.
            if (StagePager.downloadThread != null) {
                StagePager.downloadThread.interrupt();
                StagePager.downloadThread = null;
            }
            if (StagePager.downloadTask != null) {
                StagePager.downloadTask.forceStop();
                StagePager.downloadTask = null;
            }
            if (StagePager.musicTask != null) {
                StagePager.musicTask.interrupt();
                StagePager.musicTask = null;
            }

            // Codes 2 and 3 are the automatic lookups for the playing song; 6 and 7 use the id
            // the options menu stored before opening its search dialog.
            if (msg.what == 2 || msg.what == 3) {
                StagePager.musicId = AppState.getCurrentSongId();
            }
            long musicId = StagePager.musicId;
            Log.e(getClass().getName(), "music id is :" + musicId);
            // An id of -1 ends the message here, after the running work has already been stopped.
            if (musicId == -1) {
                return;
            }

            if (msg.what == 2 || msg.what == 3) {
                int downCount = 0;
                if (msg.what == 2) {
                    downCount = AppState.getCoverDownCount(musicId);
                }
                else if (msg.what == 3) {
                    downCount = AppState.getLyricDown(musicId);
                }
                // Automatic lookups are skipped once AppState reports a positive download count
                // for this song and kind; menu lookups (6, 7) always run.
                if (downCount > 0) {
                    Log.e(getClass().getName(), "music has down!!!!return");
                    return;
                }
            }

            // Recorded so the later code 4 or 5 can tell a menu lookup and download again.
            StagePager.lastMessageType = msg.what;
            String artist = "";
            String album = "";
            String title = "";
            // Missing tags become empty strings, so the loader always receives non-null text.
            if (msg.what == 2 || msg.what == 3) {
                artist = YYMusicApi.getNowPlayingArtist();
                if (artist == null) {
                    artist = "";
                }
                album = YYMusicApi.getNowPlayingAlbum();
                if (album == null) {
                    album = "";
                }
                title = YYMusicApi.getNowPlayingTitle();
                if (title == null) {
                    title = "";
                }
            }
            else if (msg.what == 6 || msg.what == 7) {
                // Concatenating with "" turns a null stored value into the text "null", not into
                // null.
                artist = "" + StagePager.songArtist;
                album = "";
                title = "" + StagePager.songTitle;
            }

            // Kept in musicTask so a later lookup, recycle or the lyric page's layout can
            // interrupt it.
            StagePager.musicTask = new CoverLyricLoader(musicId, msg.what, artist, album, title);
            StagePager.musicTask.start();
        }
    }
}
