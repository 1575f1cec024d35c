/*
 * Forwards pay results to the activity's payHandler as message 100. arg1 is 1 for success or 0 for
 * failure, and arg2 is the page number. FeePayHandler then handles them on its own thread,
 * whichever thread calls this callback.
 */
package com.obnorel;

import android.os.Message;

final class PayResultCallback implements PayResultListener {
	final PayClickListener parent;

	private final int pageNo;

	PayResultCallback(PayClickListener payClickListener, int page) {
		this.parent = payClickListener;
		this.pageNo = page;
	}

	@Override
	public void onSuccess() {
		Message msg = parent.activity.payHandler.obtainMessage(
				100, 1, pageNo);
		parent.activity.payHandler.sendMessage(msg);
	}

	@Override
	public void onError(String message) {
		// error code 110005 is treated as paid
		if ("110005".equalsIgnoreCase(message)) {
			Message msg = parent.activity.payHandler.obtainMessage(
					100, 1, pageNo);
			parent.activity.payHandler.sendMessage(msg);
		} else {
			Message msg = parent.activity.payHandler.obtainMessage(
					100, 0, pageNo);
			parent.activity.payHandler.sendMessage(msg);
		}

	}
}
