/*
 * Handles the cancel button of the purchase dialog. It only dismisses the dialog; it neither calls
 * the result listener nor changes FeeManager.
 */
package com.obnorel;

import android.content.DialogInterface;

final class PayCancelListener implements DialogInterface.OnClickListener {
  final FeeManager owner;

  PayCancelListener(FeeManager feemanager) {
    owner = feemanager;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
