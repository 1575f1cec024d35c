/*
 * Dialog button listener whose click does nothing beyond the dialog's own handling.
 */
package com.obnorel;

import android.content.DialogInterface;

final class EmptyDialogListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
