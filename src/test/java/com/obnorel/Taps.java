package com.obnorel;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.obnorel.ui.LayoutGroup;
import com.obnorel.ui.Widget;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's finger on the drawn screen: taps reach widgets through the screen's own touch
 * dispatch, and list rows are read back as the user sees them.
 */
public final class Taps {
	private Taps() {
	}

	/**
	 * Starts the app as a user would, on a phone whose screen has a surface to draw on.
	 */
	static void startApp() throws Exception {
		Host.startApp();
		Host.draw(AppState.screen);
	}

	static Widget find(String name) {
		return AppState.screen.rootLayout.find(name);
	}

	static void tapAt(int x, int y) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		AppState.screen.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		AppState.screen.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		Host.idle();
	}

	public static void tap(String name) throws InterruptedException {
		Widget w = find(name);
		tapAt(w.getBounds().centerX(), w.getBounds().centerY());
	}

	public static void tapRow(String list, int row) throws InterruptedException {
		Widget w = ((LayoutGroup) find(list)).getChildAt(row);
		tapAt(w.getBounds().centerX(), w.getBounds().centerY());
	}

	static String text(Widget w) {
		return ReflectionHelpers.getField(w, "text");
	}

	/**
	 * The text of one cell in every row the list shows.
	 */
	public static List<String> rows(String list, String cell) {
		List<String> texts = new ArrayList<String>();
		LayoutGroup l = (LayoutGroup) find(list);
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
}
