/*
 * Logout button handler that stops playback, sends a logout request keyed by the phone's
 * identifiers, releases shared resources and exits the app.
 */
package com.obnorel.stage;

import android.content.DialogInterface;
import android.telephony.TelephonyManager;

import com.obnorel.AppState;
import com.obnorel.SpecialTopics;
import com.obnorel.SquareCache;
import com.obnorel.UUAdController;
import com.obnorel.YYMusic;
import com.obnorel.YYMusicApi;
import com.obnorel.protocols.V5ProtocolClient;

final class LogoutClickListener implements DialogInterface.OnClickListener {
	final YYMusicStage activity;

	LogoutClickListener(YYMusicStage stage) {
		this.activity = stage;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		YYMusicApi.musicStop();
		TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService("phone");
		// getSubscriberId can return null. In that case only the device id is sent, and null is
		// passed as the subscriber.
		String subscriberId = telephonyManager.getSubscriberId();
		String deviceId = telephonyManager.getDeviceId();
		if (subscriberId != null) {
			// With a subscriber id, the first argument becomes "deviceId+subscriberId", for
			// example "123+456".
			deviceId = deviceId + "+" + subscriberId;
		}
		new V5ProtocolClient().logout(deviceId, subscriberId);
		// Cleanup runs only after the logout request has been issued, and the app instance exits
		// last.
		UUAdController.cleanup();
		AppState.releaseDownloadManager();
		SpecialTopics.cancelTasks();
		SquareCache.cancelAllTasks();
		YYMusic.instance.exit();
	}
}
