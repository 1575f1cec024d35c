package com.obnorel.stage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Playback broadcasts for the stage, registered only while it is started. A meta change lays the
 * player panel out again, which reloads what depends on the song: resolved captions and series
 * buttons, the disc cover and carousel on page 0, the lyric delay on page 2. Play state and
 * completion need no rebuild, because the play buttons, the disc and the lyric ticker read the
 * play state on every frame.
 */
final class PlaybackReceiver extends BroadcastReceiver {
	final YYMusicStage stage;

	PlaybackReceiver(YYMusicStage stage) {
		this.stage = stage;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.yiyun.mgmusic.metachanged".equals(action)) {
			Log.d(this.getClass().getName(), "meta change");
			// Same lock as drawGl, so the panel is not laid out while it is drawn. The views
			// exist only between onResume and onPause.
			synchronized (YYMusicStage.surfaceHolder) {
				if (YYMusicStage.playerView != null) {
					YYMusicStage.playerView.performLayout();
				}
			}
		}
	}
}
