package com.obnorel;

import static com.obnorel.DownloadSteps.*;
import static com.obnorel.Hand.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obnorel.protocols.YYMusicDwoanloadTaskProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The downloaded songs and dances in the download manager (job 36): play, details, delete, and
 * the default dance.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadedFilesTest {
	@After
	public void exit() {
		AppState.releaseDownloadManager();
	}

	@Test
	public void aDownloadedSongPlaysShowsItsDetailsAndIsDeleted() throws Exception {
		startApp();
		openSquareCategory(0);
		cacheSquareRow(0);
		File song = music("Morning Light-Lina Park.mp3");
		String library = "content://yymedia/yymusic/meta";
		assertTrue(Host.waitFor(() -> count(library, "path=?", song.getPath()) == 1, 10000));
		tap("tab_local");
		openDownloadManager();
		assertEquals("1", shown("songs_count"));
		tap("downloaded_songs_button");
		tapRow("downloaded_songs", 0);
		assertEquals(song.getPath(), AppState.playbackService.getPath());
		tap("manage_songs");
		tapRow("downloaded_songs", 0);
		choose(1);
		assertEquals("Morning Light", shown("name"));
		assertEquals(song.getPath(), shown("path"));
		assertEquals("0.06MB", shown("size"));
		tap("back");
		tapRow("downloaded_songs", 0);
		choose(0);
		ok();
		assertFalse(song.exists());
		assertEquals(0, rows("downloaded_songs"));
		assertEquals(0, count(library, "path=?", song.getPath()));
	}

	@Test
	public void aDownloadedDanceBecomesTheDefaultShowsItsDetailsAndIsDeleted() throws Exception {
		startApp();
		openSquareCategory(5);
		cacheSquareRow(0);
		File dance = new File(AppState.danceDir, "Spin.dac");
		assertTrue(Host.waitFor(() -> downloaded(dance, "dances/spin.dac")
				&& count(YYMusicDwoanloadTaskProvider.getContentUri().toString(), "status=?", "2") == 1, 10000));
		tap("tab_local");
		openDownloadManager();
		tap("downloaded_dance_button");
		tapRow("downloaded_dance", 0);
		choose(0);
		assertEquals(dance.getPath(), AppState.getPreference("selDanceFile"));
		assertEquals("Set as the default dance", ShadowToast.getTextOfLatestToast());
		tapRow("downloaded_dance", 0);
		choose(2);
		assertEquals("Spin", shown("name"));
		assertEquals(dance.getPath(), shown("path"));
		assertEquals("0.06MB", shown("size"));
		tap("back");
		tapRow("downloaded_dance", 0);
		choose(1);
		ok();
		assertFalse(dance.exists());
		assertEquals(0, rows("downloaded_dance"));
	}
}
