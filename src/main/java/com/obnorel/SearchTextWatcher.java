package com.obnorel;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Searches again with the text as it is after each change.
 */
final class SearchTextWatcher implements TextWatcher {
	final YYMusicSearchActivity activity;

	SearchTextWatcher(YYMusicSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.search(s.toString());
	}
}
