/*
 * Reacts to a tap on a square ad item whose data arrives as a HashMap of strings. It copies the
 * item's fields into static SquareCache fields, records analytics events, then branches on "type".
 * Type "1" opens resourceurl in a viewing activity. Type "2" loads the ad's songs and switches to
 * the second-level list layout. Type "3" stores resourceurl as the message text and shows dialog
 * 124. Any other type only records the events.
 */
package com.obnorel;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.analytics.agent.EventAgent;
import com.obnorel.ui.SlideListener;

import java.util.HashMap;

final class AdClickHandler implements SlideListener {

	/* (non-Javadoc)
	 * @see com.obnorel.ui.SlideListener#onItemClick(java.lang.Object)
	 */
	@SuppressWarnings("unchecked")
	public final void onItemClick(Object menuData) {
		if (menuData != null) {
			HashMap data = (HashMap) menuData;
			String type = (String) data.get("type");
			String resUrl = (String) data.get("resourceurl");
			// These fields are overwritten on every click, whatever the type, so they always hold
			// the last tapped item.
			SquareCache.adParentKey = (String) data.get("_id");
			SquareCache.adName = (String) data.get("action");
			SquareCache.adUrl = (String) data.get("sid");
			SquareCache.adSpare = (String) data.get("contentid");
			SquareCache.pendingKey = (String) data.get("discription");
			Log.e("", "***** OnClicked: type=" + type + " mDescription=" + SquareCache.pendingKey);

			// serN must be a numeric string, because Integer.valueOf throws NumberFormatException
			// when it is missing or not a number. Values other than 1 to 3 skip the per-slot event
			// but still reach the "guangchang" event.
			int serN = Integer.valueOf((String) data.get("serN"));
			if (1 == serN) {
				YYMusicApi.staticEventAD1();
			} else if (2 == serN) {
				YYMusicApi.staticEventAD2();
			} else if (3 == serN) {
				YYMusicApi.staticEventAD3();
			}
			EventAgent.onEvent(AppState.currentActivity, "guangchang");
			/*
			 * Type:
			 * <li> type = 1, 资源链接——跳转到浏览器显示
			 * <li> type = 2, 进入第2层广场
			 * <li> type = 3, 弹出对话框
			 */
			if ("1".equals(type) && resUrl != null) {
				try {
					Uri uri = Uri.parse(resUrl);
					Intent intent = new Intent("android.intent.action.VIEW", uri);
					// The flag lets the start work when AppState.context is not an Activity
					// context.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AppState.context.startActivity(intent);
				} catch(ActivityNotFoundException ex) {
					Log.e("", "ActivityNotFoundException: " + resUrl);
				}
			} else if ("2".equals(type)) {
				/*
				 * 进入第2层广场
				 */
				SquareCache.loadAdSongs();
				SquareCache.clearOldAdSongs();
				AppState.handleMenuAction("[layout]/square_ad_lv2_listview.xml", 0);
			} else if ("3".equals(type)) {
				SquareCache.lastMessage = resUrl;
				AppState.currentActivity.showDialog(124);
			}
		}
	}
}
