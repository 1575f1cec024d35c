/*
 * Payment result callback that posts codes to YYMusicApi.mFeeResultHandler: 400 on success and 300
 * on failure.
 */
package com.obnorel;

final class AltPayCallback implements PayResultListener {

	@Override
	public final void onSuccess() { // 支付成功
		YYMusicApi.mFeeResultHandler.sendEmptyMessage(400); // 发送消息
	}

	@Override
	public final void onError(String error) {
		// The error code "110005" is reported as success, posting 400 just as onSuccess does.
		if ("110005".equalsIgnoreCase(error)) {
			YYMusicApi.mFeeResultHandler.sendEmptyMessage(400);
		} else { // 支付失败
			YYMusicApi.mFeeResultHandler.sendEmptyMessage(300); // 发送消息
		}
	}
}
