/*
 * Pauses the playback service when a headset is unplugged, but only when
 * YYMusicApi.getstopPlayStatus() returns 1.
 */
package com.obnorel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class HeadsetPlugReceiver extends BroadcastReceiver {
	final YYMusicPlayService service;

	HeadsetPlugReceiver(YYMusicPlayService play) {
		service = play;
	}

	@Override
	public final void onReceive(Context c, Intent i) {
		String action = i.getAction();
		// 0 is the platform's unplugged state and also the default when the extra is missing, so
		// an intent without it is treated as an unplug.
		int state = i.getIntExtra("state", 0);

		Log.e(getClass().getName(), "HeadsetPlugReceiver,action:" + action
				+ ",state:" + state);

		if (action.equals("android.intent.action.HEADSET_PLUG")) {

			if (state == 0) {
				int playtype = YYMusicApi.getstopPlayStatus();

				if (playtype == 1) {
					service.pause();
				}
			}

		} else if (action.equals(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
			// ignored
		}
	}
}
