/*
 * Dialog button handler that dismisses the dialog and calls playCurrent on the activity, the same
 * two steps BackKeyExitListener runs for the back key.
 */
package com.obnorel;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
	final YYMusicBaseActivity activity;

	ExitConfirmListener(YYMusicBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.playCurrent();
	}
}
