package com.obnorel;

import static com.obnorel.Hand.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.ListView;

import com.obnorel.ui.LayoutGroup;
import com.obnorel.ui.Widget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalLibraryTest {
	@Test
	public void theFirstStartScansTheDeviceAndQueuesWhatItFound() throws Exception {
		File music = putSongs("Music", "s01", "s03");
		putSongs("Music/Deep/Er", "s07");
		Files.write(new File(music, "notes.txt").toPath(), new byte[] { 1, 2, 3 });
		click(startAndScan(), DialogInterface.BUTTON_POSITIVE);
		long[] queue = AppState.playbackService.getPlaylistIds();
		Arrays.sort(queue);
		assertArrayEquals(AppState.getAllMediaIds(), queue);
		// The walk goes into sub-folders and takes only audio files.
		assertEquals(3, queue.length);
		String paths = "";
		for (long id : queue) {
			paths += AppState.getPath(id) + ";";
		}
		assertTrue(paths, paths.contains("/Music/Deep/Er/s07.mp3;"));
	}

	@Test
	public void theListsShowTheTagsAndOpenTheirSongs() throws Exception {
		putSongs("Music", "s01", "s03", "s05");
		putSongs("Music/More", "s02");
		click(startAndScan(), DialogInterface.BUTTON_POSITIVE);
		openLocal(1);
		// Names sort by their phonetic key: "yueguangxiaolu" after the Latin names.
		assertEquals(4, rows("all_song_list"));
		assertEquals("Blue Harbour", cell("all_song_list", 0, "line1"));
		assertEquals("The Quiet Hours", cell("all_song_list", 0, "line2"));
		assertEquals("月光小路", cell("all_song_list", 3, "line1"));
		tap("back");
		openLocal(2);
		assertEquals("First Steps", cell("album_list", 0, "line1"));
		tap(row("album_list", 0));
		assertEquals("First Steps", AppState.resolveApiValue("[api]musicGetSelectedAlbum"));
		assertEquals(2, rows("album_song_list"));
		assertEquals("Morning Light", cell("album_song_list", 0, "line1"));
		tap("back");
		tap("back");
		openLocal(3);
		assertEquals("Lina Park", cell("artist_list", 0, "line1"));
		assertEquals("2 songs", cell("artist_list", 0, "line2"));
		tap(row("artist_list", 0));
		assertEquals("First Steps", cell("artist_album_list", 0, "line1"));
		tap("artist_songs");
		assertEquals(2, rows("artist_song_list"));
		tap("back");
		tap(row("artist_album_list", 0));
		assertEquals("Paper Boats", cell("artist_album_song_list", 1, "line1"));
		tap("back");
		tap("back");
		tap("back");
		openLocal(5);
		assertEquals(2, rows("folder_list"));
		assertTrue(cell("folder_list", 1, "line1").endsWith("/Music/More"));
		assertEquals("1 songs", cell("folder_list", 1, "line2"));
		tap(row("folder_list", 1));
		assertEquals("Paper Boats", cell("folder_song_list", 0, "line1"));
	}

	@Test
	public void aScanOfChosenFoldersAddsTheirSongs() throws Exception {
		putSongs("Music", "s01");
		click(startAndScan(), DialogInterface.BUTTON_POSITIVE);
		// A folder scanned again adds only its new song.
		File chosen = putSongs("Music", "s07");
		putSongs("Other", "s08");
		openLocal(1);
		tap("scan");
		YYMusicScanActivity screen = startNext(YYMusicScanActivity.class);
		// Every folder starts ticked: untick all, then tick the chosen one.
		screen.reverseButton.performClick();
		int row = Arrays.asList(screen.scanPaths).indexOf(chosen.getPath());
		shadowOf(screen.fileList).performItemClick(row);
		screen.scanButton.performClick();
		AlertDialog scan = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(Host.waitFor(() -> "Scan complete".equals(shadowOf(scan).getTitle().toString()), 20000));
		click(scan, DialogInterface.BUTTON_POSITIVE);
		screen.backButton.performClick();
		tap("back");
		openLocal(1);
		assertEquals(2, rows("all_song_list"));
		assertEquals("Copper Sky", cell("all_song_list", 0, "line1"));
		assertEquals("Morning Light", cell("all_song_list", 1, "line1"));
	}

	@Test
	public void aListOfMoreThanTenSongsHasLetterRowsAndASideIndexThatScrollsToALetter() throws Exception {
		startPastFirstUse();
		addSongs("s01", "s02", "s03", "s04", "s05", "s06", "s07", "s08", "s01_low", "s02_low", "s03_low", "s04_low");
		openLocal(1);
		Widget list = find("all_song_list");
		LayoutGroup letters = ReflectionHelpers.getField(list, "letterViews");
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < letters.getChildCount(); i++) {
			shown.add(text(letters.getChildAt(i)));
		}
		// the first letters of the phonetic keys: 晚风 is wanfeng, 月光小路 yueguangxiaolu
		assertEquals(Arrays.asList("b", "c", "l", "m", "p", "w", "y"), shown);
		// The side index has the top, then a to z: m is its fourteenth slot.
		Rect index = ((Widget) ReflectionHelpers.getField(list, "indexSelector")).getBounds();
		tapAt(index.centerX(), index.top + 13 * index.height() / 27 + 4);
		assertEquals("Morning Light", cell("all_song_list", 6, "line1"));
		// its first song right under the letter row
		assertEquals(list.getBounds().top + 40, row("all_song_list", 6).getBounds().top);
		// a touch in the lower half of b's slot is still b: back to the top
		tapAt(index.centerX(), index.top + 3 * index.height() / 27 - 3);
		assertEquals(list.getBounds().top + 40, row("all_song_list", 0).getBounds().top);
	}

	@Test
	public void searchFindsASongByNameAndPlaysIt() throws Exception {
		putSongs("Music", "s01", "s03", "s04");
		click(startAndScan(), DialogInterface.BUTTON_POSITIVE);
		openLocal(1);
		tap("search");
		YYMusicSearchActivity search = startNext(YYMusicSearchActivity.class);
		search.searchEdit.setText("harb");
		ListView results = search.resultList;
		assertEquals(1, results.getAdapter().getCount());
		assertEquals("Blue Harbour\nThe Quiet Hours", results.getAdapter().getItem(0));
		shadowOf(results).performItemClick(0);
		Host.idle();
		assertEquals("Blue Harbour", AppState.getSongTitle(AppState.getCurrentSongId()));
	}

	@Test
	public void songInfoShowsTheTagsOfTheChosenSong() throws Exception {
		File music = putSongs("Music", "s01", "s03");
		click(startAndScan(), DialogInterface.BUTTON_POSITIVE);
		openLocal(1);
		tap(row("all_song_list", 1).find("options"));
		choose(2);
		assertEquals("Morning Light", shown("detailGetTitle"));
		assertEquals("Lina Park", shown("detailGetArtist"));
		assertEquals("First Steps", shown("detailGetAlbum"));
		assertEquals("Unknown", shown("detailGetYear"));
		assertEquals("mp3", shown("detailGetgExt"));
		assertEquals(new File(music, "s01.mp3").getPath(), shown("detailGetFullFileName"));
		// what the file's audio header tells, and its size (62,626 bytes)
		assertEquals("128", shown("detailGetBitRate"));
		assertEquals("44100", shown("detailGetSampleRate"));
		assertEquals("16", shown("detailGetSampleBits"));
		assertEquals("1", shown("detailGetChannelNum"));
		assertEquals("0.06MB", shown("detailGetFileSize"));
		tap("back");
		assertEquals("Blue Harbour", cell("all_song_list", 0, "line1"));
	}

	@Test
	public void deleteRemovesTheSongsFileAndRowAndLeavesAListItEmptied() throws Exception {
		File music = putSongs("Music", "s01", "s02", "s03");
		click(startAndScan(), DialogInterface.BUTTON_POSITIVE);
		openLocal(2);
		tap(row("album_list", 1));
		assertEquals(1, rows("album_song_list"));
		tap(row("album_song_list", 0).find("options"));
		choose(3);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete Blue Harbour?", shadowOf(confirm).getMessage().toString());
		click(confirm, DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(music, "s03.mp3").exists());
		// The album's only song is gone, so the screen is back at the albums.
		assertNotNull(widget("album_list"));
		tap("back");
		openLocal(1);
		assertEquals(2, rows("all_song_list"));
		// the song deleted next is the one playing
		tap(row("all_song_list", 0));
		assertEquals("Morning Light", AppState.playbackService.getTitle());
		tap(row("all_song_list", 0).find("options"));
		choose(3);
		confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete Morning Light?", shadowOf(confirm).getMessage().toString());
		click(confirm, DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(music, "s01.mp3").exists());
		assertEquals(1, rows("all_song_list"));
		assertEquals("Paper Boats", cell("all_song_list", 0, "line1"));
		// the song after it plays in its place
		assertEquals("Paper Boats", AppState.playbackService.getTitle());
		assertTrue(YYMusicApi.isPlaying());
	}

	@Test
	public void favouritesTakeASongFromItsOptionsAndGiveItBack() throws Exception {
		putSongs("Music", "s01", "s03");
		click(startAndScan(), DialogInterface.BUTTON_POSITIVE);
		openLocal(1);
		tap(row("all_song_list", 0).find("options"));
		choose(1);
		tap("back");
		openLocal(4);
		assertEquals("我的最爱", cell("playlist_list", 0, "line1"));
		assertEquals("1 songs", cell("playlist_list", 0, "line2"));
		tap(row("playlist_list", 0));
		assertEquals("Blue Harbour", cell("playlist_song_list", 0, "line1"));
		// Inside the favourites a song's options remove it from them.
		tap(row("playlist_song_list", 0).find("options"));
		assertEquals("Remove from favourites", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[1]);
		choose(1);
		assertEquals(0, rows("playlist_song_list"));
	}

	@Test
	public void aSongBecomesTheRingtoneOrTheAlarm() throws Exception {
		File music = putSongs("Music", "s01", "s03");
		click(startAndScan(), DialogInterface.BUTTON_POSITIVE);
		openLocal(1);
		Context app = RuntimeEnvironment.getApplication();
		tap(row("all_song_list", 1).find("options"));
		choose(0);
		choose(0);
		assertEquals(Uri.fromFile(new File(music, "s01.mp3")), RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
		tap(row("all_song_list", 0).find("options"));
		choose(0);
		choose(1);
		assertEquals(Uri.fromFile(new File(music, "s03.mp3")), RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
	}
}
