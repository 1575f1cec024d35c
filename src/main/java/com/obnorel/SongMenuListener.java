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
                    int favorite_id = MusicUtils.getPlaylistIdByName(activity.getString(R.string.my_favourite));
                    MusicUtils.removeSongsFromPlaylist(new long[] {
                        MusicUtils.selectedSongId
                    }, favorite_id);
                    Toast.makeText(MusicUtils.context,
                            activity.getString(R.string.remove_song_from_my_favorite,
                                    MusicUtils.getSongTitle((long)MusicUtils.selectedSongId)), Toast.LENGTH_SHORT)
                            .show();
                break;
            case 2:
                // Show song information
                MusicUtils.setPage("[layout]/song_info.xml");
                break;
            case 3:
                activity.showDialog(4);
                break;
            default:
                break;
        }
    }

}
