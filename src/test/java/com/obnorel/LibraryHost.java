package com.obnorel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Environment;
import android.view.MotionEvent;

import com.obnorel.ui.IndexedListView;
import com.obnorel.ui.Widget;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/**
 * What a user does around the local library: puts tagged songs on the phone, starts the app
 * through its first-use scan, taps the drawn screen and answers dialogs.
 */
final class LibraryHost {
	private LibraryHost() {
	}

	/**
	 * Copies the replacement server's tagged songs (s01..s08) into a folder of external storage.
	 */
	static File putSongs(String folder, String... songs) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		dir.mkdirs();
		for (String song : songs) {
			Files.copy(new File("stubs/server/data/songs/" + song + ".mp3").toPath(),
					new File(dir, song + ".mp3").toPath());
		}
		return dir;
	}

	/**
	 * Starts the app for the first time: the shortcut question is declined, which opens the scan
	 * of the device, and the scan is confirmed once it has finished.
	 */
	static AlertDialog startAndScan() throws Exception {
		// A new process has found no files yet; the static list keeps earlier tests' files.
		MediaScanThread.foundFiles.clear();
		Host.startApp();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		AlertDialog scan = ShadowAlertDialog.getLatestAlertDialog();
		String finished = RuntimeEnvironment.getApplication().getString(R.string.scan_finished);
		assertTrue(Host.waitFor(() -> finished.equals(shadowOf(scan).getTitle().toString()), 20000));
		return scan;
	}

	static void click(AlertDialog dialog, int button) throws InterruptedException {
		dialog.getButton(button).performClick();
		Host.idle();
	}

	/**
	 * Chooses an item of the list dialog shown last.
	 */
	static void choose(int item) throws InterruptedException {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		Host.idle();
	}

	static Widget find(String name) {
		Widget w = AppState.screen.rootLayout.findByName(name);
		assertNotNull(name, w);
		return w;
	}

	static void tap(Widget w) throws InterruptedException {
		Rect b = w.getBounds();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			AppState.screen.onTouchEvent(MotionEvent.obtain(0, 0, action, b.centerX(), b.centerY(), 0));
		}
		Host.idle();
	}

	static void tap(String name) throws InterruptedException {
		tap(find(name));
	}

	static Widget row(String list, int index) {
		return ((IndexedListView) find(list)).getChildAt(index);
	}

	static int rows(String list) {
		return ((IndexedListView) find(list)).getChildCount();
	}

	/**
	 * The text a row's cell shows.
	 */
	static String cell(String list, int index, String cell) {
		return ReflectionHelpers.getField(row(list, index).find(cell), "text");
	}

	/**
	 * Opens an entry of the local main list (1 all songs, 2 albums, 3 artists, 4 playlists,
	 * 5 folders).
	 */
	static void openLocal(int entry) throws InterruptedException {
		// The tab page lays its list out when it is drawn.
		Host.draw(AppState.screen);
		// On first use a guide lies over the list until it is tapped away.
		if ("1".equals(YYMusicApi.isDisplayMain())) {
			tap("main_guide");
		}
		tap(row("local_main_list", entry));
	}

	/**
	 * Starts the activity that the app asked for last, resolved through the manifest.
	 */
	static <T extends Activity> T startNext(Class<T> expected) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = shadowOf(app).getNextStartedActivity();
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		assertTrue(intent.toString(), info != null && info.activityInfo.name.equals(expected.getName()));
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}
