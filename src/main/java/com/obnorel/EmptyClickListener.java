/*
 * Does nothing on click, so any dismissal comes from the dialog itself.
 */
package com.obnorel;

import android.content.DialogInterface;

final class EmptyClickListener implements DialogInterface.OnClickListener {
	final YYMusicRecommendDanceListActivity activity;
	
	EmptyClickListener(YYMusicRecommendDanceListActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
	
}
