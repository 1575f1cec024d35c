/*
 * Handles a dialog button click: only which == 1 sets the favourite playlist id as the ringtone,
 * and any other button does nothing.
 */
package com.obnorel;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {

	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch(which) {
		case 1:
			AppState.setAsRingtone(AppState.favouritePlaylistId);
			break;
		}
	}
}
