/*
 * Downloads each ad resource in SquareCache.adList into the ad directory, then records each local
 * path on its ad entry under "fileName" and refreshes the ad panel. The constructor gathers the
 * distinct URLs as keys of urlPaths, doInBackground fills in their paths, and onPostExecute copies
 * the paths back onto the entries. Completion and cancellation both clear SquareCache.adListTask.
 */
package com.obnorel;

import android.os.AsyncTask;

import com.obnorel.protocols.HttpDownloadWorker;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

/*
 * 将广告资源下载到本地Cache<br>
 * <li> 串行下载所有资源
 * <li> 刷新AD面板显示
 */
final class CacheDownloadTask extends AsyncTask {
	/**
	 * Maps each ad URL to its local path. Each starts as "" and stays "" for a null or empty URL.
	 */
	private HashMap urlPaths = new HashMap();

	CacheDownloadTask() {
		urlPaths.clear();
		Iterator itr = SquareCache.adList.iterator();
		while (itr.hasNext()) {
			HashMap resource = (HashMap) itr.next();
			String url = (String) resource.get("url");
			urlPaths.put(url, "");
		}
	}

	protected final Object doInBackground(Object... params) {
		Iterator itr = urlPaths.keySet().iterator();
		while (itr.hasNext()) {
			String url = (String) itr.next();
			if (url != null && url.length() != 0) {
				String storePath = AppState.adDir + "/" + YYMusicApi.genFileNameByUrl(url);
				File storedFile = new File(storePath);
				// A file that already exists is reused without downloading, yet its path is still
				// recorded below.
				if (!storedFile.exists()) {
					HttpDownloadWorker worker = new HttpDownloadWorker(url, storedFile);
					worker.setDaemon(true);
					worker.download();
				}
				urlPaths.put(url, storePath);
			}
		}

		return true;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onCancelled()
	 */
	@Override
	protected final void onCancelled() {
		SquareCache.adListTask = null;
		super.onCancelled();
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(Object result) {
		Iterator itr = SquareCache.adList.iterator();
		while (itr.hasNext()) {
			HashMap resource = (HashMap) itr.next();
			String url = (String) resource.get("url");
			// An entry whose URL was null or empty gets "" as its fileName.
			String fileName = (String) urlPaths.get(url);
			resource.put("fileName", fileName);
		}

		SquareCache.adListTask = null;
		SquareCache.updateAdPanel();
		super.onPostExecute(result);
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
