/*
 * Resets the NetTraffic counters when the dialog button is pressed and writes "0MB" into both
 * given labels, so the shown sizes match the reset without being read again.
 */
package com.obnorel;

import android.content.DialogInterface;
import android.widget.TextView;

import com.obnorel.protocols.NetTraffic;

// 清理监听器 - 重置统计数据并将两个显示清零
final class ClearCacheListener implements DialogInterface.OnClickListener {

	private final TextView cacheSizeView;
	private final TextView totalSizeView;

	ClearCacheListener(TextView cacheView, TextView totalView) {
		cacheSizeView = cacheView;
		totalSizeView = totalView;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		NetTraffic.reset();
		cacheSizeView.setText("0MB");
		totalSizeView.setText("0MB");
	}
}
