package com.obnorel;

import android.database.Cursor;
import android.net.Uri;

import com.obnorel.protocols.YYMusicDwoanloadTaskProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The steps of the download tests: a square row cached, the download manager opened, and what
 * the task list and the files hold.
 */
final class DownloadSteps {
	private DownloadSteps() {
	}

	/**
	 * Taps the square tab and a category row of level 1, and waits for its level-2 rows.
	 */
	static void openSquareCategory(int category) throws InterruptedException {
		Hand.tap("tab_square");
		Host.waitFor(() -> count(SquareCache.URI_LEVEL1, null) > 0, 10000);
		YYMusicApi.onClickSquareMenu(category);
		Host.waitFor(() -> count(SquareCache.URI_LEVEL2, "parent=?", String.valueOf(SquareCache.level1Id)) > 0, 10000);
	}

	/**
	 * Taps a level-2 row and confirms its cache dialog.
	 */
	static void cacheSquareRow(int row) throws InterruptedException {
		YYMusicApi.onClickSquareMenuLevel2(row);
		Host.idle();
		Hand.ok();
	}

	static int count(String uri, String sel, String... args) {
		Cursor c = AppState.queryCursor(Uri.parse(uri), null, sel, args, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	static String status(long taskId) {
		Cursor c = AppState.queryCursor(YYMusicDwoanloadTaskProvider.getContentUri(), new String[] { "status" },
				"_id=?", new String[] { String.valueOf(taskId) }, null);
		String s = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return s;
	}

	static File music(String name) {
		return new File(AppState.musicDir, name);
	}

	static byte[] served(String path) throws Exception {
		return Files.readAllBytes(new File("stubs/server/data", path).toPath());
	}

	static boolean downloaded(File f, String servedPath) {
		try {
			return f.exists() && Arrays.equals(Files.readAllBytes(f.toPath()), served(servedPath));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Taps the downloads row of the local main list; the activity it asks for is started as the
	 * system would, and drawn.
	 */
	static YYMusicBaseActivity openDownloadManager() throws Exception {
		Hand.openLocal(6);
		return (YYMusicBaseActivity) Hand.openStarted().get();
	}
}
