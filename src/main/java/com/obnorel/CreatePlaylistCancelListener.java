/*
 * Click listener for the cancel view of CreatePlaylist; it finishes that activity and sets no
 * result of its own.
 */
package com.obnorel;

import android.view.View;

final class CreatePlaylistCancelListener implements View.OnClickListener {
    final CreatePlaylist playlist;

    CreatePlaylistCancelListener(CreatePlaylist thePlaylist) {
        playlist = thePlaylist;
    }

    @Override
    public final void onClick(View v) {
        playlist.finish();
    }
}
