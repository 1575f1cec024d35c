/*
 * Long-press task posted by IndexedListView.onTouchDown after the long-press timeout.
 */
package com.obnorel.ui;

final class LongPressRunnable implements Runnable {
    final IndexedListView owner;

    LongPressRunnable(IndexedListView indexedListView) {
        this.owner = indexedListView;
    }

    @Override
    public final void run() {
        // touchState is still 1 only while the touch stays within the slop; in that case it looks
        // up the row under the down point.
        if (this.owner.touchState == 1) {
            int clickIndex = this.owner.childIndexAt(this.owner.downX, this.owner.downY);
            if (clickIndex != -1) {
                Widget it = this.owner.getChildAt(clickIndex);
                int firstVisible = this.owner.firstVisible;
                ListListener callback = this.owner.headerCallback;
            }
        }
    }
}
