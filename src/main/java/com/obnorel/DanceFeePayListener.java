/*
 * Dialog click listener for a paid dance file. If FeeManager records the file as paid, the level-2
 * square dance download starts at once. Otherwise FeeManager is asked to charge, with a
 * DanceFeePayCallback that carries the request code.
 */
package com.obnorel;

import android.content.DialogInterface;

final class DanceFeePayListener implements DialogInterface.OnClickListener {

  final YYMusicBaseActivity activity;
  private final String fileName;
  private final int requestCode;

  DanceFeePayListener(YYMusicBaseActivity theActivity, String name, int request) {
    activity = theActivity;
    fileName = name;
    requestCode = request;
  }

  /* (non-Javadoc)
   * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    FeeManager fee = FeeManager.getInstance();
    if (fee.isPayed("", fileName, "dance")) {
      // The file is already payed
      YYMusicApi.startDownloadSquareMenuLevel2File("dance");
    } else {
      // No download starts here; it starts later, when the callback's what-200 message with arg1 1
      // is handled.
      fee.doPay(activity, "", fileName, "dance",
          new DanceFeePayCallback(this, requestCode));
    }
  }
}
