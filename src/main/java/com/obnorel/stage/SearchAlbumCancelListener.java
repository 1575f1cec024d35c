/*
 * Cancel button of the cover search dialog: dismisses it and removes the managed dialog, so
 * onCreateDialog builds it afresh next time.
 */
package com.obnorel.stage;

import android.content.DialogInterface;

final class SearchAlbumCancelListener implements DialogInterface.OnClickListener {
	final YYMusicStage stage;

	SearchAlbumCancelListener(YYMusicStage yymusicstage) {
		stage = yymusicstage;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		stage.removeDialog(YYMusicStage.SEARCH_COVER_DIALOG);
	}
}
