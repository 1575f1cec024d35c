/*
 * Dispatches a four-entry dialog menu by list position: 0 opens dialog 3, 1 adds an entry to the
 * favourites playlist and shows a toast, 2 runs the song_info layout command and 3 opens dialog 4;
 * any other position does nothing.
 */
package com.obnorel;

import android.content.DialogInterface;
import android.widget.Toast;

final class DialogMenuListener implements DialogInterface.OnClickListener {
  final YYMusicBaseActivity activity;

  DialogMenuListener(YYMusicBaseActivity base) {
    this.activity = base;
  }

  public final void onClick(DialogInterface dialog, int which) {
    switch (which) {
      case 0:
        activity.showDialog(3);
        break;
      case 1:
        // The playlist is looked up by the localized my_favourite name, and the id that is added
        // and named in the toast is AppState.favouritePlaylistId.
        int playlistid = AppState
            .getPlaylistIdByName(activity
                .getString(R.string.my_favourite));
        long[] list = new long[] { AppState.favouritePlaylistId };

        AppState.addToPlaylist(list, playlistid);

        Toast
            .makeText(
                AppState.context,
                activity.getString(
                    R.string.add_song_to_my_favorite,
                    AppState
                    .getSongTitle((long) AppState.favouritePlaylistId)),
                Toast.LENGTH_SHORT).show();
        break;
      case 2:
          AppState.handleCommand("[layout]/song_info.xml");
          break;
      case 3:
        activity.showDialog(4);
        break;
    }
  }
}
