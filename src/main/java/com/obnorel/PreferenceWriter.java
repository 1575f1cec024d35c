/*
 * Writes one string value under a key into the "Setting" preferences file.
 */
package com.obnorel;

import android.content.Context;
import android.content.SharedPreferences;

// 首选项写入器 - 持久化设置键值对
public final class PreferenceWriter {

	// 保存设置到SharedPreferences
	public static void saveSetting(Context context, String key, String value) {

		// Mode 0 is MODE_PRIVATE; commit() writes synchronously, and its boolean result is
		// ignored.
		SharedPreferences.Editor editor = context.getSharedPreferences("Setting", 0).edit();
		editor.putString(key, value);
		editor.commit();
	}
}
