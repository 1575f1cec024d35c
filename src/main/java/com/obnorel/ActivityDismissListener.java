/*
 * Dialog click listener that keeps a reference to the owning activity and takes no action when any
 * button or item is clicked.
 */
package com.obnorel;

import android.content.DialogInterface;

final class ActivityDismissListener implements DialogInterface.OnClickListener {

    final YYMusicBaseActivity activity;

    ActivityDismissListener(YYMusicBaseActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
