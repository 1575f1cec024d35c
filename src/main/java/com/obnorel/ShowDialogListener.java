/*
 * Dialog button handler that, on each click, asks the activity to show its managed dialog with id
 * 0.
 */
package com.obnorel;

import android.content.DialogInterface;

final class ShowDialogListener implements DialogInterface.OnClickListener {
	final YYMusicBaseActivity activity;

	ShowDialogListener(YYMusicBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.showDialog(0);
	}
}
