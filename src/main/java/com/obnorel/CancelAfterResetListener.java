/*
 * Dialog button handler that cancels SquareCache's ad-song load and then cancels the dialog.
 */
package com.obnorel;

import android.content.DialogInterface;

final class CancelAfterResetListener implements DialogInterface.OnClickListener {
	final YYMusicBaseActivity activity;

	CancelAfterResetListener(YYMusicBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SquareCache.cancelAdSongLoad();
		dialog.cancel();
	}
}
