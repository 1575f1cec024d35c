/*
 * Dialog click listener that cancels any running playbackController task, then replaces it with a
 * new DeviceRegisterTask for the activity and starts it.
 */
package com.obnorel;

import android.content.DialogInterface;

import com.a.a.a;

final class LogoutListener implements DialogInterface.OnClickListener {
    final YYMusicBaseActivity activity;

    LogoutListener(YYMusicBaseActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // cancel(true) asks the previous task to stop, interrupting it if it is running, before
        // the field is overwritten; a null field skips this step.
        if (activity.playbackController != null) {
            activity.playbackController.cancel(true);
        }
        activity.playbackController = new DeviceRegisterTask(activity);
        activity.playbackController.execute();
        a.a(activity, "logout");
        a.c(activity, "mpt");
    }

}
