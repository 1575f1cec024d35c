package com.obnorel;

import static com.obnorel.DownloadSteps.*;
import static com.obnorel.Hand.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import com.obnorel.protocols.YYMusicDwoanloadTaskProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;

/**
 * Caching online songs (job 33; dances in DownloadedFilesTest), the download quality (job 37)
 * and installing a downloaded APK (job 51), against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadsTest {
	@After
	public void exit() {
		AppState.releaseDownloadManager();
	}

	@Test
	public void aSquareSongIsCachedIntoTheMusicFolderAndScannedIntoTheLibrary() throws Exception {
		startApp();
		openSquareCategory(0);
		cacheSquareRow(0);
		assertEquals("Added to downloads", ShadowToast.getTextOfLatestToast());
		File song = music("Morning Light-Lina Park.mp3");
		// On Wi-Fi the automatic quality takes the high link.
		assertTrue(Host.waitFor(() -> downloaded(song, "songs/s01.mp3"), 10000));
		assertTrue(Host.waitFor(() -> count("content://yymedia/yymusic/meta", "path=?", song.getPath()) == 1, 10000));
	}

	@Test
	public void aSearchResultIsCachedIntoTheMusicFolder() throws Exception {
		startApp();
		// What the search button does with the typed word; the result list then opens its rows.
		AppState.searchOnline("Harbour", 1);
		assertTrue(Host.waitFor(() -> count("content://yymedia_online/search_result", null) > 0, 10000));
		AppState.openList("net_search");
		YYMusicApi.getNetDownload(0);
		Host.idle();
		ok();
		assertEquals("Blue Harbour added to downloads", ShadowToast.getTextOfLatestToast());
		assertTrue(Host.waitFor(() -> downloaded(music("Blue Harbour-The Quiet Hours.mp3"), "songs/s03.mp3"), 10000));
	}

	@Test
	public void theLowQualityChoiceCachesTheAacLink() throws Exception {
		startApp();
		YYMusicApi.chooseDownloadMusicQulity();
		Host.idle();
		choose(1);
		ok();
		assertEquals("Low quality (saves data)", YYMusicApi.getDownloadMusicQulity());
		openSquareCategory(0);
		cacheSquareRow(1);
		assertTrue(Host.waitFor(() -> downloaded(music("Blue Harbour-The Quiet Hours.mp3"), "songs/s03_low.mp3"), 10000));
	}

	@Test
	public void aQueuedOrLinklessItemIsNotQueuedAgain() throws Exception {
		startApp();
		openSquareCategory(0);
		cacheSquareRow(0);
		cacheSquareRow(0);
		assertEquals("This file is already in the download list", ShadowToast.getTextOfLatestToast());
		// The server sends an item without links.
		ContentValues none = new ContentValues();
		none.put("url", "");
		none.put("aacurl", "");
		AppState.contentResolver.update(Uri.parse(SquareCache.URI_LEVEL2), none, "url LIKE ?",
				new String[] { "%/s03.mp3%" });
		cacheSquareRow(1);
		assertEquals("No download link", ShadowToast.getTextOfLatestToast());
		assertEquals(1, count(YYMusicDwoanloadTaskProvider.getContentUri().toString(), null));
	}

	@Test
	public void downloadedApksAreInstalled() throws Exception {
		startApp();
		// The update asked for (settings, or the update dialog) downloads the new version.
		AppState.handleCommand("[api]updateApp");
		assertInstalled(new File(AppState.sdcardPath, "YYMusic.apk"));
		// An APK that a square ad offers is queued as a download task and installed once complete.
		tap("tab_square");
		assertTrue(Host.waitFor(() -> SquareCache.adList != null && SquareCache.adList.size() == 3, 10000));
		// The banner's third slide, numbered as the banner numbers its slides.
		HashMap ad = (HashMap) SquareCache.adList.get(2);
		ad.put("serN", "3");
		new AdClickHandler().onItemClick(ad);
		Host.idle();
		ok();
		assertInstalled(new File(AppState.sdcardPath, "yymusic-2.0.0.apk"));
	}

	private static void assertInstalled(File apk) throws Exception {
		Intent[] install = new Intent[1];
		assertTrue(Host.waitFor(() -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) {
				install[0] = i;
			}
			return install[0] != null;
		}, 10000));
		assertEquals(Uri.fromFile(apk), install[0].getData());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertTrue(downloaded(apk, "apk/yymusic-2.0.0.apk"));
	}
}
