/*
 * Runs a search on whatever thread executes it and stores the results in a content provider for
 * the menu to show. Mode 0 replaces the hot_search rows with the current hot words. Any other mode
 * replaces the search_result rows with the songs found for keyword and records a "souge" event.
 * Both modes keep the raw response in AppState.searchResult and post to AppState.handler after a
 * successful response. Mode 0 posts 101. Keyword mode posts 101, or 301 when nothing was found.
 */
package com.obnorel;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Message;

import com.analytics.agent.EventAgent;

import java.util.HashMap;
import java.util.Vector;

final class SearchLoader implements Runnable {
	private final int mode;
	private final String keyword;
	
	SearchLoader(int mode, String keyword) {
		this.mode = mode;
		this.keyword = keyword;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	@SuppressWarnings("unchecked")
	public final void run() {
		if (mode == 0) {
			/*
			 * clear old search key
			 */
			AppState.context.getContentResolver().delete(Uri.parse("content://yymedia_online/hot_search/"), null, null);
			AppState.searchResult = AppState.updateChecker.hotSearch();
			if (AppState.searchResult.get("code") == "true") {
				Vector items = (Vector) AppState.searchResult.get("response_items");
				for (int i=0; i<items.size(); ++i) {
					HashMap hotword = (HashMap) items.get(i);
					ContentValues map = new ContentValues();
					map.put("content", (String) hotword.get("name"));
					AppState.context.getContentResolver().insert(Uri.parse("content://yymedia_online/hot_search/"), map);
				}
				// When the response is not a success, no message is posted.
				Message.obtain(AppState.handler, 101, null).sendToTarget();
			}
		} else {
			/*
			 * clear old search results
			 */
			AppState.context.getContentResolver().delete(Uri.parse("content://yymedia_online/search_result/"), null, null);
			AppState.searchResult = AppState.updateChecker.search(keyword);
			if (AppState.searchResult.get("code") == "true") {
				Vector items = (Vector) AppState.searchResult.get("response_items");
				for (int i=0; i<items.size(); ++i) {
					HashMap subSong = (HashMap) items.get(i);
					ContentValues map = new ContentValues();
					map.put("name", (String) subSong.get("name"));
					map.put("artist", (String) subSong.get("artist"));
					map.put("url", (String) subSong.get("url"));
					map.put("aacurl", (String) subSong.get("aacurl"));
					map.put("aacsize", (String) subSong.get("aacsize"));
					map.put("lyrics", (String) subSong.get("lyrics"));
					map.put("cover", (String) subSong.get("cover"));
					map.put("size", (String) subSong.get("size"));
					map.put("bitrate", (String) subSong.get("bitrate"));
					map.put("crurl", (String) subSong.get("crurl"));
					AppState.context.getContentResolver().insert(Uri.parse("content://yymedia_online/search_result/"), map);
				}
				// An empty result posts 301, which SearchResultHandler answers with dialog 123 in
				// addition to the refresh.
				if (items.size() == 0) {
					Message.obtain(AppState.handler, 301, null).sendToTarget();
				} else {
					Message.obtain(AppState.handler, 101, null).sendToTarget();
				}
			}
			Activity activity = AppState.currentActivity;
			// The event is recorded whether or not the search succeeded.
			EventAgent.onEvent(activity, "souge", keyword);
		}
	}

}
