package com.obnorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;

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
	/** Taps the centre of the index-th child of the named group (or of the root). */
	private static void tap(String group, int index) {
		LayoutGroup g = (LayoutGroup) (group == null ? AppState.screen.rootLayout.getChildAt(0)
				: AppState.screen.rootLayout.find(group));
		Rect r = g.getChildAt(index).getBounds();
		AppState.screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
		AppState.screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
	}

	@Test
	public void commandsCallTheApiSwitchLayoutsAndChain() throws Exception {
		Host.startApp();
		Host.draw(AppState.screen);
		a.events.clear();
		AppState.handleCommand("[api]staticQuangeUsage|[layout]/main.xml");
		assertEquals(Arrays.asList("a:quange", "a:p4", "a:qg", "a:qgt"), a.events);
		assertNotNull(AppState.screen.rootLayout.find("start_title"));
		AppState.handleCommand("[api]goBack");
		assertTrue(AppState.screen.rootLayout instanceof TabHostView);
		// name(text) reaches the String form: with no song sheet loaded there is nothing to fetch.
		AppState.handleCommand("[api]startDownloadTaogeMenuFile(0)");
		assertEquals(AppState.context.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadsRowStartsTheDownloadViewerByAction() throws Exception {
		Host.startApp();
		Host.draw(AppState.screen);
		Application app = RuntimeEnvironment.getApplication();
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		// The seventh row of the local list, "Downloads": the first tap puts the first-use guide
		// away, the second reaches the row.
		tap("local_main_list", 6);
		tap("local_main_list", 6);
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
		ActivityController<YYMusicMain> first = Host.startApp();
		Host.draw(AppState.screen);
		// The second indicator of the tab strip, "square".
		tap(null, 1);
		Host.idle();
		first.pause().stop().destroy();
		Host.startApp();
		Host.draw(AppState.screen);
		assertNotNull(AppState.screen.rootLayout.find("square_list"));
	}
}
