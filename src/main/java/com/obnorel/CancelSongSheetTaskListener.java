/*
 * Dialog button handler that cancels SongSheetController's task and then cancels the dialog.
 */
package com.obnorel;

import android.content.DialogInterface;

final class CancelSongSheetTaskListener implements DialogInterface.OnClickListener {
	final YYMusicBaseActivity activity;

	CancelSongSheetTaskListener(YYMusicBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SongSheetController.cancelTask();
		dialog.cancel();
	}
}
