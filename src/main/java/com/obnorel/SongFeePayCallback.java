/*
 * Payment callback created by SongFeePayListener. It posts the result to the activity's
 * messageHandler with what 300, arg1 set to 1 for success or 0 for failure, and the request code
 * as arg2.
 */
package com.obnorel;

import android.os.Message;

final class SongFeePayCallback implements PayResultListener {
  final SongFeePayListener owner;
  private final int requestCode;

  SongFeePayCallback(SongFeePayListener payListener, int request) {
    owner = payListener;
    requestCode = request;
  }

  @Override
  public final void onSuccess() {
    Message msg = owner.activity.messageHandler.obtainMessage(300,
        1, requestCode);
    owner.activity.messageHandler.sendMessage(msg);
  }

  @Override
  public final void onError(String string) {
    // Code 110005 is handled like a successful payment
    if ("110005".equalsIgnoreCase(string)) {
      Message msg = owner.activity.messageHandler.obtainMessage(300,
        1, requestCode);
      owner.activity.messageHandler.sendMessage(msg);
    } else {
      // Any other error string, null included, yields arg1 0, so FeeHandler shows dialog
      // requestCode and the failure toast.
      Message msg = owner.activity.messageHandler.obtainMessage(300,
        0, requestCode);
      owner.activity.messageHandler.sendMessage(msg);
    }
  }
}
