/*
 * Stores the tapped choice index in YYMusicApi.mChooseIndex, which QualityChoiceListener reads
 * later.
 */
package com.obnorel;

import android.content.DialogInterface;

final class ChooseIndexListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		YYMusicApi.mChooseIndex = which;
	}
}
