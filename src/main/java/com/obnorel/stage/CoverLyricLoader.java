/*
 * Runs one network request on its own thread, for a track's cover (modes 2 and 6) or lyrics (modes
 * 3 and 7), counts the request in AppState and stores the returned links in StagePager. A failed
 * response posts a no-result toast message. On success it builds a save path from the track's base
 * name and the link's extension, and stops any earlier download and waiter. It then either starts
 * an HttpDownloadWorker plus a waiter thread that shows the result when done, or shows an already
 * saved file at once.
 */
package com.obnorel.stage;

import android.util.Log;

import com.obnorel.AppState;
import com.obnorel.R;
import com.obnorel.YYMusicApi;

final class CoverLyricLoader extends Thread {
    boolean cancelled;
    String trackId;
    String artist;
    String album;
    int requestMode;
    long musicId;

    CoverLyricLoader(long musicId, int mode, String id, String artist, String album) {
        this.cancelled = false;
        this.trackId = "";
        this.artist = "";
        this.album = "";
        this.requestMode = 2;
        this.musicId = -1;
        this.trackId = id;
        this.artist = artist;
        this.album = album;
        this.requestMode = mode;
        this.musicId = musicId;
    }

    @Override
    public final void run() {
        com.obnorel.protocols.V5ProtocolClient client = new com.obnorel.protocols.V5ProtocolClient();
        java.util.HashMap<String, String> response = null;
        // Each request bumps the per-track counter in AppState whatever its outcome. Any mode
        // other than 2, 3, 6 or 7 sends nothing and leaves response null.
        if (requestMode == 2 || requestMode == 6) {
            response = client.requestCover(trackId, artist, album);
            int count = AppState.incrementCoverDown(musicId);
            Log.e(getClass().getName(), "record music cover count:" + count);
        } else if (requestMode == 3 || requestMode == 7) {
            response = client.requestLyrics(trackId, artist, album);
            int count = AppState.incrementLyricDown(musicId);
            Log.e(getClass().getName(), "record music lyric count:" + count);
        }
        // Both links are cleared before the result is read, so a failed request leaves no earlier
        // link in StagePager.
        StagePager.coverUrl = null;
        StagePager.lyricUrl = null;
        // A null response, or a code other than "true", counts as no result. For a mode outside 2,
        // 3, 6 and 7, neither toast branch matches and the thread simply ends.
        if (response == null || !response.get("code").equals("true")) {
            if (requestMode == 2 || requestMode == 6) {
                StagePager.toastMessage = AppState.currentActivity.getString(R.string.down_album_noresult);
                StagePager.messageHandler.sendEmptyMessageDelayed(8, 50);
                if (StagePager.currentPage == 0 && StagePager.pages != null && StagePager.currentPage < StagePager.pages.length && StagePager.pages[StagePager.currentPage] != null) {
                    CoverTouchView.showCover();
                }
            } else if (requestMode == 3 || requestMode == 7) {
                StagePager.toastMessage = AppState.currentActivity.getString(R.string.down_lyric_noresult);
                StagePager.messageHandler.sendEmptyMessageDelayed(8, 50);
            }
        } else {
            Log.d(getClass().getName(), "request data OK! cover");
            StagePager.coverUrl = response.get("cover");
            StagePager.lyricUrl = response.get("lyrics");
            Log.i(getClass().getName(), "coverURL=" + StagePager.coverUrl + ",lyricURL=" + StagePager.lyricUrl);
            // Mode 3 needs a non-empty lyric link to enter, while mode 7 enters anyway and reaches
            // the no-result toast below when the link is empty. Mode 3 with an empty link also
            // fails the cover check, so it ends with no toast.
            if ((requestMode == 3 && StagePager.lyricUrl != null && StagePager.lyricUrl.length() > 0) || requestMode == 7) {
                java.io.File lyricDir = new java.io.File(StageImageUtils.downloadRootDir + "downloads/lyrics/");
                // If the folder is missing and cannot be created, the thread ends after a debug
                // log, with no toast.
                if (!lyricDir.exists() && !lyricDir.mkdirs()) {
                    Log.d("YYMUSIC_MSG_LOADNET_REQUEST_COVER", "load net cover folder error!" + lyricDir.getAbsolutePath());
                    return;
                }
                // Only one download and one waiter live in the StagePager fields. The old waiter
                // is interrupted and the old worker stopped before a new pair is made, and nulling
                // downloadTask lets the old waiter's loop end.
                if (StagePager.downloadThread != null) {
                    StagePager.downloadThread.interrupt();
                    StagePager.downloadThread = null;
                }
                if (StagePager.downloadTask != null) {
                    StagePager.downloadTask.forceStop();
                    StagePager.downloadTask = null;
                }
                Log.i(getClass().getName(), "lyricURL=" + StagePager.lyricUrl);
                if (StagePager.lyricUrl == null || StagePager.lyricUrl.length() == 0) {
                    StagePager.toastMessage = AppState.currentActivity.getString(R.string.down_lyric_noresult);
                    StagePager.messageHandler.sendEmptyMessageDelayed(8, 50);
                    return;
                }
                // The extension runs from the last dot of the link's file name (query and fragment
                // ignored), so ".../b.lrc?k=1" gives ".lrc". A link with no dot counts as no result.
                int extensionIndex = StagePager.lyricUrl.lastIndexOf(".");
                if (extensionIndex < 0) {
                    StagePager.toastMessage = AppState.currentActivity.getString(R.string.down_lyric_noresult);
                    StagePager.messageHandler.sendEmptyMessageDelayed(8, 50);
                    return;
                }
                String extension = StageImageUtils.linkExtension(StagePager.lyricUrl);
                // The lyric file is named after the path AppState stores for musicId, whereas the
                // cover block uses the now-playing file name. An unknown id ends the thread
                // silently.
                String currentPath = AppState.getPath(musicId);
                if (currentPath == null || currentPath.length() == 0) {
                    return;
                }
                // This keeps only the file name without its extension: "/sdcard/x/Song.mp3" gives
                // "Song", and the file is saved as downloads/lyrics/Song.lrc. A file name with no
                // dot is kept whole.
                String musicName = StageImageUtils.baseName(currentPath);
                String destPath = StageImageUtils.downloadRootDir + "downloads/lyrics/" + musicName + extension;
                if (destPath == null || destPath.length() == 0) {
                    return;
                }
                // A saved file is reused only when the last message type is not 7, the file exists
                // and the current song is still musicId. For example, a mode 3 request for the
                // playing track whose Song.lrc is already saved goes straight to showLyric with no
                // download.
                if (StagePager.lastMessageType == 7 || !new java.io.File(destPath).exists() || AppState.getCurrentSongId() != musicId) {
                    StagePager.downloadTask = new com.obnorel.protocols.HttpDownloadWorker(StagePager.lyricUrl, destPath);
                    StagePager.downloadTask.start();
                    // The waiter polls this worker and shows the lyric only if the song has not
                    // changed in the meantime.
                    StagePager.downloadThread = new Thread(new LyricDownloadWaiter(this, destPath));
                    StagePager.downloadThread.start();
                    return;
                }
                StagePager.showLyric(destPath);
                return;
            }
            // Mirrors the lyric branch: mode 2 needs a cover link, mode 6 enters without one, and
            // nothing is fetched unless page 0 is current.
            if ((requestMode == 2 && StagePager.coverUrl != null && StagePager.coverUrl.length() > 0) || requestMode == 6) {
                if (StagePager.coverUrl == null || StagePager.currentPage != 0) {
                    return;
                }
                java.io.File coverDir = new java.io.File(StageImageUtils.downloadRootDir + "downloads/albums/");
                if (coverDir.exists() || coverDir.mkdirs()) {
                    if (StagePager.downloadThread != null) {
                        StagePager.downloadThread.interrupt();
                        StagePager.downloadThread = null;
                    }
                    if (StagePager.downloadTask != null) {
                        StagePager.downloadTask.forceStop();
                        StagePager.downloadTask = null;
                    }
                    Log.i("YYMusicStageMain", "coverURL=" + StagePager.coverUrl);
                    if (StagePager.coverUrl != null && StagePager.coverUrl.length() != 0) {
                        int extensionIndex = StagePager.coverUrl.lastIndexOf(".");
                        if (extensionIndex < 0) {
                            StagePager.toastMessage = AppState.currentActivity.getString(R.string.down_album_noresult);
                            StagePager.messageHandler.sendEmptyMessageDelayed(8, 50);
                            return;
                        }
                        String extension = StageImageUtils.linkExtension(StagePager.coverUrl);
                        String currentPath = YYMusicApi.getNowPlayingFullFileName();
                        if (currentPath == null || currentPath.length() == 0) {
                            return;
                        }
                        String musicName = StageImageUtils.baseName(currentPath);
                        String destPath = StageImageUtils.downloadRootDir + "downloads/albums/" + musicName + extension;
                        // Unlike lyrics, no song check applies here: a saved cover is reused
                        // whenever it exists and the last message type is not 6.
                        if (StagePager.lastMessageType == 6 || !new java.io.File(destPath).exists()) {
                            StagePager.downloadTask = new com.obnorel.protocols.HttpDownloadWorker(StagePager.coverUrl, destPath);
                            StagePager.downloadTask.start();
                            StagePager.downloadThread = new Thread(new AlbumCoverWaiter(this, destPath));
                            StagePager.downloadThread.start();
                            return;
                        }
                        StagePager.showCover(destPath);
                    } else {
                        StagePager.toastMessage = AppState.currentActivity.getString(R.string.down_album_noresult);
                        StagePager.messageHandler.sendEmptyMessageDelayed(8, 50);
                    }
                }
            }
        }
    }
}
