package com.obnorel;

import android.content.DialogInterface;

final class FavoriteActionListener implements DialogInterface.OnClickListener {
    final YYMusicBaseActivity activity;

    FavoriteActionListener(YYMusicBaseActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                MusicUtils.addSongToFavorites((long)MusicUtils.selectedSongId);
                break;
            case 1:
                MusicUtils.removeSongFromFavorites((long)MusicUtils.selectedSongId);
                break;
            default:
                break;

        }
    }

}
