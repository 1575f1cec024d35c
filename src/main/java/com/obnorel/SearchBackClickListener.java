package com.obnorel;

import android.view.View;

/**
 * The back button of the local search.
 */
final class SearchBackClickListener implements View.OnClickListener {
	final YYMusicSearchActivity activity;

	SearchBackClickListener(YYMusicSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
