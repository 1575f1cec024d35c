/*
 * Reports the cover payment result to the stage's handler5 as a message with what 100 and arg2
 * 102. arg1 is 1 on success or for error code "110005" in any case, and 0 for any other error,
 * including null.
 */
package com.obnorel.stage;

import android.os.Message;

import com.obnorel.PayResultListener;

final class SearchAlbumCallback implements PayResultListener {
	final SaveCoverClickListener owner;

	SearchAlbumCallback(SaveCoverClickListener paramSaveCoverClickListener) {
		owner = paramSaveCoverClickListener;
	}

	@Override
	public final void onError(String paramString) {
		if ("110005".equalsIgnoreCase(paramString)) {
			Message message = owner.stage.handler5.obtainMessage(100, 1, 102);
			owner.stage.handler5.sendMessage(message);
			return;
		}

		Message message = owner.stage.handler5.obtainMessage(100, 0, 102);
		owner.stage.handler5.sendMessage(message);
	}

	@Override
	public final void onSuccess() {
			Message message = owner.stage.handler5.obtainMessage(100, 1, 102);
			owner.stage.handler5.sendMessage(message);

	}
}
