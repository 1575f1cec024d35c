package com.obnorel.stage;

import android.content.DialogInterface;

final class SearchAlbumCancelListener implements DialogInterface.OnClickListener {
	final YYMusicStage stage;

	SearchAlbumCancelListener(YYMusicStage paramYYMusicStage) {
		stage = paramYYMusicStage;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		paramDialogInterface.dismiss();
		// Removed so the next showDialog rebuilds it with the current title and artist.
		stage.removeDialog(YYMusicStage.SEARCH_COVER_DIALOG);
	}
}
