package com.obnorel.provider.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

/**
 * Closes the yymusic volume's database when the external storage that holds it is ejected.
 */
final class MediaEjectReceiver extends BroadcastReceiver {
	final YYMusicMediaProvider provider;

	MediaEjectReceiver(final YYMusicMediaProvider provider) {
		this.provider = provider;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		final Uri data = intent.getData();
		if (data != null && Environment.getExternalStorageDirectory().getPath().equals(data.getPath())) {
			provider.detachVolume(Uri.parse("content://yymedia/yymusic"));
		}
	}
}
