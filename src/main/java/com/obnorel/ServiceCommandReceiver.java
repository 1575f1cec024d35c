/*
 * Maps command broadcasts to playback service calls, matching either a "command" extra or a full
 * action string, and refreshes app widgets on request.
 */
package com.obnorel;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class ServiceCommandReceiver extends BroadcastReceiver {
	final YYMusicPlayService service;

	ServiceCommandReceiver(YYMusicPlayService play) {
		service = play;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String command = intent.getStringExtra("command");
		Log.i(getClass().getName(), "mIntentReceiver.onReceive " + action + " / " + command);
		// Either the extra or the action triggers the same call; unknown commands are ignored.
		if ("next".equals(command) || "com.android.music.musicservicecommand.next".equals(action)) {
			service.gotoNext(true);

		} else if ("previous".equals(command)
				|| "com.android.music.musicservicecommand.previous".equals(action)) {
			service.prev();

		} else if ("togglepause".equals(command)
				|| "com.android.music.musicservicecommand.togglepause".equals(action)) {
			if (service.isPlaying()) {
				service.pause();
				// Clearing this after a user pause keeps a later audio focus gain from restarting
				// playback.
				service.pausedByTransientLossOfFocus = false;
			} else {
				service.play();
			}

		} else if ("pause".equals(command)
				|| "com.android.music.musicservicecommand.pause".equals(action)) {
			service.pause();
			service.pausedByTransientLossOfFocus = false;

		} else if ("stop".equals(command)) {
			// "stop" is handled as a pause plus a seek to 0; the service's stop method is not
			// called.
			service.pause();
			service.pausedByTransientLossOfFocus = false;
			service.seek(0L);

		} else if ("appwidgetupdateBig".equals(command)) {
			// Passes the widget ids from the intent to the matching big or small provider.
			int[] small = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
			service.bigWidgetProvider.performUpdate(service, small);
		} else if ("appwidgetupdate".equals(command)) {
			int[] small = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
			service.widgetProvider.performUpdate(service, small);
		}
	}
};
