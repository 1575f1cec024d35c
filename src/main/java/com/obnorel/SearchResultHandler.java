/*
 * Handles search messages on its looper's thread. Codes 101, 201 and 301 all refresh the menu and
 * remove dialog 116, and 301 also shows dialog 123. Any other code goes to the default Handler.
 */
package com.obnorel;

import android.os.Handler;
import android.os.Message;

/*
 * 处理搜索结果消息<br>
 * 刷新菜单并关闭加载对话框，搜索结果为空时弹出对话框
 */
final class SearchResultHandler extends Handler {

	/**
	 * 收到服务器更新消息后<br>
	 * 1. 更新菜单列表<br>
	 * 
	 * (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what) {
			case 101:
				AppState.refreshMenu();
				AppState.currentActivity.removeDialog(116);
				break;
			case 201:
				AppState.refreshMenu();
				AppState.currentActivity.removeDialog(116);
				break;
			case 301:
				AppState.refreshMenu();
				AppState.currentActivity.removeDialog(116);
				AppState.currentActivity.showDialog(123);
				break;
		
			default:
				super.handleMessage(msg);
				break;
		}
	}

}
