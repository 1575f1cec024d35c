/*
 * Recovers from a media server crash by replacing the player's MediaPlayer and scheduling retry
 * message 3 two seconds later. Other errors are left unhandled.
 */
package com.obnorel;

import android.media.MediaPlayer;
import android.os.Message;

final class ErrorListener implements MediaPlayer.OnErrorListener {
	final MusicPlayer controller;

	ErrorListener(MusicPlayer player) {
		controller = player;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		boolean result = false;
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			controller.prepared = false;
			controller.player.release();
			// The new MediaPlayer has no listeners until openAsync or openSync runs again.
			controller.player = new MediaPlayer();
			controller.player.setWakeMode(controller.service, 1);
			// retry after the media server restarts
			Message msg = controller.handler.obtainMessage(3);
			controller.handler.sendMessageDelayed(msg, 2000L);
			// Returning true marks the error handled, so MediaPlayer does not also call the
			// completion listener. The false returned for other errors lets it do so.
			result = true;
			break;

		default:
			break;
		}
		return result;
	}
};
