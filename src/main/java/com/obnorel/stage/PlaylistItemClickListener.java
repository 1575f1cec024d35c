/*
 * Dance list click handler that saves the chosen entry's file path as the "selDanceFile"
 * preference, resets the stage scene and removes the selection dialog.
 */
package com.obnorel.stage;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.obnorel.AppState;
import com.obnorel.YYMusicApi;

import java.util.HashMap;

final class PlaylistItemClickListener implements AdapterView.OnItemClickListener {
	final YYMusicStage activity;
	private final ListAdapter adapter;

	PlaylistItemClickListener(YYMusicStage stage, ListAdapter listAdapter) {
		this.activity = stage;
		this.adapter = listAdapter;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		YYMusicApi.staticEventSD();
		// Adapter items are maps, and the "filepath" key supplies the stored path.
		HashMap item = (HashMap) adapter.getItem(position);
		if (item != null) {
			AppState.putPreference("selDanceFile", (String) item.get("filepath"));
			StageScreen.resetScene();
		}
		// The dialog is removed even when the position yields no item.
		activity.removeDialog(YYMusicStage.SELECT_DANCE_DIALOG);
	}
}
