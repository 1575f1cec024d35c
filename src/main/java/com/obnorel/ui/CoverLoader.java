/*
 * Background thread that fills the shared bitmap cache with cover images for a range of list
 * positions. The adapter starts one for the visible range and cancels it when the range or the
 * list changes. For each position whose row id has no cached bitmap, it resolves an image path
 * through the adapter's image methods and downloads http paths into the albums directory first. It
 * then reuses the least recently used cache entry and tells the adapter's listener that data
 * changed.
 */
package com.obnorel.ui;

import android.graphics.Bitmap;
import android.util.Log;

import com.obnorel.AppState;
import com.obnorel.YYMusicApi;
import com.obnorel.protocols.HttpDownloadWorker;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;

final class CoverLoader extends Thread {
	final MusicListAdapter owner;

	volatile boolean cancelled = false;
	private int startPos = 0;
	private int count = 0;

	/**
	 * Creating the loader both resets the adapter's record of loaded positions and starts the
	 * thread, so no separate start call is needed.
	 */
	CoverLoader(MusicListAdapter owner, int start, int count) {
		this.owner = owner;
		this.startPos = start;
		this.count = count;
		owner.loadedPositions.clear();
		start();
	}

	public void cancel() {
		cancelled = true;
	}

	public void run() {
		if (count <= 0) {
			Log.w("YYMusicListAdapter", "Empty or null item list");
		} else {
			HashMap<Integer, Boolean> hasBitmape = new HashMap<>();
			// The cancelled flag is checked before each position, so cancel stops the loop between
			// rows, not in the middle of a download or decode.
			for (int i = startPos; i < startPos + count && (cancelled == false); i++) {
				int rowId = owner.toRowId(i);
				if (ResourceCache.getInstance().findBitmapEntry(rowId) == null) {
					// pick oldest one
					int length = owner.imageMethods.length;
					Method[] methods = owner.imageMethods;
					// The entry to overwrite is taken before any loading; it is filled only if a
					// bitmap results.
					BitmapEntry be = ResourceCache.getInstance().leastRecentBitmap();
					Bitmap value = null;
					String path = null;
					// When several image methods are set, path and value end up from the last
					// non-null one.
					for (int j = 0; j < length; j++) {
						if (methods[j] != null) {
							String str = null;
							// calls the methods
							str = AppState.invokeStringMethod(methods[j], i);
							str = str != null ? str : "";
							path = str;
							if (str.startsWith("http")) {

								String localpath = AppState.albumsDir + "/"
										+ YYMusicApi.genFileNameByUrl(str);

								if (!new File(localpath).exists()) {
									HttpDownloadWorker down = new HttpDownloadWorker(str, new File(
											localpath));
									down.download();
								}
								str = localpath;
							}

							if (owner.imageQuality == 0) {
								value = AppState.loadBitmap(str);
							} else {
								value = AppState.loadBitmapWithOverlay(str);
							}
						}
					}
					// A failed load leaves the reused entry untouched and does not notify.
					if (value != null) {
						be.path = path;
						be.bitmap = value;
						be.key = rowId;
						be.lastUsed = System.currentTimeMillis();
						owner.loadedPositions.put(i, true);
						owner.notifyDataChanged();
					}
					// The 20 ms pause happens only after uncached rows; positions already in the
					// cache are skipped without waiting.
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		}
	}
}
