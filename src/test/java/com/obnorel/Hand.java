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
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obnorel.ui.LayoutGroup;
import com.obnorel.ui.Widget;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * What a user's hand does, for every test: taps and drags on the drawn screen and its lists' rows,
 * keys, answers to dialogs, opening the screen that the app asked for, starting the app and putting
 * songs on the phone. Host is the phone itself.
 */
public final class Hand {
	private Hand() {
	}

	// ---- the drawn screen

	/**
	 * The widget of that name on screen, or null.
	 */
	public static Widget widget(String name) {
		return AppState.screen.rootLayout.find(name);
	}

	/**
	 * The widget of that name on screen, which must be there.
	 */
	public static Widget find(String name) {
		Widget w = widget(name);
		assertNotNull("no widget " + name + " on screen", w);
		return w;
	}

	public static void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		AppState.screen.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/**
	 * A finger down and up at (x, y), reaching widgets through the screen's own touch dispatch.
	 */
	public static void tapAt(int x, int y) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		Host.idle();
	}

	public static void tap(Widget w) throws InterruptedException {
		tapAt(w.getBounds().centerX(), w.getBounds().centerY());
	}

	public static void tap(String name) throws InterruptedException {
		tap(find(name));
	}

	/**
	 * A key pressed and released on the activity, then a frame is drawn.
	 */
	static void key(ActivityController<? extends Activity> activity, int code) throws InterruptedException {
		activity.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		Host.idle();
		AppState.screen.drawLayout();
	}

	// ---- lists and labels

	public static Widget row(String list, int index) {
		return ((LayoutGroup) find(list)).getChildAt(index);
	}

	public static int rows(String list) {
		return ((LayoutGroup) find(list)).getChildCount();
	}

	public static void tapRow(String list, int index) throws InterruptedException {
		tap(row(list, index));
	}

	/**
	 * The caption a widget holds, as its layout or list gave it.
	 */
	public static String text(Widget w) {
		return ReflectionHelpers.getField(w, "text");
	}

	/**
	 * The text a row's cell shows.
	 */
	static String cell(String list, int index, String cell) {
		return text(row(list, index).find(cell));
	}

	/**
	 * The text a label shows: its caption, or what the caption's "[api]" getter gives.
	 */
	static String shown(String name) {
		return AppState.resolveApiValue(text(find(name)));
	}

	/**
	 * The text of one cell in every row the list shows (none while the list is not on screen).
	 */
	public static List<String> rows(String list, String cell) {
		List<String> texts = new ArrayList<String>();
		LayoutGroup l = (LayoutGroup) widget(list);
		for (int i = 0; l != null && i < l.getChildCount(); i++) {
			texts.add(text(l.getChildAt(i).find(cell)));
		}
		return texts;
	}

	/**
	 * Waits until the list shows the given first cells, and returns what it shows.
	 */
	public static List<String> waitRows(String list, String cell, List<String> expected)
			throws InterruptedException {
		Host.waitFor(() -> expected.equals(rows(list, cell)), 8000);
		return rows(list, cell);
	}

	// ---- dialogs

	/**
	 * The alert dialog shown last.
	 */
	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String title(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getTitle());
	}

	static void click(AlertDialog dialog, int button) throws InterruptedException {
		dialog.getButton(button).performClick();
		Host.idle();
	}

	/**
	 * Presses a button of the dialog shown last.
	 */
	static void press(int button) throws InterruptedException {
		click(dialog(), button);
	}

	static void ok() throws InterruptedException {
		press(DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Chooses an item of the list dialog shown last.
	 */
	static void choose(int item) throws InterruptedException {
		shadowOf(dialog()).clickOnItem(item);
		Host.idle();
	}

	// ---- other screens

	/**
	 * Starts the activity the app asked for last, as the system would, and draws its screen.
	 */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> openStarted() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = shadowOf(app).getNextStartedActivity();
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		Class<T> type = (Class<T>) Class.forName(
				intent.getComponent() != null ? intent.getComponent().getClassName()
						: info.activityInfo.name);
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		Host.draw(AppState.screen);
		Host.idle();
		return c;
	}

	/**
	 * Starts the activity that the app asked for last, resolved through the manifest.
	 */
	public static <T extends Activity> T startNext(Class<T> expected) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = shadowOf(app).getNextStartedActivity();
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		assertTrue(intent.toString(), info != null && info.activityInfo.name.equals(expected.getName()));
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	// ---- the app's start and its main screen

	/**
	 * Starts the app as a user would, on a phone whose screen has a surface to draw on.
	 */
	public static ActivityController<YYMusicMain> startApp() throws Exception {
		ActivityController<YYMusicMain> main = Host.startApp();
		Host.draw(AppState.screen);
		return main;
	}

	/**
	 * The scan size "No limit", stored as the settings dialog stores it: the sample songs are
	 * smaller than the medium files that a scan takes when nothing is chosen.
	 */
	public static void noScanLimit() {
		Application app = RuntimeEnvironment.getApplication();
		PreferenceWriter.saveSetting(app, "setFileSize", app.getString(R.string.no_controls));
	}

	/**
	 * Starts the app for the first time, with no scan limit chosen, and scans as
	 * startAndScanAsSet does.
	 */
	static AlertDialog startAndScan() throws Exception {
		noScanLimit();
		return startAndScanAsSet();
	}

	/**
	 * Starts the app for the first time: the shortcut question is declined, which opens the scan
	 * of the device, and the scan is confirmed once it has finished.
	 */
	static AlertDialog startAndScanAsSet() throws Exception {
		Host.startApp();
		press(DialogInterface.BUTTON_NEGATIVE);
		AlertDialog scan = dialog();
		String finished = RuntimeEnvironment.getApplication().getString(R.string.scan_finished);
		assertTrue(Host.waitFor(() -> finished.equals(shadowOf(scan).getTitle().toString()), 20000));
		return scan;
	}

	/**
	 * Starts the app as a new user who skips the shortcut, stops the first scan at once and taps
	 * the first-use guide away.
	 */
	static ActivityController<YYMusicMain> startPastFirstUse() throws Exception {
		ActivityController<YYMusicMain> main = Host.startApp();
		press(DialogInterface.BUTTON_NEGATIVE);
		press(DialogInterface.BUTTON_POSITIVE);
		Host.draw(AppState.screen);
		tap("main_guide");
		return main;
	}

	/**
	 * Opens an entry of the local main list (0 Q-song, 1 all songs, 2 albums, 3 artists,
	 * 4 playlists, 5 folders, 6 downloads).
	 */
	static void openLocal(int entry) throws InterruptedException {
		// The tab page lays its list out when it is drawn.
		Host.draw(AppState.screen);
		// On first use a guide lies over the list until it is tapped away.
		if ("1".equals(YYMusicApi.isDisplayMain())) {
			tap("main_guide");
		}
		tapRow("local_main_list", entry);
	}

	/**
	 * Opens the main screen's MENU panel and taps its Settings entry.
	 */
	static void openSettings(Activity main) throws InterruptedException {
		tapMenu(main, "menu_settings");
	}

	/**
	 * Opens the main screen's MENU panel and taps one of its entries.
	 */
	static void tapMenu(Activity main, String entry) throws InterruptedException {
		Host.draw(AppState.screen);
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		tap(AppState.screen.rootLayout.getActiveChild().find(entry));
	}

	// ---- songs on the phone

	/**
	 * Copies the replacement server's songs (s01..s08, or s01_low..s08_low for the small
	 * low-quality files) into a folder of external storage, and returns the folder.
	 */
	public static File putSongs(String folder, String... songs) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		dir.mkdirs();
		for (String song : songs) {
			Files.copy(new File("stubs/server/data/songs/" + song + ".mp3").toPath(),
					new File(dir, song + ".mp3").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return dir;
	}

	/**
	 * Puts the songs in the Music folder and has the app scan them into its library.
	 */
	static void addSongs(String... songs) throws Exception {
		File dir = putSongs("Music", songs);
		for (String song : songs) {
			AppState.scanFile(new File(dir, song + ".mp3").getPath());
		}
		int count = songs.length;
		Host.waitFor(() -> AppState.getAllMediaIds().length >= count, 10000);
	}
}
