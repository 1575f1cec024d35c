/*
 * Fetches one page of the song sheet in the background while dialog 116 is shown. On success it
 * sets SongSheetController.totalPages from the "total" property, tags each item with its page
 * number and posts the items as message 100 to SongSheetController.handler. On failure it posts
 * 200. After either outcome it clears SongSheetController.loadTask, which loadNextPage requires to
 * be null, and removes the dialog.
 */
package com.obnorel;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.obnorel.protocols.V5ProtocolClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

final class SongSheetLoadTask extends AsyncTask {
	private int page = 1;

	SongSheetLoadTask(int page) {
		this.page = page;
	}

	protected final Object doInBackground(Object... params) {
		V5ProtocolClient client = new V5ProtocolClient();
		return client.getTaoGeData("19700101", page);
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onCancelled()
	 */
	@Override
	protected final void onCancelled() {
		Log.e("", "AsyncLoadSubMenuData: onCancelled");
		AppState.currentActivity.removeDialog(116);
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
			property.get("type");
			property.get("pay");
			property.get("paytype");
			property.get("price");
			Vector items = (Vector) resultMap.get("response_items");

			try {
				// A missing or non-numeric total, such as null or "", falls back to 1, so
				// loadNextPage loads no further page.
				SongSheetController.totalPages = Integer.parseInt((String) property.get("total"));
			} catch (NumberFormatException nfe) {
				SongSheetController.totalPages = 1;
			}

			Iterator itr = items.iterator();
			while(itr.hasNext()) {
				HashMap subSong = (HashMap) itr.next();
				// The page goes in as a string because SongSheetHandler reads pageno with a String
				// cast.
				subSong.put("pageno", "" + page);
			}
			Message.obtain(SongSheetController.handler, 100, items).sendToTarget();
		} else {
			Message.obtain(SongSheetController.handler, 200).sendToTarget();
		}

		SongSheetController.loadTask = null;
		AppState.currentActivity.removeDialog(116);
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected final void onPreExecute() {
		AppState.currentActivity.showDialog(116);
		super.onPreExecute();
	}

}
