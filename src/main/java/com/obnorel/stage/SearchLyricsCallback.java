/*
 * Reports the lyrics payment result to the stage's handler5 with what 200 and arg2 102. arg1 is 1
 * on success or for error code "110005" in any case, and 0 on any other error.
 */
package com.obnorel.stage;

import android.os.Message;

import com.obnorel.PayResultListener;

final class SearchLyricsCallback implements PayResultListener {
	final SearchLyricsOkListener owner;

	SearchLyricsCallback(SearchLyricsOkListener paramSearchLyricsOkListener) {
		owner = paramSearchLyricsOkListener;
	}

	@Override
	public final void onError(String paramString) {
		if ("110005".equalsIgnoreCase(paramString)) {
			Message message = owner.stage.handler5.obtainMessage(200, 1, 102);
			owner.stage.handler5.sendMessage(message);
			return;
		}
		Message message = owner.stage.handler5.obtainMessage(200, 0, 102);
		owner.stage.handler5.sendMessage(message);
		return;
	}

	@Override
	public final void onSuccess() {
		Message message = owner.stage.handler5.obtainMessage(200, 1, 102);
		owner.stage.handler5.sendMessage(message);
	}
}
