/*
 * Submits the feedback form. The advice field must be non-empty, then the address; a missing field
 * gets its own toast and no request is made. With both fields filled, V5ProtocolClient.feedback
 * runs on a new thread. The thanks or error toast and finish() then run back on the UI thread.
 */
package com.obnorel;

import android.view.View;
import android.widget.Toast;

import com.obnorel.protocols.V5ProtocolClient;

final class AdviceSubmitListener implements View.OnClickListener {
	final YYMusicAdviceActivity activity; // 音乐播放意见界面活动对象

	AdviceSubmitListener(YYMusicAdviceActivity yymusicadviceactivity) {
		activity = yymusicadviceactivity;
	}

	// 意见提交按钮的点击事件处理方法
	@Override
	public final void onClick(View view) {
		final V5ProtocolClient protocolclient = new V5ProtocolClient();
		final String s = activity.adviceEdit.getText().toString(); // 获取输入框中的意见内容
		final String s1 = activity.addressEdit.getText().toString(); // 获取输入框中的地址内容
		// Advice is checked first, so with both fields empty only the give_advice prompt appears.
		if (!s.equals("")) {
			if (!s1.equals("")) {
				// 发送用户输入的完整信息; the request runs off the UI thread, and its result is shown on it
				new Thread() {
					public void run() {
						final boolean sent = protocolclient.feedback(s, s1);
						activity.runOnUiThread(new Runnable() {
							public void run() {
								if (sent) {
									Toast.makeText(activity, R.string.tks_info, Toast.LENGTH_LONG).show(); // 显示感谢提示信息
								} else {
									Toast.makeText(activity, R.string.error_info, Toast.LENGTH_LONG).show(); // 显示反馈失败提示信息
								}
								// The screen closes whether or not the feedback was sent.
								activity.finish(); // 结束当前活动
							}
						});
					}
				}.start();
			} else {
				Toast.makeText(activity, R.string.left_address, Toast.LENGTH_LONG).show(); // 显示留下地址提示信息
			}
		} else {
			Toast.makeText(activity, R.string.give_advice, Toast.LENGTH_LONG).show(); // 显示给予意见提示信息
		}
	}
}
