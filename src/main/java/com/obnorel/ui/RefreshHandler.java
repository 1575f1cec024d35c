/*
 * Fling timer for IndexedListView: each message 101, posted after a fling sample or a tick, runs
 * one onSmoothScrollTick, and any other message is ignored.
 */
package com.obnorel.ui;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {
    final IndexedListView owner;

    RefreshHandler(IndexedListView indexedListView) {
        this.owner = indexedListView;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 101:
                this.owner.onSmoothScrollTick();
                return;
            default:
                return;
        }
    }
}
