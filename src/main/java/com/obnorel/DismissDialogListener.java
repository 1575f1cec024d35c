/*
 * Dialog button listener with an empty onClick; pressing the button runs no code of its own.
 */
package com.obnorel;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

	// 空的实现，无具体操作
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
