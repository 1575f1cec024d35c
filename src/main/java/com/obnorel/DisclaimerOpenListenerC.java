/*
 * Click listener that opens the disclaimer screen through YYMusicDisclaimerActivity.start,
 * launching it from the held activity.
 */
package com.obnorel;

import android.view.View;

final class DisclaimerOpenListenerC implements View.OnClickListener {
	final YYMusicBaseActivity activity;

	DisclaimerOpenListenerC(YYMusicBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		YYMusicDisclaimerActivity.start(this.activity);
	}
}
