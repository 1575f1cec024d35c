package com.obnorel;

import static com.obnorel.DownloadSteps.*;
import static com.obnorel.Hand.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import server.ReplacementServer;

/**
 * The download manager's task list (job 35) and the queue and resume rules it rests on. The
 * server sends files slowly here, so that tasks stay in the list long enough to be tapped.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadManagerTest {
	@After
	public void exit() {
		AppState.releaseDownloadManager();
		ReplacementServer.fileChunkDelay = 0;
	}

	private static void queueSongs(int count) throws Exception {
		startApp();
		openSquareCategory(0);
		for (int row = 0; row < count; row++) {
			cacheSquareRow(row);
		}
	}

	@Test
	public void theTaskListStopsStartsAndRemovesTasks() throws Exception {
		ReplacementServer.fileChunkDelay = 2000;
		queueSongs(3);
		tap("tab_local");
		YYMusicBaseActivity viewer = openDownloadManager();
		assertEquals(3, rows("downloading"));
		assertEquals("3", shown("tasks_count"));
		tapRow("downloading", 0);
		assertEquals("0", AppState.getStatus(0));
		tapRow("downloading", 0);
		assertNotEquals("0", AppState.getStatus(0));
		tap("manage_tasks");
		tapRow("downloading", 0);
		choose(0);
		ok();
		assertEquals(2, rows("downloading"));
		tapRow("downloading", 0);
		choose(1);
		ok();
		assertEquals(0, rows("downloading"));
		assertEquals(0, new File(AppState.musicDir).list().length);
		tap("back");
		tap("back");
		assertTrue(viewer.isFinishing());
		assertEquals("com.yiyun.yymusic.action.MAIN_LIST_VIEWER",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}

	@Test
	public void oneTaskDownloadsAtATimeInTheOrderQueued() throws Exception {
		ReplacementServer.fileChunkDelay = 100;
		queueSongs(2);
		boolean[] waited = { false };
		assertTrue(Host.waitFor(() -> {
			String first = status(1);
			String second = status(2);
			assertFalse("1".equals(first) && "1".equals(second));
			if ("1".equals(second)) {
				assertEquals("2", first);
			}
			waited[0] |= "1".equals(first) && "4".equals(second);
			return "2".equals(second);
		}, 20000));
		assertTrue(waited[0]);
	}

	@Test
	public void aStoppedDownloadResumesFromWhereItStopped() throws Exception {
		ReplacementServer.fileChunkDelay = 300;
		queueSongs(1);
		tap("tab_local");
		openDownloadManager();
		File song = music("Morning Light-Lina Park.mp3");
		File part = new File(song.getPath() + ".temp");
		assertTrue(Host.waitFor(() -> part.length() > 0, 10000));
		tapRow("downloading", 0);
		long stopped;
		do {
			stopped = part.length();
			Host.waitFor(() -> false, 600);
		} while (part.length() != stopped);
		assertTrue(stopped < served("songs/s01.mp3").length);
		assertFalse(song.exists());
		tapRow("downloading", 0);
		assertTrue(Host.waitFor(() -> downloaded(song, "songs/s01.mp3"), 20000));
		assertTrue(Host.server.fileGets().contains("songs/s01.mp3 bytes=" + stopped + "-"));
		assertFalse(part.exists());
	}
}
