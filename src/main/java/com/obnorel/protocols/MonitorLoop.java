package com.obnorel.protocols;

import android.util.Log;

final class MonitorLoop implements Runnable {
	final DownloadManager owner;

	MonitorLoop(DownloadManager manager) {
		owner = manager;
	}

	public final void run() {
		while (!Thread.currentThread().isInterrupted()) {
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				Log.w("DM", "下载线程被中断！");
				e.printStackTrace();
				return;
			}

			owner.pollTasks();
		}
	}
}
