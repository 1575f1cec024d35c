/*
 * Applies the quality picked earlier through ChooseIndexListener: index 0, 1 and 2 map to "auto",
 * "low" and "high".
 */
package com.obnorel;

import android.content.DialogInterface;
import android.content.Intent;

final class QualityChoiceListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (YYMusicApi.mChooseIndex) {
			case 0:
				AppState.setMusicQuality("auto"); // 自动模式播放
				break;
			case 1:
				AppState.setMusicQuality("low"); // 标清音质
				break;
			case 2:
				AppState.setMusicQuality("high"); // 高清音质
				break;
		}
		// Any other index leaves the quality unchanged, yet the metachanged broadcast is still
		// sent.
		Intent intent = new Intent("com.yiyun.mgmusic.metachanged");
		AppState.context.sendBroadcast(intent);
	}
}
