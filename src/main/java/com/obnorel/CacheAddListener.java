/*
 * Dialog click handler that caches the song held in YYMusicApi's static ssArtist, ssFileName,
 * ssUrl and ssCover fields. If FeeManager reports that song as paid, it queues the download at
 * once and shows a toast. Otherwise it starts payment, and CacheAddCallback later posts the
 * outcome for this index to the activity.
 */
package com.obnorel;

import android.content.DialogInterface;
import android.widget.Toast;

final class CacheAddListener implements DialogInterface.OnClickListener {
	final YYMusicBaseActivity activity;
	private final int index;

	CacheAddListener(YYMusicBaseActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		FeeManager feeManager = FeeManager.getInstance();
		if (feeManager.isPayed(YYMusicApi.ssArtist, YYMusicApi.ssFileName, "song")) {
			// The name is title, a dash, artist, then the URL's postfix. With title Song, artist
			// Band and a postfix of .mp3, that gives Song-Band.mp3 before illegal characters are
			// replaced.
			StringBuilder stringBuilder = new StringBuilder(String.valueOf(YYMusicApi.ssFileName)).append("-").append(YYMusicApi.ssArtist);
			String postfix = YYMusicApi.genPostfixByUrl(YYMusicApi.ssUrl);
			String songName = YYMusicApi.replaceIllegalChar(stringBuilder.append(postfix).toString());
			AppState.startSongDownload(YYMusicApi.ssFileName, YYMusicApi.ssUrl, YYMusicApi.getDownloadMusicDir(songName), YYMusicApi.ssCover, "song");
			Toast.makeText(AppState.context, this.activity.getString(R.string.add_to_cache_list, new Object[]{YYMusicApi.ssFileName}), Toast.LENGTH_SHORT).show();
		} else {
			// The stored index goes into the callback, so the result message carries it back as
			// arg2.
			feeManager.doPay(this.activity, YYMusicApi.ssArtist, YYMusicApi.ssFileName, "song", new CacheAddCallback(this, this.index));
		}
	}
}
