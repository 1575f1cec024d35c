/*
 * Dialog handler that takes the current song from the playback service and sets it as ringtone for
 * item 0 or alarm for item 1.
 */
package com.obnorel.stage;

import android.content.DialogInterface;
import android.os.RemoteException;

import com.obnorel.AppState;

final class PlayModeListener implements DialogInterface.OnClickListener {
	final YYMusicStage activity;

	PlayModeListener(YYMusicStage stage) {
		this.activity = stage;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			// If the remote call fails, the previous value of favouritePlaylistId is used.
			AppState.favouritePlaylistId = (int) AppState.playbackService.getSongId();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Any index other than 0 or 1 does nothing beyond storing the id.
		switch (which) {
		case 0:
			AppState.setAsRingtone((long) AppState.favouritePlaylistId);
			break;
		case 1:
			AppState.setAsAlarm((long) AppState.favouritePlaylistId);
			break;
		}
	}
}
