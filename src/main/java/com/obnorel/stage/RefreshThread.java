/*
 * Background thread that waits 50 ms, marks itself finished and asks LyricView.instance to build
 * the lyric layout.
 */
package com.obnorel.stage;

final class RefreshThread extends Thread {
	public boolean finished;

	private RefreshThread() {
		this.finished = false;
	}

	RefreshThread(byte b) {
		this();
	}

	@Override
	public final void run() {
		// The body normally runs once. It repeats only if finished is set back to false before the
		// check.
		while (!this.finished) {
			try {
				Thread.sleep(50L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The flag is set before building, so a reset made during the build causes another
			// pass.
			this.finished = true;
			LyricView.instance.buildLyricLayout();
		}
	}
}
