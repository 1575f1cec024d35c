/*
 * Dialog click listener that calls AppState.shuffleAll on every click, ignoring which button or
 * item was chosen.
 */
package com.obnorel;

import android.content.DialogInterface;

final class ShuffleListener implements DialogInterface.OnClickListener {

    final YYMusicBaseActivity activity;

    ShuffleListener(YYMusicBaseActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppState.shuffleAll();
    }
}
