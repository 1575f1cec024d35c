/*
 * Dialog click listener that empties the playlist selected in AppState.playlistId. It then drops
 * all cached resources, broadcasts the meta-changed action and shows a toast naming the cleared
 * playlist.
 */
package com.obnorel;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.obnorel.ui.ResourceCache;

final class ClearPlaylistListener implements DialogInterface.OnClickListener {

    final YYMusicBaseActivity activity;

    ClearPlaylistListener(YYMusicBaseActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppState.clearPlaylist(AppState.playlistId);
        // This runs before the broadcast, so when receivers such as MetaChangedReceiver refresh
        // the layout, the cache holds nothing from the old contents.
        ResourceCache.getInstance().invalidateAll();
        Intent intent = new Intent("com.yiyun.mgmusic.metachanged");
        AppState.context.sendBroadcast(intent);
        
        Toast.makeText(AppState.context,
                activity.getString(R.string.clear_plst_tip,
                        AppState.getPlaylistName(AppState.playlistId)), Toast.LENGTH_SHORT)
                .show();
    }
}
