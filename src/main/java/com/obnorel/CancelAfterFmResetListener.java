/*
 * Dialog button handler that cancels SpecialTopics' more-task and then cancels the dialog.
 */
package com.obnorel;

import android.content.DialogInterface;

final class CancelAfterFmResetListener implements DialogInterface.OnClickListener {
	final YYMusicBaseActivity activity;

	CancelAfterFmResetListener(YYMusicBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SpecialTopics.cancelMoreTask();
		dialog.cancel();
	}
}
