package com.obnorel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;

import com.obnorel.stage.YYMusicStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The now-playing list that the stage's options menu opens.
 */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingListTest {
	@Test
	public void listShowsTheQueueAndPlaysTheTappedRowThenBackGoesToTheStage() throws Exception {
		Host.startApp();
		Hand.addSongs("s01", "s02", "s03");
		AppState.openList("all_song");
		AppState.handleMenuAction("[api]musicPlayItem", 1);
		Host.idle();
		long[] queue = AppState.playbackService.getPlaylistIds();

		AppState.context.startActivity(new Intent("com.yiyun.yymusic.NOWPLAYING_LIST")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		ActivityController<?> list = Hand.openStarted();
		assertEquals("nowplaying_song", AppState.listType);
		long[] rows = new long[AppState.currentCursor.getCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = AppState.getMediaId(i);
		}
		assertArrayEquals(queue, rows);
		assertEquals(AppState.getSongTitle(queue[2]), YYMusicApi.getItemMusicNameByIndex(2));

		// the third row, 64 pixels high, below the title bar
		Rect bounds = Hand.find("nowplaying_list").getBounds();
		Hand.tapAt(bounds.centerX(), bounds.top + 2 * 64 + 32);
		assertEquals(queue[2], AppState.getCurrentSongId());
		assertTrue(YYMusicApi.isPlaying());

		Hand.tap("nowplaying_back");
		assertTrue(list.get().isFinishing());
		Intent stage = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(YYMusicStage.class.getName(), stage.getComponent().getClassName());
	}
}
