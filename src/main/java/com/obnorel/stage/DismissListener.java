/*
 * Dialog button handler that only dismisses the clicked dialog; onClick never reads the stored
 * stage activity.
 */
package com.obnorel.stage;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
	final YYMusicStage activity;

	DismissListener(YYMusicStage stage) {
		this.activity = stage;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
