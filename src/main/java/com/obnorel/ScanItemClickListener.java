package com.obnorel;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a folder: the list has already flipped its tick, checked follows it.
 */
final class ScanItemClickListener implements AdapterView.OnItemClickListener {
	final YYMusicScanActivity activity;

	ScanItemClickListener(YYMusicScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.checked[position] = activity.fileList.isItemChecked(position);
	}
}
