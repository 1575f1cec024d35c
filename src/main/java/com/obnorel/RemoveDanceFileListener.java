/*
 * Dialog click listener that calls YYMusicApi.removeCurrentDanceFile on any click, whichever
 * button index is passed.
 */
package com.obnorel;

import android.content.DialogInterface;

final class RemoveDanceFileListener implements DialogInterface.OnClickListener {
    final YYMusicBaseActivity activity;

    RemoveDanceFileListener(YYMusicBaseActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        YYMusicApi.removeCurrentDanceFile();
    }

}
