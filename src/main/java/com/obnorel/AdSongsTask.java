/*
 * Fetches the songs behind a second-level ad in the background and stores them in the local
 * ad_songs content provider. onPreExecute shows dialog 120. doInBackground requests the sub data
 * for the category, sub id and resource id. onPostExecute writes each returned song as a row, then
 * removes the dialog and clears SquareCache.adSongTask. Cancelling also removes the dialog and
 * clears that field.
 */
package com.obnorel;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;

import com.obnorel.protocols.V5ProtocolClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

final class AdSongsTask extends AsyncTask {
	private String categoryId = "";
	private String subId = "";
	private String parentId = "";
	private String resourceId = "";

	AdSongsTask(String parentId, String categoryId, String subId, String resourceId) {
		this.parentId = parentId;
		this.categoryId = categoryId;
		this.subId = subId;
		this.resourceId = resourceId;
	}

	protected final Object doInBackground(Object... params) {
		V5ProtocolClient client = new V5ProtocolClient();
		// The fixed date "19700101" and screen size "WVGA" are sent on every request, as the other
		// square loads do.
		return client.getSquareSubData(categoryId, subId, "19700101", resourceId, "WVGA");
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onCancelled()
	 */
	@Override
	protected final void onCancelled() {
		AppState.currentActivity.removeDialog(120);
		super.onCancelled();
		SquareCache.adSongTask = null;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected final void onPostExecute(Object result) {
		HashMap resultMap = (HashMap) result;
		// Only a "code" of "true" leads to inserts, but any other result still closes the dialog
		// and clears the task field below. A null result would throw on this get.
		if ("true".equals(resultMap.get("code"))) {

			Vector items = (Vector) resultMap.get("response_items");
			Iterator itr = items.iterator();

			while(itr.hasNext()) {
				HashMap song = (HashMap) itr.next();

				ContentValues map = new ContentValues();
				map.put("name", (String) song.get("name"));
				map.put("url", (String) song.get("url"));
				map.put("aacurl", (String) song.get("aacurl"));
				map.put("aacsize", (String) song.get("aacsize"));
				map.put("artist", (String) song.get("artist"));
				map.put("lyrics", (String) song.get("lyrics"));
				map.put("cover", (String) song.get("cover"));
				map.put("size", (String) song.get("size"));
				map.put("bitrate", (String) song.get("bitrate"));
				map.put("crurl", (String) song.get("crurl"));
				// Every row gets page "1" and this task's parentId, so rows from different ads can
				// be told apart by their parent.
				map.put("pageno", "1");
				map.put("parent", parentId);

				// Without a context this song is skipped rather than the loop ended, so every
				// later song is skipped the same way.
				if (AppState.context == null) {
					continue;
				}
				ContentResolver resolver = AppState.context.getContentResolver();

				if (resolver != null) {
					resolver.insert(Uri.parse("content://yymedia_online/ad_songs/"), map);
				}
			}
		}

		AppState.currentActivity.removeDialog(120);
		SquareCache.adSongTask = null;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected final void onPreExecute() {
		AppState.currentActivity.showDialog(120);
		super.onPreExecute();
	}
}
