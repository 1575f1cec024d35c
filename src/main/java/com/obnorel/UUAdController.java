/*
 * Starts the offers SDK the first time showOffers2 runs and tracks that in initialized. cleanup
 * exits the SDK only if it was started and resets the flag, so a later show starts it again. init
 * only logs.
 */
package com.obnorel;

import android.util.Log;

import com.uucun.adsdk.UUAppConnect;

public final class UUAdController {
	public static boolean initialized = false;

	public static void init() {
		Log.e("", "-------------YYMusicUUAD::initUUAD");
	}

	public static void cleanup() {
        Log.e("", "-------------YYMusicUUAD::cleanUUAD");
        if (initialized) {
        	UUAppConnect.getInstance(AppState.context).exitSdk();
        	initialized = false;
        }
	}

	public static void showOffers2() {
		Log.e("", "-------------YYMusicUUAD::showOffers");
		if (!initialized) {
			UUAppConnect.getInstance(AppState.context).initSdk();
			initialized = true;
		}
		UUAppConnect.getInstance(AppState.context).showOffers();
		return;
	}

}
