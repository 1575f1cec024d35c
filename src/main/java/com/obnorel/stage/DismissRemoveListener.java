/*
 * Dialog button handler that dismisses the clicked dialog and then has the stage activity remove
 * its lyric search dialog.
 */
package com.obnorel.stage;

import android.content.DialogInterface;

final class DismissRemoveListener implements DialogInterface.OnClickListener {
	final YYMusicStage activity;

	DismissRemoveListener(YYMusicStage stage) {
		this.activity = stage;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Removing the dialog, not just dismissing it, makes the stage build it fresh the next
		// time it is shown.
		activity.removeDialog(YYMusicStage.SEARCH_LYR_DIALOG);
	}
}
