/*
 * Stand-in for the platform's hidden scanner listener stub (android.media.IMediaScannerListener.Stub),
 * which the app's code names android.a.b. Only the in-process case exists on the host: the scanner
 * gets this object itself and calls a(path, uri) directly, so no transaction code is needed.
 */
package android.a;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class b extends Binder implements IInterface {
	static final String DESCRIPTOR = "android.media.IMediaScannerListener";

	public b() {
		attachInterface(this, DESCRIPTOR);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	/** scanCompleted: uri is the MediaStore row of the file, or null if it could not be scanned. */
	public abstract void a(String path, Uri uri);
}
