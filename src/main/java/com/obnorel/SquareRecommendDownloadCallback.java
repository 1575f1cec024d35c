/*
 * Payment result callback for square recommended-song downloads. Each outcome becomes a message on
 * the activity's messageHandler with what 600, arg1 set to 1 or 0, and arg2 set to the stored
 * index.
 */
package com.obnorel;

import android.os.Message;

final class SquareRecommendDownloadCallback implements PayResultListener {
	final SquareRecommendDownloadListener owner;
	private final int index;

	SquareRecommendDownloadCallback(SquareRecommendDownloadListener owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	@Override
	public final void onSuccess() {
		Message msg = this.owner.activity.messageHandler.obtainMessage(600, 1, this.index);
		this.owner.activity.messageHandler.sendMessage(msg);
	}

	@Override
	public final void onError(String errCode) {
		// Error code 110005 is reported with arg1 1, just like onSuccess. Any other code,
		// including null, is reported with arg1 0.
		if ("110005".equalsIgnoreCase(errCode)) {
			Message msg = this.owner.activity.messageHandler.obtainMessage(600, 1, this.index);
			this.owner.activity.messageHandler.sendMessage(msg);
		} else {
			Message msg = this.owner.activity.messageHandler.obtainMessage(600, 0, this.index);
			this.owner.activity.messageHandler.sendMessage(msg);
		}
	}
}
