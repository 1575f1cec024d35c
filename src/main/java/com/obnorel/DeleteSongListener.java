/*
 * Dialog click listener that deletes one song everywhere, taking its id from
 * AppState.favouritePlaylistId. It removes the song from playlists and drops it from the playback
 * queue if it is playing. It then deletes the song's database row and its file, and goes back when
 * the current list held only one row. Finally it broadcasts the meta-changed action so screens
 * refresh.
 */
package com.obnorel;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

final class DeleteSongListener implements DialogInterface.OnClickListener {

    final YYMusicBaseActivity activity;

    DeleteSongListener(YYMusicBaseActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        long songId = AppState.favouritePlaylistId;
        // The title and path are read before deleteSongFromDatabase runs, so the toast and the
        // file deletion do not depend on the removed row.
        long currentSongId = AppState.getCurrentSongId();
        String name = AppState.getSongTitle(songId);
        File f = new File(AppState.getPath(songId));
        int count = 0;
        // The row count is taken while holding AppState.lock, before anything is deleted. With no
        // current cursor it stays 0, which skips the go-back step below.
        synchronized (AppState.lock) {
            if (AppState.currentCursor != null) {
                count = AppState.currentCursor.getCount();
            }
        }

        Log.i(this.getClass().getName(), "count:" + count);
        // Removing the item from the playlist.
        AppState.removeSongFromPlaylists(songId);
        if (songId == currentSongId) {
            // A RemoteException from the playback service is only printed, and the deletion
            // carries on.
            try {
                // the playing song leaves the queue, and the one after it takes over
                AppState.playbackService.removeAt(AppState.playbackService.getCurrentIndex());
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }

        AppState.deleteSongFromDatabase(songId);

        // The success toast appears only if the file existed and was actually deleted; the
        // database row is removed either way.
        if (f.exists() && f.delete()) {
            Toast.makeText(AppState.context,
                    activity.getString(R.string.song_delete_success, name), Toast.LENGTH_SHORT)
                    .show();
        }

        // A count of 1 means the deleted song was the only entry in the list, for example a
        // one-song playlist, so the screen goes back.
        if (count == 1) {
            try {
                if (songId == currentSongId) {
                    // Shuffle is turned off only when the deleted song was the one playing.
                    AppState.playbackService.setShuffle(false);
                }

                YYMusicApi.goBack();
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
        // Tell listeners that the song data changed
        Intent intent = new Intent("com.yiyun.mgmusic.metachanged");
        AppState.context.sendBroadcast(intent);
    }

}
