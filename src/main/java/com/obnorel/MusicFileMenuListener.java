/*
 * Handles a two-item music file menu by index: item 0 shows dialog 101, item 1 opens the music
 * file details layout, and other indexes are ignored.
 */
package com.obnorel;

import android.content.DialogInterface;

final class MusicFileMenuListener implements DialogInterface.OnClickListener {
    final YYMusicBaseActivity activity;

    MusicFileMenuListener(YYMusicBaseActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                // Removing the dialog first makes the activity build dialog 101 again instead of
                // reusing its cached instance.
                activity.removeDialog(101);
                activity.showDialog(101);
                break;
            case 1:
                AppState.handleMenuAction("[layout]/musicFileDetails.xml", 0L);
                break;
            default:
                break;
        }
    }

}
