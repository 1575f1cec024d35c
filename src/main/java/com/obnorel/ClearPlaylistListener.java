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
        MusicUtils.clearPlaylist(MusicUtils.selectedPlayListId);
        ResourceCache.getInstance().invalidateAll();
        Intent intent = new Intent("com.yiyun.mgmusic.metachanged");
        MusicUtils.context.sendBroadcast(intent);
        
        Toast.makeText(MusicUtils.context,
                activity.getString(R.string.clear_plst_tip,
                        MusicUtils.getPlaylistName(MusicUtils.selectedPlayListId)), Toast.LENGTH_SHORT)
                .show();
    }
}
