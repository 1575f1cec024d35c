/*
 * Polls the shared StagePager download task every 50 ms until it completes, fails or is set to
 * null. On completion it shows the cover saved at savePath. On failure it posts a no-result toast
 * message, and it shows the existing cover only when page 0 is current and its page object exists.
 */
package com.obnorel.stage;

import com.obnorel.AppState;
import com.obnorel.R;

final class AlbumCoverWaiter implements Runnable {
    final CoverLyricLoader owner;
    private final String savePath;

    AlbumCoverWaiter(CoverLyricLoader owner, String string) {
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
                StagePager.showCover(this.savePath);
                return;
            }
            if (StagePager.downloadTask != null && StagePager.downloadTask.isFailed()) {
                StagePager.toastMessage = AppState.currentActivity.getString(R.string.down_album_noresult);
                StagePager.messageHandler.sendEmptyMessageDelayed(8, 50);
                // Any other page state ends the loop without showing a cover.
                if (StagePager.currentPage != 0 || StagePager.pages == null || StagePager.currentPage >= StagePager.pages.length || StagePager.pages[StagePager.currentPage] == null) break;
                CoverTouchView.showCover();
                return;
            }
        }
    }
}
