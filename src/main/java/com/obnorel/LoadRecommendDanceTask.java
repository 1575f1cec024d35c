/*
 * Loads one page of the recommended dance list in the background and stores each returned item as
 * a row in the recommend_dance_list content provider. onPreExecute shows dialog 100, and
 * onPostExecute or onCancelled removes it. After onPostExecute removes it, it also tells the
 * activity the list is loaded and refreshes its view. The page number is read from activity.pageNo
 * both when fetching and when storing rows.
 */
package com.obnorel;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.obnorel.protocols.V5ProtocolClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

final class LoadRecommendDanceTask extends AsyncTask {
	final YYMusicRecommendDanceListActivity activity;

	LoadRecommendDanceTask(YYMusicRecommendDanceListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... c) {

		V5ProtocolClient api = new V5ProtocolClient();

		// Runs off the main thread; the returned map is handed to onPostExecute on the main
		// thread.
		return api.getSongsByCategory("19700101", "WVGA",
				activity.pageNo);

	}

	@Override
	protected void onCancelled() {
		Log.e("", "AsyncLoadRecommendDanceListTask: onCancelled");
		activity.removeDialog(100);
		super.onCancelled();
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void onPostExecute(Object result) {
		HashMap recommend_dance_list = (HashMap) result;

		// Rows are written only when the response's "code" is the string "true". Otherwise nothing
		// is stored, but the dialog is still closed and the list refreshed.
		if ("true".equals(recommend_dance_list.get("code"))) {
			HashMap property = (HashMap) recommend_dance_list
					.get("response_property");

			Vector itemList = (Vector) recommend_dance_list
					.get("response_items");
			// The single type from the response properties is stamped on every row of this page.
			String t = (String) property.get("type");

			ContentResolver mcontetResolver_cr = activity.getContentResolver();

			Iterator iter = itemList.iterator();

			while (iter.hasNext()) {

				HashMap map = (HashMap) iter.next();
				Log.e(
						"",
						"+++++++++ onPostExecute ");

				android.content.ContentValues v_recommend_dance = new android.content.ContentValues();
				v_recommend_dance.put("name", (String) map.get("name"));
				v_recommend_dance.put("title", (String) map.get("title"));
				v_recommend_dance.put("discription",
						(String) map.get("discription"));
				v_recommend_dance.put("action", (String) map.get("action"));
				v_recommend_dance.put("sid", (String) map.get("sid"));
				v_recommend_dance.put("url", (String) map.get("url"));
				v_recommend_dance.put("contentid",
						(String) map.get("contentid"));
				v_recommend_dance.put("artist", (String) map.get("artist"));
				v_recommend_dance.put("lyrics", (String) map.get("lyrics"));
				v_recommend_dance.put("cover", (String) map.get("cover"));
				v_recommend_dance.put("preview", (String) map.get("preview"));
				v_recommend_dance.put("size", (String) map.get("size"));
				v_recommend_dance.put("downloads",
						(String) map.get("downloads"));
				v_recommend_dance.put("parent", (String) map.get("parent"));
				v_recommend_dance.put("type", t);

				v_recommend_dance.put("pageno", activity.pageNo + "");

				// This replaces the parent value copied from the item above, so every stored row
				// has parent "0".
				v_recommend_dance.put("parent", "0");

			
				if (mcontetResolver_cr != null) {
					mcontetResolver_cr.insert(Uri
							.parse("content://yymedia_online/recommend_dance_list/"),
							v_recommend_dance);
				}

			}
		}

		// Runs whether or not any items were stored.
		activity.removeDialog(100);
		activity.onListLoaded();
		activity.updateListView();
	}

	@Override
	protected void onPreExecute() {
		// show the loading dialog
		activity.showDialog(100);
		super.onPreExecute();
	}

}
