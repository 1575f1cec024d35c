/*
 * Dialog button handler that cancels SpecialTopics' sub-menu task and then cancels the dialog.
 */
package com.obnorel;

import android.content.DialogInterface;

final class CancelAfterFmStopListener implements DialogInterface.OnClickListener {
	final YYMusicBaseActivity activity;

	CancelAfterFmStopListener(YYMusicBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SpecialTopics.cancelSubMenuTask();
		dialog.cancel();
	}
}
