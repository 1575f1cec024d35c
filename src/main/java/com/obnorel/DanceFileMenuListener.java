/*
 * Handles a three-item dance file menu by item index. The items set the current dance file as
 * default, show dialog 103, or open the dance file details layout.
 */
package com.obnorel;

import android.content.DialogInterface;

final class DanceFileMenuListener implements DialogInterface.OnClickListener {
    final YYMusicBaseActivity activity;

    DanceFileMenuListener(YYMusicBaseActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                // Set dance file as default
                YYMusicApi.setCurrentDanceFileAsDefault();
                break;
            case 1:
                // Removing the dialog first makes the activity build dialog 103 again instead of
                // reusing its cached instance, so its contents match the current state.
                activity.removeDialog(103);
                activity.showDialog(103);
                break;
            case 2:
                AppState.handleMenuAction("[layout]/danceFileDetails.xml", 0L);
            default:
                break;
        }
    }

}
