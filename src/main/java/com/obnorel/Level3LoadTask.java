/*
 * Loads third-level square items for a category, sub id and resource id in the background while
 * dialog DIALOG_LEVEL3_LOAD_ID is shown. On success each item is tagged with the response type and
 * with the page and parent given at construction, then posted as message 500 to
 * SquareCache.handler. On failure message 600 is posted instead. The dialog is removed after both
 * outcomes and on cancel, and no SquareCache task field is changed.
 */
package com.obnorel;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.obnorel.protocols.V5ProtocolClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

final class Level3LoadTask extends AsyncTask{
	private String categoryId = "";
	private String subId = "";
	private String pageNo = "";
	private String parentId = "";
	private String resourceId = "";

	Level3LoadTask(String categoryId, String subId,	String resourceId, String parentId, String pageNo) {
		this.categoryId = categoryId;
		this.subId = subId;
		this.resourceId = resourceId;
		this.parentId = parentId;
		this.pageNo = pageNo;
	}

	protected final Object doInBackground(Object... params) {
		V5ProtocolClient client = new V5ProtocolClient();
		// The resource id is sent together with the fixed date and screen size used by the other
		// square loads.
		return client.getSquareSubData(categoryId, subId, "19700101", resourceId, "WVGA");
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onCancelled()
	 */
	@Override
	protected final void onCancelled() {
		Log.e("", "AsyncLoadLevel3Data: onCancelled");
		AppState.currentActivity.removeDialog(SquareCache.DIALOG_LEVEL3_LOAD_ID);
		super.onCancelled();
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected final void onPostExecute(Object result) {
		HashMap resultMap = (HashMap) result;
		if ("true".equals(resultMap.get("code"))) {
			HashMap property = (HashMap) resultMap.get("response_property");
			Vector items = (Vector) resultMap.get("response_items");
			String type = (String) property.get("type");
			property.get("pay");
			property.get("paytype");
			property.get("price");

			// This runs only when code is "true", before the items are tagged and posted.
			SquareCache.onTaskFinished();

			Iterator itr = items.iterator();
			while(itr.hasNext()) {
				HashMap subSong = (HashMap) itr.next();
				subSong.put("type", type);
				subSong.put("pageno", pageNo);
				// parentId and pageNo come from the constructor, so every item of one response
				// shares them.
				subSong.put("parent", parentId);
			}
			Message.obtain(SquareCache.handler, 500, items).sendToTarget();
		} else {
			Message.obtain(SquareCache.handler, 600).sendToTarget();
		}

		AppState.currentActivity.removeDialog(SquareCache.DIALOG_LEVEL3_LOAD_ID);
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected final void onPreExecute() {
		AppState.currentActivity.showDialog(SquareCache.DIALOG_LEVEL3_LOAD_ID);
		super.onPreExecute();
	}
}
