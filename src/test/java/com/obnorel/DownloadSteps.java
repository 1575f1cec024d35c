package com.obnorel;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.obnorel.protocols.YYMusicDwoanloadTaskProvider;
import com.obnorel.ui.LayoutGroup;
import com.obnorel.ui.Widget;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/**
 * What a user does on the way to and inside the download screens: taps on the drawn screen, on
 * list rows and in dialogs, and the square and search rows that the online screens wire.
 */
final class DownloadSteps {
	private DownloadSteps() {
	}

	static Widget widget(String id) {
		return AppState.screen.rootLayout.find(id);
	}

	static void tap(Widget w) throws InterruptedException {
		Rect r = w.getBounds();
		long t = SystemClock.uptimeMillis();
		AppState.screen.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
		AppState.screen.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
		Host.idle();
	}

	static void tap(String id) throws InterruptedException {
		tap(widget(id));
	}

	/**
	 * The text a label shows: its caption, or what the caption's "[api]" getter gives.
	 */
	static String shown(String id) {
		return AppState.resolveApiValue((String) ReflectionHelpers.getField(widget(id), "text"));
	}

	static int rows(String list) {
		return ((LayoutGroup) widget(list)).getChildCount();
	}

	static void tapRow(String list, int row) throws InterruptedException {
		tap(((LayoutGroup) widget(list)).getChildAt(row));
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void ok() throws InterruptedException {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
	}

	static void choose(int item) throws InterruptedException {
		shadowOf(dialog()).clickOnItem(item);
		Host.idle();
	}

	/**
	 * Taps the square tab and a category row of level 1, and waits for its level-2 rows.
	 */
	static void openSquareCategory(int category) throws InterruptedException {
		tap("tab_square");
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
		ok();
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
			return f.exists() && java.util.Arrays.equals(Files.readAllBytes(f.toPath()), served(servedPath));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Taps the downloads row of the local main list; the activity it asks for is started as the
	 * system would, and drawn.
	 */
	static YYMusicBaseActivity openDownloadManager() throws InterruptedException {
		// On first use a guide lies over the list until it is tapped away.
		if ("1".equals(YYMusicApi.isDisplayMain())) {
			tap("main_guide");
		}
		tapRow("local_main_list", 6);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0)
				.activityInfo.name;
		YYMusicBaseActivity viewer;
		try {
			viewer = (YYMusicBaseActivity) Robolectric.buildActivity(
					Class.forName(name).asSubclass(YYMusicBaseActivity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		Host.draw(AppState.screen);
		Host.idle();
		return viewer;
	}
}
