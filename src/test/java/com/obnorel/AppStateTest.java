package com.obnorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.a.a.a;
import com.obnorel.ui.LayoutGroup;
import com.obnorel.ui.TabHostView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * AppState, the shared state: the command dispatcher, the "[api]" finders and the settings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStateTest {
	@Test
	public void commandsCallTheApiSwitchLayoutsAndChain() throws Exception {
		Hand.startApp();
		a.events.clear();
		AppState.handleCommand("[api]staticQuangeUsage|[layout]/main.xml");
		assertEquals(Arrays.asList("a:quange", "a:p4", "a:qg", "a:qgt"), a.events);
		assertNotNull(Hand.widget("start_title"));
		AppState.handleCommand("[api]goBack");
		assertTrue(AppState.screen.rootLayout instanceof TabHostView);
		// name(text) reaches the String form: with no song sheet loaded there is nothing to fetch.
		AppState.handleCommand("[api]startDownloadTaogeMenuFile(0)");
		assertEquals(AppState.context.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadsRowStartsTheDownloadViewerByAction() throws Exception {
		Hand.startApp();
		Application app = RuntimeEnvironment.getApplication();
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		// The seventh row of the local list, "Downloads": the first tap puts the first-use guide
		// away, the second reaches the row.
		Hand.tapRow("local_main_list", 6);
		Hand.tapRow("local_main_list", 6);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("com.yiyun.yymusic.action.DOWNLOAD_VIEWER", started.getAction());
	}

	@Test
	public void apiFindersReturnYYMusicApiValues() throws Exception {
		Host.startApp();
		// A no-arg String getter (an instance method) and a no-arg int getter.
		assertEquals("1.0", AppState.invokeStringNoArg(AppState.findApiMethod("[api]getVersion")));
		assertEquals("1.0", AppState.resolveApiValue("[api]getVersion"));
		assertEquals("Local", AppState.resolveApiValue("Local"));
		AppState.showDownloadAlbumPage("1");
		assertEquals(1, AppState.invokeIntMethod(AppState.findApiMethod("[api]getautoDownloadAlbumPageStatus")));
		// A list row getter takes the row index.
		assertEquals(AppState.context.getString(R.string.local_al), AppState.invokeStringMethod(
				AppState.findLongApiMethod("[api]getMainListCaptionByIndex"), 2));
		// A long value, or the default when there is no such method.
		assertEquals(AppState.audioManager.getStreamMaxVolume(3), AppState.invokeLongApi("getMaxVolume", -1));
		assertEquals(10, AppState.invokeLongApi("noSuchValue", 10));
		assertNull(AppState.invokeStringNoArg(AppState.findApiMethod("[api]noSuchValue")));
	}

	@Test
	public void chosenTabIsRestoredAfterARestart() throws Exception {
		ActivityController<YYMusicMain> first = Hand.startApp();
		// The second indicator of the tab strip, "square".
		Hand.tap(((LayoutGroup) AppState.screen.rootLayout.getChildAt(0)).getChildAt(1));
		first.pause().stop().destroy();
		Hand.startApp();
		assertNotNull(Hand.widget("square_list"));
	}
}
