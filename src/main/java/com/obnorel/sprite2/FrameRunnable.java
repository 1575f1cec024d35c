/*
 * Handler task whose each run calls the activity's requestFrame, which posts this same task again.
 */
package com.obnorel.sprite2;

final class FrameRunnable implements Runnable {

    final YYMusicglActivity activity;

    FrameRunnable(YYMusicglActivity yymusicglActivity) {
        activity = yymusicglActivity;
    }

    public final void run() {
        activity.requestFrame();
    }

}
