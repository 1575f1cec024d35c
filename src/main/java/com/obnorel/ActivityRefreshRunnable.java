/*
 * Runnable that calls refreshScreen on the held activity each time it runs, on whichever thread
 * runs it.
 */
package com.obnorel;

final class ActivityRefreshRunnable implements Runnable {

    final YYMusicBaseActivity activity;

    ActivityRefreshRunnable(YYMusicBaseActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public final void run() {
        activity.refreshScreen();
    }
}
