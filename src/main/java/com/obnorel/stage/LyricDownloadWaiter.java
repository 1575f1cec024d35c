/*
 * Polls the shared StagePager download task every 50 ms until it completes, fails or is set to
 * null. On completion the lyric at savePath is shown only if the current song still has the
 * owner's musicId, so a download finishing after a track change is not displayed. On failure it
 * logs and posts a no-result toast message.
 */
package com.obnorel.stage;

import android.util.Log;

import com.obnorel.AppState;
import com.obnorel.R;

final class LyricDownloadWaiter implements Runnable {
    final CoverLyricLoader owner;
    private final String savePath;

    LyricDownloadWaiter(CoverLyricLoader owner, String string) {
        this.owner = owner;
        this.savePath = string;
    }

    @Override
    public final void run() {
        while (StagePager.downloadTask != null) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (StagePager.downloadTask != null && StagePager.downloadTask.isComplete()) {
                if (AppState.getCurrentSongId() == owner.musicId) {
                    StagePager.showLyric(this.savePath);
                }
                return;
            }
            if (StagePager.downloadTask != null && StagePager.downloadTask.isFailed()) {
                Log.e("load lyric", "load lyric error!");
                StagePager.toastMessage = AppState.currentActivity.getString(R.string.down_lyric_noresult);
                StagePager.messageHandler.sendEmptyMessageDelayed(8, 50);
                return;
            }
        }
    }
}
