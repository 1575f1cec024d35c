package com.obnorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.obnorel.stage.YYMusicQMusic;
import com.obnorel.ui.SongWheel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The Q-song wheel, the first entry of the local list.
 */
@RunWith(RobolectricTestRunner.class)
public class QSongTest {
	private static void openFromLocalList() throws Exception {
		Hand.openLocal(0);
		AppState.screen.drawLayout();
	}

	/**
	 * Presses the ring at the given angle (0 at the top, clockwise) and lets the wheel draw.
	 */
	private static void pressRing(double degrees) throws Exception {
		// the ring picture is 240 pixels wide, placed at (160, 60) for a 480-pixel-wide screen
		int x = 280 + (int) (110 * Math.sin(Math.toRadians(degrees)));
		int y = 180 - (int) (110 * Math.cos(Math.toRadians(degrees)));
		Hand.touch(MotionEvent.ACTION_DOWN, x, y);
		Hand.touch(MotionEvent.ACTION_UP, x, y);
		AppState.screen.drawLayout();
	}

	@Test
	public void wheelSelectsASongAndPlayPlaysOrStopsItAfterTheGuideIsDismissed() throws Exception {
		Host.startApp();
		Hand.addSongs("s01", "s02", "s03");
		openFromLocalList();

		assertEquals("1", YYMusicApi.isDisplayQsong());
		Hand.tap("qsong_guide");
		assertEquals("0", YYMusicApi.isDisplayQsong());

		pressRing(270);
		assertEquals(2, SongWheel.selectedIndex);
		long chosen = AppState.getMediaId(2);
		assertEquals(String.valueOf(chosen), SongWheel.selectedMediaId);
		Hand.tap("qsong_play");
		assertEquals(chosen, AppState.getCurrentSongId());
		assertTrue(YYMusicApi.isPlaying());
		Hand.tap("qsong_play");
		assertFalse(YYMusicApi.isPlaying());

		// coming back, the wheel stands at the song last played and the guide stays away
		YYMusicApi.musicPlay();
		Hand.tap("qsong_back");
		openFromLocalList();
		assertEquals(String.valueOf(chosen), SongWheel.selectedMediaId);
		assertFalse(Hand.find("qsong_guide").isVisible());
	}

	@Test
	public void qSongActivityShowsTheWheelAndBackFinishesIt() throws Exception {
		Host.startApp();
		ActivityController<YYMusicQMusic> q = Robolectric.buildActivity(YYMusicQMusic.class).setup();
		Host.draw(AppState.screen);
		assertTrue(Hand.find("qsong_wheel") instanceof SongWheel);
		Hand.tap("qsong_back");
		assertTrue(q.get().isFinishing());
	}
}
