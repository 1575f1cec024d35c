/*
 * Dialog button handler that calls createShortcut on the activity and then shows the activity's
 * managed dialog with id 0.
 */
package com.obnorel;

import android.content.DialogInterface;

final class RetryDialogListener implements DialogInterface.OnClickListener {
	final YYMusicBaseActivity activity;

	RetryDialogListener(YYMusicBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.createShortcut();
		this.activity.showDialog(0);
	}
}
