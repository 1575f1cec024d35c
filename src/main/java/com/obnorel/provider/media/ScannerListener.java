/*
 * Forwards each path and uri it receives through its a override to the service's current
 * ScannerConnection, dropping them while that connection is null.
 */
package com.obnorel.provider.media;

import android.net.Uri;

final class ScannerListener extends android.a.b {
	final YYMusicMediaScannerService service;
	ScannerListener(final YYMusicMediaScannerService service) {
		this.service = service;	}
	@Override
	public final void a(final String path, final Uri uri) {
		final ScannerConnection conn = service.connection;
		if (conn != null)
			conn.onFileScanned(path, uri);
	}
}
