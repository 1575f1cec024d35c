package com.obnorel;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a result plays the results from that song on, as a tap in a song list does.
 */
final class SearchItemClickListener implements AdapterView.OnItemClickListener {
	final YYMusicSearchActivity activity;

	SearchItemClickListener(YYMusicSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppState.playFromCursor(activity.cursor, position);
	}
}
