/*
 * Turns pay-result messages from PayResultCallback into either a failure toast or a call to the
 * activity's onPaySuccess, on the thread that owns this handler.
 */
package com.obnorel;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

final class FeePayHandler extends Handler {
	final YYMusicRecommendDanceListActivity activity;

	FeePayHandler(YYMusicRecommendDanceListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100: {// pay result, arg1 == 0 means failure
			// PayResultCallback sends 1 for success and 0 for failure; any nonzero arg1 counts as
			// success here.
			if (msg.arg1 == 0) {
				Log.e(
						"",
						"???????? fee.doPay: failed !");
				Toast.makeText(activity, R.string.fee_faile,
						Toast.LENGTH_SHORT).show();
			} else {
				Log.i("",
						"fee.doPay: onSuccess");

				activity.onPaySuccess();
			}
		}
		}
		super.handleMessage(msg);
	}
}
