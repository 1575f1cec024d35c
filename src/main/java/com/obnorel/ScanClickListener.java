package com.obnorel;

import android.view.View;

/**
 * The select-all / select-none button.
 */
final class ScanClickListener implements View.OnClickListener {
	final YYMusicScanActivity activity;

	ScanClickListener(YYMusicScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.toggleSelectAll();
	}
}
