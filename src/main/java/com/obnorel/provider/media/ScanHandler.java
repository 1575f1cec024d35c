/*
 * Runs on the service's worker looper: each message must carry a Bundle in obj, and its "filepath"
 * string, when present, goes to the service's scanFile, with any exception logged rather than
 * rethrown.
 */
package com.obnorel.provider.media;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class ScanHandler extends Handler {
	final YYMusicMediaScannerService service;
	ScanHandler(final YYMusicMediaScannerService service) {
		this.service = service; }
	@Override
	public final void handleMessage(Message message) {
		final Bundle arguments = (Bundle)message.obj;
		final String filePath = arguments.getString("filepath");
		if (filePath != null) {
			try {
				service.scanFile(filePath);
			} catch (Exception e) {
				Log.e("YYMusicMediaScannerService", "Exception in handleMessage", e);
			}
		}
	}
}
