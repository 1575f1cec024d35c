/*
 * Polls an HTTP download worker every 100 ms, logging its progress, until the worker reports
 * completion, and then installs YYMusic.apk from the sdcard path. The thread that runs it is
 * blocked for the whole download.
 */
package com.obnorel;

import android.util.Log;

import com.obnorel.protocols.HttpDownloadWorker;

final class ApkDownloadWatcher implements Runnable {
	private final HttpDownloadWorker worker;

	ApkDownloadWatcher(HttpDownloadWorker worker) {
		this.worker = worker;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		do {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Log.d("", "Worker is completed:   " + worker.getProgress());
		} while (!worker.isComplete());
		Log.d("", "Worker is completed:   " + worker.isComplete());

		AppState.installApk(AppState.sdcardPath + "/YYMusic.apk");
	}

}
