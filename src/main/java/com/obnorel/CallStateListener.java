/*
 * Pauses the playback service for phone calls and restarts it with a fade-in once the line is
 * idle, keeping the decision in the service's resumeAfterCall flag.
 */
package com.obnorel;

import android.content.Context;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener {
	final YYMusicPlayService service;

	CallStateListener(YYMusicPlayService play) {
		service = play;
	}

	@Override
	public final void onCallStateChanged(int state, String incomingNumber) {

		if (state == TelephonyManager.CALL_STATE_RINGING) {
			AudioManager am = (AudioManager) service
					.getSystemService(Context.AUDIO_SERVICE);
			// With the ringer volume at 0, an incoming call leaves playback running.
			if (am.getStreamVolume(AudioManager.STREAM_RING) > 0) {
				// The OR keeps an earlier true value, so a call that rings and is then answered
				// still resumes, even though music is already paused when it goes offhook. A
				// negative song id never resumes.
				service.resumeAfterCall = (service.isPlaying()
						|| service.resumeAfterCall)
						&& service.getSongId() >= 0;
				service.pause();
			}

		} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
			service.resumeAfterCall = (service.isPlaying()
					|| service.resumeAfterCall)
					&& service.getSongId() >= 0;
			service.pause();

		} else if (state == TelephonyManager.CALL_STATE_IDLE) {
			if (service.resumeAfterCall) {
				service.startAndFadeIn();
				// Cleared after resuming so a later idle state does not restart playback again.
				service.resumeAfterCall = false;
			}
		}
	}
};
