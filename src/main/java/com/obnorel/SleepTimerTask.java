/*
 * Counts timer ticks in the shared AppState.sleepTicks. When the count equals targetTicks it stops
 * playback, sets the sleep timer to "0", resets the count, broadcasts the metadata change and
 * cancels AppState.sleepTimer.
 */
package com.obnorel;

import android.content.Intent;

import java.util.TimerTask;

final class SleepTimerTask extends TimerTask {
	private final long targetTicks;

	SleepTimerTask(long targetTicks) {
		this.targetTicks = targetTicks;
	}

	/* (non-Javadoc)
	 * @see java.util.TimerTask#run()
	 */
	public final void run() {
		++AppState.sleepTicks;
		// The test is equality, so a count that already passed targetTicks never triggers.
		if (AppState.sleepTicks == targetTicks) {
			YYMusicApi.musicStop();
			AppState.setSleepTimer("0");
			AppState.sleepTicks = 0;
			Intent intent = new Intent("com.yiyun.mgmusic.metachanged");
			AppState.context.sendBroadcast(intent);
			AppState.sleepTimer.cancel();
		}
	}
}
