/*
 * Reports the end of a track to the player's handler, holding a wake lock until the queued
 * messages run.
 */
package com.obnorel;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
	final MusicPlayer controller;

	CompletionListener(MusicPlayer player) {
		controller = player;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		// The 30000 ms timeout frees the lock on its own if message 2 never runs.
		controller.service.wakeLock.acquire(30000L);
		// track ended
		controller.handler.sendEmptyMessage(1);
		// release wake lock
		controller.handler.sendEmptyMessage(2);
	}
};
