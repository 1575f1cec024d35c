/*
 * Back button handler for the feedback screen: it shows the pressed back_down image on the button,
 * then finishes the activity.
 */
package com.obnorel;

import android.graphics.drawable.Drawable;
import android.view.View;

final class AdviceBackListener implements View.OnClickListener {

	final YYMusicAdviceActivity activity; // 音乐播放意见界面活动对象

	AdviceBackListener(YYMusicAdviceActivity yymusicadviceactivity) {
		activity = yymusicadviceactivity;
	}

	// 处理返回按钮点击事件
	@Override
	public final void onClick(View view) {
		Drawable drawable = activity.getResources().getDrawable(R.drawable.back_down);
		activity.backButton.setBackgroundDrawable(drawable);
		activity.finish();
	}
}
