/*
 * Holds the binding to the platform media scanner service and receives the per-file results that
 * ScannerListener forwards. On connect it stores the result of android.a.e.a for the binder in the
 * service's scanner field, under the service's monitor, which scanFile also holds.
 */
package com.obnorel.provider.media;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.obnorel.MediaScanThread;

public final class ScannerConnection implements ServiceConnection{
	
	final YYMusicMediaScannerService service;
	public ScannerConnection(final YYMusicMediaScannerService service) {
		this.service = service; }
	
	public final void onFileScanned(final String path, final Uri uri) {
		
		// A meta row is written only when both a uri and a non-empty path arrived.
		if (uri != null && path != null && path.length() > 0) {
			MetaWriter.insertTrackIfAbsent(service.resolver, path, uri);
		}
		
		// Counted for every callback, including those with no uri or path.
		MediaScanThread.pendingCount++;
	}
	
	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		Log.v("YYMusicMediaScannerService", "Connected to Media Scanner");
		this.service.bound = false;
		synchronized (this.service) {
			this.service.scanner = android.a.e.a(service);
		}
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName className) {
		Log.v("YYMusicMediaScannerService", "Disconnected from Media Scanner");
		synchronized (service) {
			service.scanner = null;
		}
	}
}
