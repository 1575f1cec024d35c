/*
 * Runs playback events on the service's handler: track end, wake-lock release, recovery after a
 * media server crash, and a volume fade-in.
 */
package com.obnorel;

import android.os.Handler;
import android.os.Message;

final class PlaybackMessageHandler extends Handler {
	final YYMusicPlayService service;

	PlaybackMessageHandler(YYMusicPlayService play) {
		service = play;
	}

	/**
	 * Shared by successive fade messages; each new fade restarts it at 0.
	 */
	private float fadeVolume = 1.0f;

	@Override
	public final void handleMessage(Message message) {
		
		switch (message.what) {
		case 1:// 播放结束
			// Repeat mode 2 replays the current track from the start. oneShot stops after this
			// track instead of advancing.
			if (service.repeatMode == 2) {
				service.seek(0L);
				service.play();
			} else if (!service.oneShot) {
				service.gotoNext(false);
			} else {
				service.notifyChange("com.yiyun.mgmusic.playbackcomplete");
				service.gotoIdleState();
			}
			return;

		case 2:// 结束后释放锁
			service.wakeLock.release();
			return;

		case 3:// 媒体服务出错后恢复播放
			if (service.isSupposedToBePlaying) {
				service.gotoNext(true);
			} else {
				
				service.openCurrent();
			}
			return;

		case 4:// 淡入音量
			if (!service.isPlaying()) {
				// start silent
				fadeVolume = 0.0f;
				service.player.setVolume(fadeVolume);
				service.play();
				service.mediaplayerHandler.sendEmptyMessageDelayed(4, 10);
			} else {
				// then fade in
				fadeVolume += 0.01f;
				if (fadeVolume < 1.0f) {
					service.mediaplayerHandler.sendEmptyMessageDelayed(4, 10);
				} else {
					// Clamps any overshoot from the float steps to exactly full volume.
					fadeVolume = 1.0f;
				}
				service.player.setVolume(fadeVolume);
			}
			break;
		}
	}
};
