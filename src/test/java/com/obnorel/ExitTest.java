package com.obnorel;

import static com.obnorel.Hand.key;
import static com.obnorel.Hand.press;
import static com.obnorel.Hand.startPastFirstUse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.uucun.adsdk.UUAppConnect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Leaving the app: BACK on the main screen asks (dialog 7) and confirming logs the device out and
 * closes the ad SDK that the offer wall opened.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExitTest {
	@Test
	public void confirmingTheQuitQuestionLogsOutAndClosesTheApp() throws Exception {
		ActivityController<YYMusicMain> main = startPastFirstUse();
		Application app = RuntimeEnvironment.getApplication();
		key(main, KeyEvent.KEYCODE_BACK);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.gocheck), String.valueOf(shadowOf(ask).getMessage()));
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.get().isFinishing());

		key(main, KeyEvent.KEYCODE_BACK);
		int before = Host.server.actions().size();
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(Host.waitFor(() -> main.get().isFinishing(), 10000));
		assertTrue(Host.server.actions().subList(before, Host.server.actions().size())
				.contains("logout"));
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertEquals(YYMusicPlayService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void theMenuOpensTheOfferWallWhoseSdkTheExitCloses() throws Exception {
		ActivityController<YYMusicMain> main = startPastFirstUse();
		Hand.tapMenu(main.get(), "menu_offers");
		UUAppConnect ads = UUAppConnect.getInstance(AppState.context);
		assertTrue(ads.initialized && ads.offersShown);

		key(main, KeyEvent.KEYCODE_BACK);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(Host.waitFor(() -> ads.exited, 10000));
		assertFalse(UUAdController.initialized);
	}
}
