/*
 * Dialog click listener that calls YYMusicApi.removeCurrentMusicFile on any click, whichever
 * button index is passed.
 */
package com.obnorel;

import android.content.DialogInterface;

final class RemoveMusicFileListener implements DialogInterface.OnClickListener {

    final YYMusicBaseActivity activity;

    RemoveMusicFileListener(YYMusicBaseActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        YYMusicApi.removeCurrentMusicFile();
    }

}
