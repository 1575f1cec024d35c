package com.obnorel;

import android.content.DialogInterface;
import android.widget.Toast;

final class PlaylistMenuListener implements DialogInterface.OnClickListener {

    final YYMusicBaseActivity activity;

    PlaylistMenuListener(YYMusicBaseActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                // Add to playlist
                MusicUtils.setPage("[layout]/add_to_playlist_from_all_song.xml");
                break;
            case 1:
                // Play this playlist
                long[] ids = MusicUtils.getPlaylistSongIds((long)MusicUtils.selectedPlayListId);
                if (ids == null || ids.length == 0) {
                    Toast.makeText(MusicUtils.context, R.string.plst_is_empty, Toast.LENGTH_SHORT).show();
                } else {
                    MusicUtils.playSongs(ids, -1, false);
                    Toast.makeText(MusicUtils.context, activity.getString(R.string.play_plst,
                            MusicUtils.getPlaylistName(MusicUtils.selectedPlayListId)), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case 2:
                activity.showDialog(9);
            default:
                break;
        }
    }

}
