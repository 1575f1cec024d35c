/*
 * Dialog button handler that calls AppState.checkUpdateAndDownload on click; neither the dialog
 * nor the stored activity is used.
 */
package com.obnorel;

import android.content.DialogInterface;

final class StopDownloadListener implements DialogInterface.OnClickListener {
	final YYMusicBaseActivity activity;

	StopDownloadListener(YYMusicBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AppState.checkUpdateAndDownload();
	}
}
