/*
 * Keeps the song sheet state in statics: the selected index, the last requested page, the total
 * page count and the running load task. Pages are cached in the taoge content provider by date and
 * page number. loadFirstPage starts a SongSheetLoadTask only when today's rows for currentPage are
 * missing. That task posts to handler, a SongSheetHandler that inserts the rows. getCurrentItem
 * reads the row at currentIndex, and reload empties the table and starts again at page 1.
 */
package com.obnorel;

import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.obnorel.protocols.V5ProtocolClient;

import java.util.HashMap;

/**
 * 歌单项表
 * 
 */
public final class SongSheetController {
	public static int currentIndex = 0;
	/**
	 * Starts at 1. loadNextPage advances it, and clearCache or reload set it back to 1.
	 */
	private static int currentPage = 1;
	/**
	 * SongSheetLoadTask sets this from the response's "total" property, or to 1 when that is not a
	 * number.
	 */
	static int totalPages = 1;
	/**
	 * Non-null while a load runs. loadFirstPage and loadNextPage start nothing while it is set,
	 * and SongSheetLoadTask clears it when done.
	 */
	static SongSheetLoadTask loadTask = null;
	static Handler handler = new SongSheetHandler();

	public static void cancelAll() {
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		if (handler != null) {
			handler.removeMessages(100);
			// 100 and 200 are the success and failure codes SongSheetLoadTask posts, so pending
			// results are dropped as well.
			handler.removeMessages(200);
		}
	}

	public static void setIndex(int index) {
		currentIndex = index;
	}

	public static void clearCache() {
		String today = AppState.getTodayDate();
		if (AppState.context.getContentResolver().delete(Uri.parse("content://yymedia_online/taoge/"), " date <> ? ", new String[]{today}) > 0) {
			// Another day's pages are gone: the sheet starts again at its first page.
			currentPage = 1;
		}
	}
	
	public static void loadFirstPage() {
		int count = 0;
		String today = AppState.getTodayDate();
		// Counts only today's rows for currentPage. For example, with currentPage 2 and ten rows
		// dated today on page 2, count is 10 and no request is made.
		Cursor cursor = AppState.context.getContentResolver().query(Uri.parse("content://yymedia_online/taoge/"), new String[]{" count(*) "}, " date=? And pageno=?", new String[]{today, "" + currentPage}, null);
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();

		if (count <= 0) {
			// With no network, dialog 117 is shown and nothing is loaded.
			if (!V5ProtocolClient.isNetworkConnected(AppState.currentActivity)) {
				AppState.currentActivity.showDialog(117);
			} else {
				// A load already running is left alone, so a repeated call while loading does
				// nothing.
				if (loadTask == null) {
					loadTask = new SongSheetLoadTask(currentPage);
					loadTask.execute("");
				}
			}
		}
	}

	public static void cancelTask() {
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	public static int getPage() {return currentPage;}

	/**
	 * Loads the next page while the sheet has one and no load is running; the list shows every
	 * page loaded today.
	 */
	public static void loadNextPage() {
		// With totalPages 3 and currentPage 3, nothing happens. With currentPage 1 and no task,
		// the page becomes 2 and loadFirstPage checks today's rows for page 2.
		if (loadTask == null && currentPage < totalPages) {
			if (!V5ProtocolClient.isNetworkConnected(AppState.currentActivity)) {
				AppState.currentActivity.showDialog(117);
				return;
			}
			currentPage++;
			loadFirstPage();
		}
	}

	public static HashMap getCurrentItem() {
		HashMap trackItem = null;
		String name = null;
		String url = null;
		String artist = null;
		String lyric = null;
		String cover = null;
		String aacurl = null;
		int aacsize = 0;
		// The query has no selection, so currentIndex counts over all cached rows in the
		// provider's order, across pages and dates.
		Cursor cursor = AppState.context.getContentResolver().query(Uri.parse("content://yymedia_online/taoge/"), new String[]{"name,url,artist,lyrics,cover,aacurl,aacsize"}, null, null, null);
		if (cursor == null) {
			Log.e("", "Taoge.getMenuData, No data return");
		} else {
			// An index past the last row returns null.
			if (currentIndex >= cursor.getCount()) {
				Log.e("", "Taoge.getMenuData, ERROR, item_count=" + cursor.getCount() + ",  index too large: " + currentIndex);
				cursor.close();
			} else {
				cursor.moveToPosition(currentIndex);
				name = cursor.getString(0);
				url = cursor.getString(1);
				artist = cursor.getString(2);
				lyric = cursor.getString(3);
				cover = cursor.getString(4);
				aacurl = cursor.getString(5);
				aacsize = cursor.getInt(6);
				if (!cursor.isClosed()) {
					cursor.close();
				}

				trackItem = new HashMap();
				trackItem.put("name", name);
				trackItem.put("url", url);
				trackItem.put("artist", artist);
				trackItem.put("lyrics", lyric);
				trackItem.put("cover", cover);
				trackItem.put("aacurl", aacurl);
				// aacsize is stored as an Integer, unlike the string values above.
				trackItem.put("aacsize", aacsize);
			}
		}
		return trackItem;
	}

	public static void reload() {
		if (!V5ProtocolClient.isNetworkConnected(AppState.currentActivity)) {
			AppState.currentActivity.showDialog(117);
		} else {
			AppState.context.getContentResolver().delete(Uri.parse("content://yymedia_online/taoge/"), null, null);
			// The page resets only after the delete, so loadFirstPage finds no rows and requests
			// page 1.
			currentPage = 1;
			loadFirstPage();
		}
	}
}
