package com.obnorel;

import static com.obnorel.Hand.key;
import static com.obnorel.Hand.startApp;
import static com.obnorel.Hand.startPastFirstUse;
import static com.obnorel.Hand.tap;
import static com.obnorel.Hand.tapAt;
import static com.obnorel.Hand.widget;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.KeyEvent;

import com.obnorel.ui.Widget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The main screen: its local list, BACK, the MENU panel and the manual and feedback it opens, the
 * tabs, and the first-use guide.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
	private static final int ROW = 64;

	@Test
	public void tappingALocalEntryOpensItsScreenAndBackReturns() throws Exception {
		ActivityController<YYMusicMain> main = startPastFirstUse();
		Object dialogBefore = ShadowAlertDialog.getLatestAlertDialog();
		Rect list = widget("local_main_list").getBounds();
		tapAt(list.centerX(), list.top + ROW + ROW / 2);
		assertEquals("skin/local_all_song.xml", AppState.screen.currentLayoutName);
		assertNotNull(widget("all_song_list"));

		key(main, KeyEvent.KEYCODE_BACK);
		assertEquals("skin/main_tab.xml", AppState.screen.currentLayoutName);
		assertNotNull(widget("local_main_list"));
		// Back below the first layout returns; it does not ask to quit.
		assertEquals(dialogBefore, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(main.get().isFinishing());
	}

	@Test
	public void menuShowsThePanelWhoseEntryOpensTheManualThatItsBackButtonCloses()
			throws Exception {
		ActivityController<YYMusicMain> main = startPastFirstUse();
		key(main, KeyEvent.KEYCODE_MENU);
		assertTrue(AppState.screen.rootLayout.isActiveVisible());
		key(main, KeyEvent.KEYCODE_MENU);
		assertFalse(AppState.screen.rootLayout.isActiveVisible());

		key(main, KeyEvent.KEYCODE_MENU);
		Widget panel = AppState.screen.rootLayout.getActiveChild();
		tap(panel.find("menu_manual"));
		assertFalse(AppState.screen.rootLayout.isActiveVisible());
		YYMusicManual manual = Hand.startNext(YYMusicManual.class);
		manual.findViewById(R.id.manual_back).performClick();
		assertTrue(manual.isFinishing());
	}

	@Test
	public void theMenuPanelOpensTheFeedbackScreen() throws Exception {
		ActivityController<YYMusicMain> main = startPastFirstUse();
		Hand.tapMenu(main.get(), "menu_feedback");
		Hand.startNext(YYMusicAdviceActivity.class);
	}

	@Test
	public void theChosenTabIsStoredAndComesBackOnTheNextStart() throws Exception {
		ActivityController<YYMusicMain> main = startPastFirstUse();
		tap("tab_recommend");
		assertEquals("recommend", AppState.getPreference("selTag"));
		assertNull(widget("local_main_list"));
		main.pause().stop().destroy();

		startApp();
		assertNull(widget("local_main_list"));
		tap("tab_local");
		assertEquals("local", AppState.getPreference("selTag"));
		assertNotNull(widget("local_main_list"));
	}

	@Test
	public void theFirstUseGuideLiesOverTheListUntilTapped() throws Exception {
		startApp();
		Widget guide = widget("main_guide");
		assertTrue(guide.isEnabledByState());
		Rect list = widget("local_main_list").getBounds();
		tapAt(list.centerX(), list.top + ROW + ROW / 2);
		assertEquals("skin/main_tab.xml", AppState.screen.currentLayoutName);
		assertEquals("0", YYMusicApi.isDisplayMain());

		tapAt(list.centerX(), list.top + ROW + ROW / 2);
		assertEquals("skin/local_all_song.xml", AppState.screen.currentLayoutName);
	}
}
