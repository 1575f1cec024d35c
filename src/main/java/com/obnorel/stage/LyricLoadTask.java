package com.obnorel.stage;

import android.util.Log;

import com.obnorel.AppState;
import com.obnorel.R;

/**
 * Polls like CoverLoadTask: it ends silently when downloadTask is nulled, shows the lyric on
 * completion and toasts on failure. An interrupt also ends it silently.
 */
final class LyricLoadTask implements Runnable {
    final StageMessageHandler owner;
    private final String lyricPath;

    LyricLoadTask(StageMessageHandler owner, String lyricPath) {
        this.owner = owner;
        this.lyricPath = lyricPath;
    }

    @Override
    public final void run() {
        do {
            if(StagePager.downloadTask == null) {
                break;
            }

            try {
                Thread.sleep(50);
            }
            catch(InterruptedException e) {
                e.printStackTrace();
                return;
            }

            if((StagePager.downloadTask != null) && (StagePager.downloadTask.isComplete())) {
                StagePager.showLyric(this.lyricPath);
                break;
            }

            // In a do-while(true), continue goes back to the top, where a nulled task ends the
            // loop.
            if(StagePager.downloadTask == null) {
                continue;
            }

            if(!StagePager.downloadTask.isFailed()) {
                continue;
            }

            Log.e("load lyric", "load lyric error!");
            StagePager.toastMessage = AppState.currentActivity.getString(R.string.down_lyric_noresult);
            StagePager.messageHandler.sendEmptyMessageDelayed(8, 50);
            break;
        }while(true);
    }
}
