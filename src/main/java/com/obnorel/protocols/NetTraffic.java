package com.obnorel.protocols;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public final class NetTraffic {

	private static long gprsBytes = 0;
	private static long wifiBytes = 0;

	private static long mobileBytesBaseline = 0;
	private static long wifiBytesBaseline = 0;

	private static int updateCounter = 0;
	private static Context appContext = null;

	public static synchronized void release() {
		save();
		appContext = null;
	}

	public static synchronized void recordTraffic(long bytes) {
		int nt;
		if (appContext == null) {
			nt = -1;
		} else {
			ConnectivityManager cm = (ConnectivityManager) appContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netinfo = cm.getActiveNetworkInfo();

			if ((netinfo != null) && (netinfo.getState() == NetworkInfo.State.CONNECTED)) {
				nt = netinfo.getType();
			} else {
				nt = -1;
			}
		}

		switch (nt) {
		case ConnectivityManager.TYPE_MOBILE:
			gprsBytes += bytes;
			break;
		case ConnectivityManager.TYPE_WIFI:
			wifiBytes += bytes;
			break;
		default:
			Log.e("", "NetTrafficAnalysic, unknown netType=" + nt);
			return;
		}

		if (++updateCounter > 50) {
			updateCounter = 0;
			save();
		}
	}

	public static void init(Context context) {
		appContext = context;
		if (null != appContext) {
			SharedPreferences sp = appContext.getSharedPreferences(
					"net_traffic", Context.MODE_PRIVATE);
			gprsBytes = sp.getLong("gprs", 0);
			wifiBytes = sp.getLong("wifi", 0);
		}
	}

	public static long getGprsBytes() {
		return gprsBytes;
	}

	public static long getWifiBytes() {
		return wifiBytes;
	}

	public static synchronized void reset() {
		gprsBytes = 0;
		wifiBytes = 0;
		save();
	}

	private static void save() {
		if (null != appContext) {
			SharedPreferences sp = appContext.getSharedPreferences(
					"net_traffic", Context.MODE_PRIVATE);
			SharedPreferences.Editor e = sp.edit();
			e.putLong("gprs", gprsBytes);
			e.putLong("wifi", wifiBytes);
			e.commit();
		}
	}

}
