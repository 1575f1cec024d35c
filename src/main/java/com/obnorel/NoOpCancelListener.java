/*
 * Dialog click handler whose onClick is empty; it keeps the activity it was given but never reads
 * it.
 */
package com.obnorel;

import android.content.DialogInterface;

final class NoOpCancelListener implements DialogInterface.OnClickListener {
	final YYMusicBaseActivity activity;

	NoOpCancelListener(YYMusicBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
