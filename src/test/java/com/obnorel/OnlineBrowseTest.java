package com.obnorel;

import static com.obnorel.Hand.find;
import static com.obnorel.Hand.startApp;
import static com.obnorel.Hand.tap;
import static com.obnorel.Hand.tapRow;
import static com.obnorel.Hand.waitRows;
import static java.util.Arrays.asList;
import static java.util.Collections.frequency;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.TextView;

import com.obnorel.ui.LayoutGroup;
import com.obnorel.ui.TabHostView;
import com.obnorel.ui.Widget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The online tabs against the replacement server: the square with its banner and three levels,
 * the special topics and the song sheet, as a user taps through them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineBrowseTest {
	static final List<String> TOP_OF_THE_WEEK = asList("Morning Light", "Paper Boats", "Blue Harbour",
			"Late Train", "月光小路");

	/** The song named in the download dialog that opened last. */
	static String dialogSong() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_name)).getText().toString();
	}

	/** Waits until the row's icon shows the server's file. */
	static boolean showsImage(String list, int row, String file) throws InterruptedException {
		Widget icon = ((LayoutGroup) find(list)).getChildAt(row).find("icon");
		return Host.waitFor(() -> Host.server.fileUrl(file).equals(
				ReflectionHelpers.getField(ReflectionHelpers.getField(icon, "primaryBitmap"), "path")), 8000);
	}

	@Test
	public void squareListsTheCategoriesAndOpensTheirLevels() throws Exception {
		startApp();
		tap("tab_square");
		assertEquals(asList("新歌 New Songs", "Charts", "High Quality", "Albums", "Popular", "Dances"),
				waitRows("square_list", "line1", asList("新歌 New Songs", "Charts", "High Quality",
						"Albums", "Popular", "Dances")));
		// Each row shows its category's icon once it is downloaded.
		assertTrue(showsImage("square_list", 0, "icons/cat1.png"));
		tapRow("square_list", 1);
		assertEquals(asList("Top of the Week", "Quiet Evenings"),
				waitRows("list", "line1", asList("Top of the Week", "Quiet Evenings")));
		assertEquals("Charts", YYMusicApi.getSquareMenuLevel2Title());
		// A list of three songs shows the last one's cover too.
		tapRow("list", 1);
		List<String> quiet = asList("Blue Harbour", "Late Train", "晚风");
		assertEquals(quiet, waitRows("list", "line1", quiet));
		assertTrue(showsImage("list", 2, "covers/s06.png"));
		tap("back");
		waitRows("list", "line1", asList("Top of the Week", "Quiet Evenings"));
		tapRow("list", 0);
		assertEquals(TOP_OF_THE_WEEK, waitRows("list", "line1", TOP_OF_THE_WEEK));
		tapRow("list", 2);
		assertEquals("Blue Harbour", dialogSong());
		tap("back");
		tap("back");
		assertTrue(AppState.screen.rootLayout instanceof TabHostView);
	}

	@Test
	public void theAdBannerOpensTheSongsOfItsList() throws Exception {
		startApp();
		tap("tab_square");
		Host.waitFor(() -> ((List) ReflectionHelpers.getField(find("adPanel"), "slides")).size() == 3, 8000);
		tap("adPanel");
		assertEquals(TOP_OF_THE_WEEK, waitRows("list", "line1", TOP_OF_THE_WEEK));
		assertEquals("Top of the Week", YYMusicApi.squareADMenuGetTitle());
		tapRow("list", 4);
		assertEquals("月光小路", dialogSong());
	}

	@Test
	public void topicsShowTheirIconsAndPageTheirSongs() throws Exception {
		startApp();
		tap("tab_specialtopic");
		assertTrue(Host.waitFor(() -> ReflectionHelpers.getField(find("topic3"), "image") != null, 8000));
		tap("topic_tile0");
		List<String> first = asList("Blue Harbour", "Late Train", "晚风", "Paper Boats");
		assertEquals(first, waitRows("list", "line1", first));
		tap("next_page");
		List<String> second = asList("Long Way Home", "Morning Light");
		assertEquals(second, waitRows("list", "line1", second));
		// The second page is shorter than the first: it is the last.
		tap("next_page");
		assertEquals(2, SpecialTopics.songPageNo);
		tap("previous_page");
		assertEquals(first, waitRows("list", "line1", first));
		tapRow("list", 2);
		assertEquals("晚风", dialogSong());
		// The topic with content id 10 lists more topics, each opening its songs.
		tap("back");
		tap("topic_tile3");
		assertEquals(asList("Acoustic", "Morning"), waitRows("list", "line1", asList("Acoustic", "Morning")));
		tapRow("list", 0);
		assertEquals(asList("Paper Boats", "Late Train"),
				waitRows("list", "line1", asList("Paper Boats", "Late Train")));
	}

	@Test
	public void theSongSheetAddsEachPageBelowTheLast() throws Exception {
		// A fresh process starts at the first page.
		ReflectionHelpers.setStaticField(SongSheetController.class, "currentPage", 1);
		startApp();
		tap("tab_recommend");
		List<String> page1 = asList("Morning Light", "Paper Boats", "Blue Harbour", "Late Train");
		assertEquals(page1, waitRows("song_sheet_list", "line1", page1));
		int finds = frequency(Host.server.actions(), "find");
		// asked for offline, the next page is still the one that loads once the network is back
		ConnectivityManager cm = (ConnectivityManager) AppState.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getActiveNetworkInfo();
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).setActiveNetworkInfo(null);
		tap("song_sheet_more");
		assertEquals(AppState.context.getString(R.string.no_network_title),
				shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		shadowOf(cm).setActiveNetworkInfo(wifi);
		tap("song_sheet_more");
		List<String> both = asList("Morning Light", "Paper Boats", "Blue Harbour", "Late Train",
				"月光小路", "晚风", "Copper Sky", "Long Way Home");
		assertEquals(both, waitRows("song_sheet_list", "line1", both));
		tap("song_sheet_more");
		assertEquals(finds + 1, frequency(Host.server.actions(), "find"));
		tapRow("song_sheet_list", 5);
		assertEquals("晚风", dialogSong());
	}

	@Test
	public void withoutANetworkATabSaysSoAndAsksNothing() throws Exception {
		startApp();
		ConnectivityManager cm = (ConnectivityManager) AppState.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).setActiveNetworkInfo(null);
		int before = Host.server.actions().size();
		tap("tab_recommend");
		assertEquals(AppState.context.getString(R.string.no_network_title),
				shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		assertEquals(before, Host.server.actions().size());
	}

	@Test
	public void rowsAreCachedForTheDayAndOtherDaysDropped() throws Exception {
		startApp();
		ContentValues stale = new ContentValues();
		stale.put("name", "Yesterday's category");
		stale.put("date", "2000-01-01");
		stale.put("pageno", "1");
		stale.put("parent", "0");
		assertNotNull(AppState.contentResolver.insert(Uri.parse(SquareCache.URI_LEVEL1), stale));
		int finds = frequency(Host.server.actions(), "find");
		tap("tab_square");
		List<String> today = asList("新歌 New Songs", "Charts", "High Quality", "Albums", "Popular", "Dances");
		assertEquals(today, waitRows("square_list", "line1", today));
		tap("tab_local");
		tap("tab_square");
		assertEquals(today, waitRows("square_list", "line1", today));
		assertEquals(finds + 1, frequency(Host.server.actions(), "find"));
	}
}
