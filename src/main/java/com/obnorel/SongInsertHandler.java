/*
 * Receives song lists posted by SubMenuLoadTask. On message 100 each song map becomes one row in
 * special_topics_songs and dialog 115 is removed. Message 200 only removes the dialog.
 */
package com.obnorel;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Vector;

final class SongInsertHandler extends Handler{
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 100:
			// successfully, and do insert actions.
			Vector<HashMap> mItems = (Vector<HashMap>) msg.obj;
			for (HashMap item : mItems) {
				ContentValues values = new ContentValues();
				values.put("name", (String) item.get("name"));
     		values.put("url", (String) item.get("url"));
     		values.put("aacurl", (String) item.get("aacurl"));
     		values.put("aacsize", (String) item.get("aacsize"));
     		values.put("artist", (String) item.get("artist"));
     		values.put("lyrics", (String) item.get("lyrics"));
     		values.put("cover", (String) item.get("cover"));
     		values.put("size", (String) item.get("size"));
     		values.put("bitrate", (String) item.get("bitrate"));
     		values.put("crurl", (String) item.get("crurl"));
     		values.put("pageno", (String) item.get("pageno"));
     		values.put("parent", (String) item.get("parent"));
     		
				// One insert per song; an empty vector inserts nothing but still closes the
				// dialog.
				Uri inserUri = Uri.parse("content://yymedia_online/special_topics_songs/");
				AppState.context.getContentResolver().insert(inserUri, values);
			}
			
			
			AppState.currentActivity.removeDialog(115);
			
			break;
		case 200:
			AppState.currentActivity.removeDialog(115);
			break;

		default:
			super.handleMessage(msg);
			break;
		}
	}
}
