/*
 * Handles result messages for two fee operations on the stage activity's thread. For message codes
 * 100 and 200, an arg1 of 0 shows a failure toast. Any other arg1 posts code 6 or 7 to
 * StagePager's handler after 50 ms.
 */
package com.obnorel.stage;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obnorel.R;

final class FeeResultHandler extends Handler {
	final YYMusicStage activity;

	FeeResultHandler(YYMusicStage stage) {
		this.activity = stage;
	}

	@Override
	public final void handleMessage(Message message) {
		// Only what values 100 and 200 are acted on. Every message, including those two, still
		// goes on to Handler's own handling.
		switch (message.what) {
		case 100:
			if (message.arg1 == 0) {
				Toast.makeText(activity, R.string.fee_faile, Toast.LENGTH_SHORT).show();
			} else {
				StagePager.messageHandler.sendEmptyMessageDelayed(6, 50L);
			}
			break;
		case 200:
			if (message.arg1 == 0) {
				Toast.makeText(activity, R.string.fee_faile, Toast.LENGTH_SHORT).show();
			} else {
				StagePager.messageHandler.sendEmptyMessageDelayed(7, 50L);
			}
			break;
		}
		super.handleMessage(message);
	}
}
