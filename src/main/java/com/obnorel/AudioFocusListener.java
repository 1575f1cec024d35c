/*
 * Pauses and resumes the playback service as system audio focus changes. The service's
 * pausedByTransientLossOfFocus flag records whether a pause came from a short focus loss.
 */
package com.obnorel;

import android.media.AudioManager;
import android.util.Log;

final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
	final YYMusicPlayService service;

	AudioFocusListener(YYMusicPlayService play) {
		service = play;
	}

	@Override
	@SuppressWarnings("synthetic-access")
	public final void onAudioFocusChange(int change) {

		switch (change) {
		case AudioManager.AUDIOFOCUS_GAIN:
			Log.v(getClass().getName(), "AudioFocus: received AUDIOFOCUS_GAIN");
			// Resumes with a fade-in only when the pause came from a transient loss, so music the
			// user paused stays paused.
			if (!service.isPlaying() && service.pausedByTransientLossOfFocus) {
				service.pausedByTransientLossOfFocus = false;
				service.startAndFadeIn();
			}
			break;
		case AudioManager.AUDIOFOCUS_LOSS:
			Log.v(getClass().getName(), "AudioFocus: received AUDIOFOCUS_LOSS");
			if (service.isPlaying()) {
				// A permanent loss clears the flag, so a later focus gain does not restart
				// playback.
				service.pausedByTransientLossOfFocus = false;
				service.pause();
			}
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
		// A duckable loss is handled like a transient one: playback pauses instead of lowering its
		// volume.
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			Log.v(getClass().getName(), "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT");
			if (service.isPlaying()) {
				service.pausedByTransientLossOfFocus = true;
				service.pause();
			}
			break;
		default:
			Log.e(getClass().getName(), "Unknown audio focus change code");
		}
	}
};
