/*
 * Stops the playback service after saving its queue. It does so only when nothing is playing or
 * waiting to resume after a focus loss or call, no client is using it, and no track-end message is
 * queued.
 */
package com.obnorel;

import android.os.Handler;
import android.os.Message;

final class ServiceStopHandler extends Handler {
	final YYMusicPlayService service;

	ServiceStopHandler(YYMusicPlayService play) {
		service = play;
	}

	@Override
	public final void handleMessage(Message message) {
		// stop only when idle and no track-ended message is pending
		if (!service.isPlaying() && !service.pausedByTransientLossOfFocus
				&& !service.resumeAfterCall && !service.serviceInUse
				&& !service.mediaplayerHandler.hasMessages(1)) {
			service.saveQueue();
			// Passing serviceStartId lets the platform ignore the stop if a newer start request
			// has arrived.
			service.stopSelf(service.serviceStartId);
		}
	}
}
