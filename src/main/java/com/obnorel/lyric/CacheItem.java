package com.obnorel.lyric;

import com.obnorel.stage.StageImageUtils;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CacheItem implements Serializable {

	/**
	 * Single-thread executor for asynchronous processes.
	 */
	protected static ExecutorService executor = Executors
			.newSingleThreadExecutor();
	// 一个任务标识
	private int index;
	// 先获取的名字
	protected String name = null;
	protected String url = null;
	// 缓存目录
	protected String cacheDir = null;
	// 本地文件
	private File localFile;

	protected boolean valid = true;
	protected long timestamp = -1;
	protected boolean loaded = false;

	/**
	 * Default constructor for use only within cache object.
	 */
	protected CacheItem() {

	}

	/**
	 * Creates a new item.
	 * 
	 * @param name
	 *            歌词名
	 * @param cacheDir
	 *            缓存目录
	 */
	public CacheItem(String name, String cacheDir) {
		this.name = name;
		this.timestamp = 0;
		this.valid = true;
		this.cacheDir = cacheDir;
	}

	public final int getIndex() {
		return this.index;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	/**
	 * 设置文件路径，一部分是key即lyric的name，一部分是本地文件对象localFile
	 * 
	 * 本地会接收歌词本地路径
	 * 
	 * @param path
	 */
	public final void setPath(String path) {
		if (path != null) {
			// Cleared first so a failed lookup does not keep the previous file.
			this.localFile = null;
			// Without a '.' after its last '/', the whole path is used as the base. For
			// "/sdcard/lrc/song.lrc" the name is "song" and the lookup uses "/sdcard/lrc/song".
			int slashIndex = path.lastIndexOf("/");
			int dotIndex = path.lastIndexOf(".");
			if (dotIndex <= slashIndex) {
				dotIndex = path.length();
			}
			this.name = path.substring(slashIndex + 1, dotIndex);

			if (dotIndex > 0) {
				this.localFile = StageImageUtils.findLyricFile(path.substring(
						0, dotIndex));
			}

		}
	}

	/**
	 * path或者传进本地文件路径，或者返回null
	 */
	public final File getLocalFile() {
		return localFile;
	}

	/**
	 * Returns the file found for this name in the cache directory.
	 * 
	 * @return File handle, or null if none is found.
	 */
	public final File getCachedFile() {
		if (this.name != null && this.cacheDir != null) {
			File cachedFile = StageImageUtils
					.findLyricFile(this.cacheDir + this.name);
			if (cachedFile != null) {
				return cachedFile;
			}
		}
		return null;
	}

	public final String getName() {
		return name;
	}
}
