/*
 * Click listener that closes the disclaimer screen by finishing the activity it was given.
 */
package com.obnorel;

import android.view.View;

// 关闭免责声明页面
final class DisclaimerCloseListener implements View.OnClickListener {
	final YYMusicDisclaimerActivity activity;

	DisclaimerCloseListener(YYMusicDisclaimerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.finish();
	}
}
