package com.obnorel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obnorel.ui.ResourceCache;

/**
 * The base activity's media-eject receiver. Files on the removed card can no longer be read, so
 * the cached row texts and images are dropped and the screen is laid out again.
 */
final class YYMusicBroadcastReceiver extends BroadcastReceiver {
	final YYMusicBaseActivity activity;

	YYMusicBroadcastReceiver(YYMusicBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		ResourceCache.getInstance().invalidateAll();
		activity.screen.refreshLayout();
	}
}
