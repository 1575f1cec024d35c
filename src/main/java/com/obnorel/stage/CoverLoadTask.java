/*
 * Waits on its own thread for the cover download the message handler started, checking the shared
 * StagePager.downloadTask every 50 ms. A completed download has its path passed to
 * StagePager.showCover. A failed one queues message 8 so the handler shows the "no album" toast,
 * then redraws page 0's cover if that page is current and built.
 */
package com.obnorel.stage;

import android.util.Log;

import com.obnorel.AppState;
import com.obnorel.R;

/**
 * Polls StagePager.downloadTask every 50 ms. Cancelling is done by nulling downloadTask, which
 * ends the loop silently; an interrupt also ends the loop silently.
 */
final class CoverLoadTask implements Runnable {
    final StageMessageHandler owner;
    private final String coverPath;

    CoverLoadTask(StageMessageHandler owner, String coverPath) {
        this.owner = owner;
        this.coverPath = coverPath;
    }

    @Override
    public final void run() {
        while (true) {
            if (StagePager.downloadTask == null) {
                return;
            }
            try {
                Thread.sleep(50L);
            }
            catch(InterruptedException e) {
                e.printStackTrace();
                return;
            }

            // Checked after the sleep because an interrupt that arrives while the thread is awake
            // sets the flag without throwing.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }

            // downloadTask is re-read at each check because another thread can null it between
            // checks; a null here just loops back to the exit at the top.
            if((StagePager.downloadTask != null) && (StagePager.downloadTask.isComplete())) {
                StagePager.showCover(this.coverPath);
                return;
            }

            if(StagePager.downloadTask != null) {
                if(StagePager.downloadTask.isFailed()) {
                    break;
                }
            }
        }

        Log.e("load cover", "load cover error!");
        // The text goes into a shared static, and the handler shows it on its own thread when
        // message 8 arrives 50 ms later.
        StagePager.toastMessage = AppState.currentActivity.getString(R.string.down_album_noresult);
        StagePager.messageHandler.sendEmptyMessageDelayed(8, 50L);
        if(StagePager.currentPage == 0) {
            if(StagePager.pages != null) {
                if(StagePager.currentPage < StagePager.pages.length) {
                    if(StagePager.pages[StagePager.currentPage] != null) {
                        CoverTouchView.showCover();
                    }
                }
            }
        }

    }
}
