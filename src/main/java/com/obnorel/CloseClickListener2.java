/*
 * Finishes the scan activity when the view this listener is attached to is clicked.
 */
package com.obnorel;

import android.view.View;

final class CloseClickListener2 implements View.OnClickListener {
	final YYMusicScanActivity activity;

	CloseClickListener2(YYMusicScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
};
