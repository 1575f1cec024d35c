/*
 * Cancels payment from a dialog: it tells the activity through onPayCanceled, then cancels the
 * dialog, which also fires any cancel listener set on it.
 */
package com.obnorel;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	final YYMusicRecommendDanceListActivity activity;

	DismissClickListener(YYMusicRecommendDanceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.onPayCanceled();
		dialog.cancel();
	}
}
