/*
 * Starts payment for one dance when its dialog button is clicked. An already-paid dance goes
 * straight to the activity's onPaySuccess; otherwise FeeManager.doPay runs with a
 * PayResultCallback that carries the page number.
 */
package com.obnorel;

import android.content.DialogInterface;

final class PayClickListener implements DialogInterface.OnClickListener {
	final YYMusicRecommendDanceListActivity activity;

	private final String danceId;

	private final int pageNo;

	PayClickListener(YYMusicRecommendDanceListActivity activity,
			String danceId, int page) {
		this.activity = activity;
		this.danceId = danceId;
		this.pageNo = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		FeeManager fee = FeeManager.getInstance();
		if (fee.isPayed("", this.danceId, "dance")) {
			activity.onPaySuccess();
		} else {
			fee.doPay(activity,
					"", this.danceId,
					"dance", new PayResultCallback(this, pageNo));
		}
	}
}
