// Stand-in for the payment plug-in SDK's AppConfig (outside billing service).
package com.valnenex.config;

import android.os.Environment;

public final class AppConfig {

	public static final String SAVE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/valnenexPay_jar";
}
