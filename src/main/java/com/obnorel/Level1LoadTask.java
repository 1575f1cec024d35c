/*
 * Loads the square's top-level menu in the background while dialog DIALOG_LEVEL1_LOAD_ID is shown.
 * On success it tags each item with the response type, the current level1 page and parent "0",
 * then posts the items as message 100 and the ad resources as message 700 to SquareCache.handler.
 * On failure it posts 200. After either outcome it removes the dialog and clears
 * SquareCache.squareLoadTask.
 */
package com.obnorel;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.obnorel.protocols.V5ProtocolClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

final class Level1LoadTask extends AsyncTask {

	protected final Object doInBackground(Object... params) {
		V5ProtocolClient client = new V5ProtocolClient();
		return client.getSquareData("19700101");
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onCancelled()
	 */
	@Override
	protected final void onCancelled() {
		Log.e("", "AsyncLoadLevel1Data: onCancelled");
		AppState.currentActivity.removeDialog(SquareCache.DIALOG_LEVEL1_LOAD_ID);
		super.onCancelled();
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected final void onPostExecute(Object result) {
		HashMap resultMap = (HashMap) result;

		/* 顶层目录
		 * HashMap of root Vector of level1, response_property = [type, pay, paytype, price]
		 */
		if ("true".equals(resultMap.get("code"))) {
			HashMap property = (HashMap) resultMap.get("response_property");
			String type = (String) property.get("type");
			property.get("pay");
			property.get("paytype");
			property.get("price");
			// onTaskFinished runs only on a successful response, before the items are tagged and
			// posted.
			SquareCache.onTaskFinished();

			Vector items = (Vector) resultMap.get("response_items");
			Vector adResources = (Vector)resultMap.get("response_ad");
			Iterator itr = items.iterator();
			while(itr.hasNext()) {
				HashMap subMenu = (HashMap) itr.next();
				// Every item gets the same type from response_property, and all items get parent
				// "0" at this first level.
				subMenu.put("type", type);
				subMenu.put("pageno", "" + SquareCache.level1Page);
				subMenu.put("parent", "0");
			}
			Message.obtain(SquareCache.handler, 100, items).sendToTarget();
			Message.obtain(SquareCache.handler, 700, adResources).sendToTarget();
		} else {
			Message.obtain(SquareCache.handler, 200).sendToTarget();
		}

		AppState.currentActivity.removeDialog(SquareCache.DIALOG_LEVEL1_LOAD_ID);
		// This field is cleared only after a finished load, because onCancelled does not touch it.
		SquareCache.squareLoadTask = null;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected final void onPreExecute() {
		AppState.currentActivity.showDialog(SquareCache.DIALOG_LEVEL1_LOAD_ID);
		super.onPreExecute();
	}
}
