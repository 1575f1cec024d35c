/*
 * Broadcast receiver that refreshes the activity's screen layout when the meta-changed action
 * arrives, such as the one sent after clearing a playlist or deleting a song.
 */
package com.obnorel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class MetaChangedReceiver extends BroadcastReceiver {
    final YYMusicBaseActivity activity;

    MetaChangedReceiver(YYMusicBaseActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals("com.yiyun.mgmusic.metachanged")) {
            Log.d(this.getClass().getName(), "meta change");
            // For a receiver registered without a handler, onReceive runs on the main thread, so
            // the layout refresh happens there.
            activity.screen.refreshLayout();
        } else if (action.equals("com.yiyun.mgmusic.playstatechanged")) {
        }
    }
}
