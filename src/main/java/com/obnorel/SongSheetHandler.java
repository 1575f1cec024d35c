/*
 * Receives SongSheetLoadTask results on the handler's thread. Message 100 carries a Vector of song
 * maps; each map is copied field by field, including its pageno, into a row inserted into taoge,
 * and then loading dialog 116 is removed. Message 200 only removes the dialog. Other codes go to
 * the default Handler.
 */
package com.obnorel;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

final class SongSheetHandler extends Handler {
	
	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message m) {
		switch(m.what) {
			case 100:
				// obj is cast to a Vector of HashMaps, which is what SongSheetLoadTask posts with
				// code 100.
				Vector items = (Vector) m.obj;
				Iterator itr = items.iterator();
				while (itr.hasNext()) {
					HashMap song = (HashMap) itr.next();
					ContentValues map = new ContentValues();
					map.put("name", (String) song.get("name"));
					map.put("artist", (String) song.get("artist"));
					map.put("url", (String) song.get("url"));
					map.put("aacurl", (String) song.get("aacurl"));
					map.put("aacsize", (String) song.get("aacsize"));
					map.put("lyrics", (String) song.get("lyrics"));
					map.put("cover", (String) song.get("cover"));
					map.put("size", (String) song.get("size"));
					map.put("bitrate", (String) song.get("bitrate"));
					map.put("crurl", (String) song.get("crurl"));
					map.put("pageno", (String) song.get("pageno"));

					// Without a context every song is skipped, but the dialog removal below still
					// runs.
					if (AppState.context == null) {
						continue;
					}
					ContentResolver resolver = AppState.context.getContentResolver();
					if (resolver != null) {
						resolver.insert(Uri.parse("content://yymedia_online/taoge/"), map);
					}
				}
				// currentActivity is checked for null before each removal, so a result arriving
				// with no activity removes no dialog.
				if (AppState.currentActivity != null) {
					AppState.currentActivity.removeDialog(116);
				}
				break;
			case 200:
				if (AppState.currentActivity != null) {
					AppState.currentActivity.removeDialog(116);
				}
				break;
			default:
				super.handleMessage(m);
				break;
		}

	}
}
