/*
 * Saves one byte blob to a fixed file in external storage and reads it back whole. Creating an
 * instance turns cloudDir into an absolute path, so that must happen before either static method
 * is called. loadData creates the folder and an empty file when they are missing, and returns null
 * for an empty file or a read error.
 */
package com.obnorel.geom;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class CloudFileStore {
	public static String rootPath;
	public static String cloudDir = "MGMusic" + File.separator+"1CLOUD";
	
	public CloudFileStore() {
		// The null check makes the root prefix apply only once across all instances.
		if (rootPath == null) {
			rootPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator;
			cloudDir = rootPath + cloudDir + File.separator;
		}
	}
	
	public static void saveData(byte[] data) {
		
		try {
			File file = new File(cloudDir + "1CLOUD.bin");
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream os = new FileOutputStream(file);
			try {
				os.write(data);
			} finally {
				os.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static byte[] loadData() {
		byte[] ret = null;
		try {
			File dir = new File(cloudDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(cloudDir + "1CLOUD.bin");
			if (!file.exists()) {
				file.createNewFile();
			}
			FileInputStream is = new FileInputStream(file);
			int len = is.available();
			if (len > 0) {
				ret = new byte[len];
				is.read(ret);
			} else {
				ret = null;
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
