/*
 * Dialog button handler that cancels SquareCache's level-2 load and then cancels the dialog.
 */
package com.obnorel;

import android.content.DialogInterface;

final class CancelAfterHideListener implements DialogInterface.OnClickListener {
	final YYMusicBaseActivity activity;

	CancelAfterHideListener(YYMusicBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SquareCache.cancelLevel2Load();
		dialog.cancel();
	}
}
