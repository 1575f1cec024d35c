/*
 * Handles a four-item song menu by index: show dialog 3, remove the song from the favourite
 * playlist, open the song info layout, or show dialog 4.
 */
package com.obnorel;

import android.content.DialogInterface;
import android.widget.Toast;

final class SongMenuListener implements DialogInterface.OnClickListener {

    final YYMusicBaseActivity activity;

    SongMenuListener(YYMusicBaseActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                activity.showDialog(3);
                break;
            case 1:
                // Remove the selected song from the favourite playlist
                    int favorite_id = AppState.getPlaylistIdByName(activity.getString(R.string.my_favourite));
                    // The single song id is wrapped in a one-element array because
                    // deleteFromPlaylist takes a batch of ids.
                    AppState.deleteFromPlaylist(new long[] {
                        AppState.favouritePlaylistId
                    }, favorite_id);
                    // The toast reads the song title through the same favouritePlaylistId value,
                    // cast to long, that was removed just above.
                    Toast.makeText(AppState.context,
                            activity.getString(R.string.remove_song_from_my_favorite,
                                    AppState.getSongTitle((long)AppState.favouritePlaylistId)), Toast.LENGTH_SHORT)
                            .show();
                break;
            case 2:
                // Show song information
                AppState.handleCommand("[layout]/song_info.xml");
                break;
            case 3:
                activity.showDialog(4);
                break;
            default:
                break;
        }
    }

}
