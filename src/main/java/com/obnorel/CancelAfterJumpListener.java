/*
 * Dialog button handler that cancels SquareCache's level-3 load and then cancels the dialog.
 */
package com.obnorel;

import android.content.DialogInterface;

final class CancelAfterJumpListener implements DialogInterface.OnClickListener {
	final YYMusicBaseActivity activity;

	CancelAfterJumpListener(YYMusicBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SquareCache.cancelLevel3Load();
		dialog.cancel();
	}
}
