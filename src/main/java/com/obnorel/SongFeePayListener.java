/*
 * Dialog click listener for a paid song. If FeeManager reports the name and id as paid, the
 * level-3 square song download starts at once. Otherwise payment is requested with a
 * SongFeePayCallback that carries the request code.
 */
package com.obnorel;

import android.content.DialogInterface;

final class SongFeePayListener implements DialogInterface.OnClickListener {

  final YYMusicBaseActivity activity;
  private final String fileName;
  private final String fileId;
  private final int requestCode;

  SongFeePayListener(YYMusicBaseActivity theActivity, String name, String id, int request) {
    activity = theActivity;
    fileName = name;
    fileId = id;
    requestCode = request;
  }

  /* (non-Javadoc)
   * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
   */
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    FeeManager fee = FeeManager.getInstance();
    if (fee.isPayed(fileName, fileId, "song")) {
      // The file is already payed
      YYMusicApi.startDownloadSquareMenuLevel3File("song");
    } else {
      // The level-3 download then starts only once the callback's what-300 message with arg1 1
      // reaches the handler.
      fee.doPay(activity, fileName, fileId, "song",
          new SongFeePayCallback(this, requestCode));
    }
  }
}
