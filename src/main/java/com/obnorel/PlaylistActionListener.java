/*
 * Handles a four-item menu for the playlist in AppState.playlistId. The items add to a playlist,
 * play all its songs, open the rename screen through an intent action, or show dialog 6.
 */
package com.obnorel;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

final class PlaylistActionListener implements DialogInterface.OnClickListener {
    final YYMusicBaseActivity activity;

    PlaylistActionListener(YYMusicBaseActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                // Add to playlist
                AppState.handleCommand("[layout]/add_to_playlist_from_all_song.xml");
                break;
            case 1:
                // Play this playlist
                long[] ids = AppState.getPlaylistSongIds((long)AppState.playlistId);
                // A null or empty id array only shows the empty-playlist toast, so playAll is
                // never called with an empty queue.
                if (ids == null || ids.length == 0) {
                    Toast.makeText(AppState.context, R.string.plst_is_empty, Toast.LENGTH_SHORT).show();
                } else {
                    AppState.playAll(ids, -1, false);
                    // The toast names the playlist through the play_plst format string, after
                    // playAll has been asked to start the songs.
                    Toast.makeText(AppState.context, activity.getString(R.string.play_plst,
                            AppState.getPlaylistName(AppState.playlistId)), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case 2:
                Intent intent = new Intent("com.yiyun.yymusic.RENAME_PLAYLIST");
                // NEW_TASK lets startActivity run from a context that is not an Activity.
                // CLEAR_TOP closes activities above an existing rename screen in the task instead
                // of stacking another one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.context.startActivity(intent);
                break;
            case 3:
                activity.showDialog(6);
            default:
                break;
        }
    }

}
