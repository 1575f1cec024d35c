/*
 * Dialog button handler that cancels SquareCache's level-1 load and then cancels the dialog.
 */
package com.obnorel;

import android.content.DialogInterface;

final class CancelAfterClearListener implements DialogInterface.OnClickListener {
	final YYMusicBaseActivity activity;

	CancelAfterClearListener(YYMusicBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SquareCache.cancelLevel1Load();
		dialog.cancel();
	}
}
