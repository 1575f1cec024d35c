// Stand-in for the payment plug-in SDK's PluginManager (outside billing service).
// It bills nothing: every payment answers unpaid unless a test has called setPayResult(true).
package com.valnenex.jar;

import android.content.Context;

import com.valnenex.callback2.ResultCallback;

public final class PluginManager {

	private static PluginManager instance;

	// Set only by tests; main code never calls setPayResult.
	private static boolean payResult = false;

	private Context context;

	public static synchronized PluginManager getInstance() {
		if (instance == null) {
			instance = new PluginManager();
		}
		return instance;
	}

	public static void init(Context context) {
		getInstance().context = context;
	}

	public static void setPayResult(boolean paid) {
		payResult = paid;
	}

	public void unbindServices() {
		context = null;
	}

	public void startPayment(String tip, int priceCents, String appId, String appName, String orderId,
			ResultCallback callback) {
		if (callback == null) {
			return;
		}
		if (payResult) {
			callback.onSuccess(orderId);
		} else {
			callback.onFailure(orderId, "-1", "not paid");
		}
	}
}
