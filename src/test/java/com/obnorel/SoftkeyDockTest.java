package com.obnorel;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import com.obnorel.geom.sprite.Sprite;
import com.obnorel.ui.SoftkeyPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The soft-key dock, opened from the foot of the settings list.
 */
@RunWith(RobolectricTestRunner.class)
public class SoftkeyDockTest {
	private static SoftkeyPanel openDock() throws Exception {
		Hand.openSettings(Host.startApp().get());
		Hand.openStarted();
		// the row is below the fold: scroll the list up
		drag(240, 600, 240, 300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Hand.tap("soft_keys");
		AppState.screen.drawLayout();
		return (SoftkeyPanel) Hand.find("dock");
	}

	private static void drag(int x0, int y0, int x1, int y1) {
		Hand.touch(MotionEvent.ACTION_DOWN, x0, y0);
		for (int i = 1; i <= 4; i++) {
			Hand.touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
			AppState.screen.drawLayout();
		}
		Hand.touch(MotionEvent.ACTION_UP, x1, y1);
		AppState.screen.drawLayout();
	}

	private static int[] centre(SoftkeyPanel dock, int item, boolean slot) {
		Sprite s = (Sprite) dock.getItems().get(item);
		return new int[] { (slot ? s.getPosX() : s.getOriginX()) + 40,
				(slot ? s.getPosY() : s.getOriginY()) + 40 };
	}

	@Test
	public void keysDraggedOntoAndAlongTheBarKeepTheirOrderAfterARestart() throws Exception {
		SoftkeyPanel dock = openDock();
		assertArrayEquals(new int[] { 0, 1, 2, 3 }, dock.getOrder());

		// along the bar: the first key moves to the third place, the two it passes move up
		int[] first = centre(dock, 0, true);
		int[] third = centre(dock, 2, true);
		drag(first[0], first[1], third[0], third[1]);
		assertArrayEquals(new int[] { 1, 2, 0, 3 }, dock.getOrder());
		// from the keys above: the sixth key takes the first slot
		int[] sixth = centre(dock, 5, false);
		int[] slot = centre(dock, 1, true);
		drag(sixth[0], sixth[1], slot[0], slot[1]);
		assertArrayEquals(new int[] { 5, 2, 0, 3 }, dock.getOrder());

		dock = openDock();
		assertArrayEquals(new int[] { 5, 2, 0, 3 }, dock.getOrder());
	}
}
