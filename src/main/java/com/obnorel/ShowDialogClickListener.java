package com.obnorel;

import android.view.View;

/**
 * The scan button: opens the scan dialog, which scans the ticked folders.
 */
final class ShowDialogClickListener implements View.OnClickListener {
	final YYMusicScanActivity activity;

	ShowDialogClickListener(YYMusicScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showDialog(0);
	}
}
