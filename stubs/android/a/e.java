/*
 * Stand-in for the platform's hidden scanner stub (android.media.IMediaScannerService.Stub), which
 * the app's code names android.a.e. The host only has in-process binders, so a(IBinder) finds the
 * scanner through queryLocalInterface; there is no proxy for a binder in another process.
 */
package android.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class e extends Binder implements d {
	static final String DESCRIPTOR = "android.media.IMediaScannerService";

	public e() {
		attachInterface(this, DESCRIPTOR);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	/** asInterface: null for a null binder or one that is not a local scanner. */
	public static d a(IBinder binder) {
		if (binder == null)
			return null;
		final IInterface local = binder.queryLocalInterface(DESCRIPTOR);
		if (local instanceof d)
			return (d) local;
		return null;
	}
}
