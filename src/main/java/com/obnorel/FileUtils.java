package com.obnorel;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * File-system facts that the platform keeps out of its public API.
 */
public final class FileUtils {
	private FileUtils() {
	}

	/**
	 * An id of the volume that holds path, the same for every path on it while it stays mounted:
	 * the device number of its file system, where the platform read the FAT volume serial number.
	 * -1 when the volume cannot be read.
	 */
	public static int getFatVolumeId(String path) {
		try {
			return ((Number) Files.getAttribute(Paths.get(path), "unix:dev")).intValue();
		} catch (Exception e) {
			return -1;
		}
	}
}
