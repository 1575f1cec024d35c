/*
 * Dialog click listener that ignores which button was pressed and calls AppState.clearAll on every
 * click.
 */
package com.obnorel;

import android.content.DialogInterface;

final class ClearAllListener implements DialogInterface.OnClickListener {

    final YYMusicBaseActivity activity;

    ClearAllListener(YYMusicBaseActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppState.clearAll();
    }

}
