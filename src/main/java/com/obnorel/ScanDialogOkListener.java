package com.obnorel;

import android.content.DialogInterface;
import android.content.Intent;

import com.obnorel.ui.ResourceCache;

/**
 * The scan dialog's button (cancel while scanning, OK at the end): stops the scan thread and
 * tells the lists that the library has changed.
 */
final class ScanDialogOkListener implements DialogInterface.OnClickListener {
	final YYMusicScanActivity activity;

	ScanDialogOkListener(YYMusicScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (MediaScanThread.instance != null) {
			MediaScanThread.instance.interrupt();
			MediaScanThread.reset();
			MediaScanThread.instance = null;
		}
		ResourceCache.getInstance().invalidateAll();
		AppState.context.sendBroadcast(new Intent("com.yiyun.mgmusic.metachanged"));
		dialog.dismiss();
	}
}
