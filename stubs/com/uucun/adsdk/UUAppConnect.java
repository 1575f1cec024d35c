// Stand-in for an outside ad SDK's UUAppConnect (offer wall).
// It shows nothing; it only keeps its state for the caller and for tests.
package com.uucun.adsdk;

import android.content.Context;

public final class UUAppConnect {

	private static UUAppConnect instance;

	public boolean initialized;
	public boolean offersShown;
	public boolean exited;

	private UUAppConnect() {
	}

	public static synchronized UUAppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new UUAppConnect();
		}
		return instance;
	}

	public void initSdk() {
		initialized = true;
		exited = false;
	}

	public void showOffers() {
		offersShown = true;
	}

	public void exitSdk() {
		initialized = false;
		exited = true;
	}
}
