/*
 * Stand-in for the platform's hidden scanner interface (android.media.IMediaScannerService), which
 * the app's code names android.a.d. Only requestScanFile, the one call the app makes, is declared.
 */
package android.a;

import android.os.IInterface;
import android.os.RemoteException;

public interface d extends IInterface {
	/** requestScanFile: scans path and reports the result to listener. */
	void a(String path, String mimeType, b listener) throws RemoteException;
}
