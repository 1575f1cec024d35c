/*
 * Dialog click handler that turns the chosen item index into an AppState call on
 * AppState.favouritePlaylistId.
 */
package com.obnorel;

import android.content.DialogInterface;

final class FavoriteActionListener implements DialogInterface.OnClickListener {
    final YYMusicBaseActivity activity;

    FavoriteActionListener(YYMusicBaseActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Index 0 calls setAsRingtone and 1 calls setAsAlarm; any other value, such as a negative
        // button constant, does nothing.
        switch (which) {
            case 0:
                AppState.setAsRingtone((long)AppState.favouritePlaylistId);
                break;
            case 1:
                AppState.setAsAlarm((long)AppState.favouritePlaylistId);
                break;
            default:
                break;

        }
    }

}
