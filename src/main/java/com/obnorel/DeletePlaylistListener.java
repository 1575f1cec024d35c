/*
 * Dialog click listener that deletes the playlist selected in AppState.playlistId, clears its
 * cached string, and confirms with a toast naming it.
 */
package com.obnorel;

import android.content.DialogInterface;
import android.widget.Toast;

import com.obnorel.ui.ResourceCache;

final class DeletePlaylistListener implements DialogInterface.OnClickListener {

    final YYMusicBaseActivity activity;

    DeletePlaylistListener(YYMusicBaseActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Remove from ResourceCache
        ResourceCache.getInstance().removeString(AppState.playlistId);
        // The name is captured before deletePlaylist runs, so the toast can still show it once the
        // playlist is gone.
        String plstName = AppState.getPlaylistName(AppState.playlistId);
        AppState.deletePlaylist(AppState.playlistId);
        Toast.makeText(
                AppState.context,
                activity.getString(R.string.plst_delete_tip,
                        plstName), Toast.LENGTH_SHORT).show();
    }

}
