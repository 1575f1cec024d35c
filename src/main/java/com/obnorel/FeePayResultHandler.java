/*
 * Turns payment result codes into UI actions. Codes 100 and 300 log and show the fee_faile toast
 * on AppState.currentActivity. Code 200 calls showDownloadAlbumPage("1") and 400 calls
 * setDownloadLrc("1"); other codes do nothing before the base call.
 */
package com.obnorel;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

// 费用支付结果处理器 - 处理支付成功/失败消息
final class FeePayResultHandler extends Handler {

	@Override
	public final void handleMessage(Message msg) {

		switch (msg.what) {
			default:
				break;

			case 100: {
				Log.e("", "???????? fee.doPay: failed !");
				Toast.makeText(AppState.currentActivity, R.string.fee_faile,

						Toast.LENGTH_SHORT).show();
				break;
			}
			case 200: {
				Log.i("", "fee.doPay: onSuccess");
				AppState.showDownloadAlbumPage("1");
				break;
			}
			case 300: {
				Log.e("", "???????? fee.doPay: failed !");
				Toast.makeText(AppState.currentActivity, R.string.fee_faile,

						Toast.LENGTH_SHORT).show();
				break;
			}
			case 400: {
				Log.i("", "fee.doPay: onSuccess");
				AppState.setDownloadLrc("1");
				break;
			}
		}

		super.handleMessage(msg);
	}
}
