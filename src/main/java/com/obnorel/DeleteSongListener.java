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
        long songId = MusicUtils.selectedSongId;
        long currentSongId = MusicUtils.getCurrentSongId();
        String name = MusicUtils.getSongTitle(songId);
        File f = new File(MusicUtils.getSongPath(songId));
        int count = 0;
        synchronized (MusicUtils.cursorLock) {
            if (MusicUtils.cursor != null) {
                count = MusicUtils.cursor.getCount();
            }
        }

        Log.i(this.getClass().getName(), "count:" + count);
        // Removing the item from the playlist.
        MusicUtils.removeSongFromPlaylists(songId);
        if (songId == currentSongId) {
            try {
                MusicUtils.service.getSongIdAtIndex((int)songId);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }

        MusicUtils.deleteSongFromDatabase(songId);

        if (f.exists()) {
            f.delete();
            Toast.makeText(MusicUtils.context,
                    activity.getString(R.string.song_delete_success, name), Toast.LENGTH_SHORT)
                    .show();
        }

        if (count == 1) {
            try {
                if (songId == currentSongId) {
                    MusicUtils.service.setShuffle(false);
                }

                YYMusicApi.goBack();
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
        // Tell listeners that the song data changed
        Intent intent = new Intent("com.yiyun.mgmusic.metachanged");
        MusicUtils.context.sendBroadcast(intent);
    }

}
