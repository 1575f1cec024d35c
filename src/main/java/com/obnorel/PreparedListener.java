/*
 * Marks the player prepared once asynchronous preparation finishes, then broadcasts
 * asyncopencomplete through the service.
 */
package com.obnorel;

import android.media.MediaPlayer;

final class PreparedListener implements MediaPlayer.OnPreparedListener {
	final MusicPlayer controller;

	PreparedListener(MusicPlayer player) {
		controller = player;
	}

	@Override
	public final void onPrepared(MediaPlayer mediaplayer) {
		controller.prepared = true;
		controller.service.notifyChange("com.yiyun.mgmusic.asyncopencomplete");
	}
};
