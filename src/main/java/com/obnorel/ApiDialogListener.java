/*
 * Dialog button listener that keeps a YYMusicApi reference, but its click runs no code of its own.
 */
package com.obnorel;

import android.content.DialogInterface;

// API对话框监听器
final class ApiDialogListener implements DialogInterface.OnClickListener {

	final YYMusicApi api;

	ApiDialogListener(YYMusicApi api) {
		this.api = api;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
