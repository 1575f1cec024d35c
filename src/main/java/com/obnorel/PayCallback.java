/*
 * Payment result callback that posts 200 on success and 100 on failure to
 * YYMusicApi.mFeeResultHandler.
 */
package com.obnorel;

final class PayCallback implements PayResultListener {
	// YYMusicApi.mFeeResultHandler.sendEmptyMessage(200)处理
	@Override
	public final void onSuccess() { // 支付成功
		YYMusicApi.mFeeResultHandler.sendEmptyMessage(200); // 发送消息
	}
	// YYMusicApi.mFeeResultHandler.sendEmptyMessage(100)处理
	@Override
	public final void onError(String error) {
		// The error code "110005" counts as success and posts 200.
		if ("110005".equalsIgnoreCase(error)) {
			YYMusicApi.mFeeResultHandler.sendEmptyMessage(200);
		} else { // 支付失败
			YYMusicApi.mFeeResultHandler.sendEmptyMessage(100); // 发送消息
		}
	}
}
