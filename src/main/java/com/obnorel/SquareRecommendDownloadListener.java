/*
 * Dialog click handler that checks FeeManager for the stored artist and file name as a song. If
 * the song is paid, it starts the square recommended-songs download. Otherwise it opens payment,
 * and SquareRecommendDownloadCallback reports the result for the stored position.
 */
package com.obnorel;

import android.content.DialogInterface;

final class SquareRecommendDownloadListener implements DialogInterface.OnClickListener {
	final YYMusicBaseActivity activity;
	private final String artist;
	private final String fileName;
	private final int position;

	SquareRecommendDownloadListener(YYMusicBaseActivity activity, String artist, String fileName, int position) {
		this.activity = activity;
		this.artist = artist;
		this.fileName = fileName;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		FeeManager feeManager = FeeManager.getInstance();
		if (feeManager.isPayed(this.artist, this.fileName, "song")) {
			YYMusicApi.startDownloadSquareADRecommendSongsFile();
		} else {
			// The position goes into the callback, so the result message carries it back as arg2.
			feeManager.doPay(this.activity, this.artist, this.fileName, "song", new SquareRecommendDownloadCallback(this, this.position));
		}
	}
}
