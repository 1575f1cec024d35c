package com.obnorel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obnorel.ui.Widget;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * What a user's hand does on the drawn screen: taps and drags on widgets, and opening the screen
 * that the app asked for.
 */
final class Hand {
	private Hand() {
	}

	static Widget find(String name) {
		Widget w = AppState.screen.rootLayout.find(name);
		if (w == null) {
			throw new AssertionError("no widget " + name + " on screen");
		}
		return w;
	}

	static void tap(String name) throws InterruptedException {
		Rect r = find(name).getBounds();
		tapAt(r.centerX(), r.centerY());
	}

	static void tapAt(int x, int y) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		Host.idle();
	}

	static void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		AppState.screen.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/**
	 * Opens the main screen's MENU panel and taps its Settings entry.
	 */
	static void openSettings(Activity main) throws InterruptedException {
		Host.draw(AppState.screen);
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Rect r = AppState.screen.rootLayout.getActiveChild().find("menu_settings").getBounds();
		tapAt(r.centerX(), r.centerY());
	}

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
	 * Puts copies of the catalogue's songs on the card under the given names (a name ending in
	 * "_low" takes the small low-quality file).
	 */
	static File[] putSongs(String... names) throws Exception {
		File dir = new File(AppState.sdcardPath, "Music");
		dir.mkdirs();
		File[] files = new File[names.length];
		for (int i = 0; i < names.length; i++) {
			files[i] = new File(dir, names[i] + ".mp3");
			String source = "s0" + (1 + i % 8) + (names[i].endsWith("_low") ? "_low" : "");
			Files.copy(new File("stubs/server/data/songs/" + source + ".mp3").toPath(),
					files[i].toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return files;
	}

	/**
	 * Puts the songs on the card and has the app scan them into its library.
	 */
	static void addSongs(String... names) throws Exception {
		for (File f : putSongs(names)) {
			AppState.scanFile(f.getPath());
		}
		int count = names.length;
		Host.waitFor(() -> AppState.getAllMediaIds().length >= count, 10000);
	}
}
