package com.obnorel;

import static com.obnorel.Hand.startApp;
import static com.obnorel.Hand.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.TextView;

import com.obnorel.protocols.NetTraffic;
import com.obnorel.protocols.V5ProtocolClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.Vector;

import server.ReplacementServer;

/**
 * What the app asks of the server besides lists: the device id and session, the update check,
 * feedback, and the count of the bytes it moved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineServiceTest {
	@Test
	public void aNewDeviceRegistersAndOpensASessionOnItsFirstOnlineCall() throws Exception {
		startApp();
		// A new install: the client holds no id, server list or session yet (cleared once this
		// app runs, so that no earlier test's work can register for it).
		ReflectionHelpers.setStaticField(V5ProtocolClient.class, "deviceId", "");
		ReflectionHelpers.setStaticField(V5ProtocolClient.class, "sessionId", null);
		ReflectionHelpers.setStaticField(V5ProtocolClient.class, "serverList", new Vector());
		int before = Host.server.actions().size();
		tap("tab_square");
		assertTrue(Host.waitFor(() -> Host.server.actions().lastIndexOf("find") >= before, 8000));
		List<String> actions = Host.server.actions().subList(before, before + 2);
		assertEquals("[address, login]", actions.toString());
		assertTrue(AppState.getProjectId(), AppState.getProjectId().matches("86\\d{10}"));
	}

	@Test
	public void aNewerVersionOnTheServerRaisesTheUpdateDialog() throws Exception {
		// A returning user: the first-use shortcut offer is past, so the start checks for updates.
		RuntimeEnvironment.getApplication().getSharedPreferences("Setting", 0).edit()
				.putBoolean("firstuse", false).commit();
		startApp();
		assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& AppState.context.getString(R.string.update_app_title).equals(
						shadowOf(ShadowDialog.getLatestDialog()).getTitle()), 8000));
	}

	@Test
	public void checkingForAnUpdateAtTheServersVersionSaysThereIsNone() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0.0";
		Hand.tapMenu(Hand.startPastFirstUse().get(), "menu_update");
		assertTrue(Host.waitFor(() -> app.getString(R.string.no_new_version_title).equals(
				shadowOf(ShadowDialog.getLatestDialog()).getTitle()), 8000));
		assertFalse(new File(AppState.sdcardPath, "YYMusic.apk").exists());
	}

	@Test
	public void feedbackReachesTheServerAndAnEmptyOneIsRefused() throws Exception {
		startApp();
		AppState.handleCommand("[intent]com.yiyun.yymusic.action.ADVICE_VIEWER");
		YYMusicAdviceActivity advice = Hand.startNext(YYMusicAdviceActivity.class);
		int sent = Host.server.feedback().size();
		advice.findViewById(R.id.advice_submit).performClick();
		assertEquals(advice.getString(R.string.give_advice), ShadowToast.getTextOfLatestToast());
		advice.adviceEdit.setText("The search is quick");
		advice.addressEdit.setText("reader@example.org");
		advice.findViewById(R.id.advice_submit).performClick();
		// the click does not wait for the server
		assertFalse(advice.isFinishing());
		assertTrue(Host.waitFor(advice::isFinishing, 5000));
		assertEquals(sent + 1, Host.server.feedback().size());
		ReplacementServer.Feedback last = Host.server.feedback().get(sent);
		assertEquals("The search is quick", last.content);
		assertEquals("reader@example.org", last.contact);
		assertEquals(advice.getString(R.string.tks_info), ShadowToast.getTextOfLatestToast());
		assertTrue(advice.isFinishing());
	}

	@Test
	public void trafficIsCountedShownAndReset() throws Exception {
		startApp();
		long before = NetTraffic.getWifiBytes();
		tap("tab_recommend");
		assertTrue(Host.waitFor(() -> NetTraffic.getWifiBytes() > before, 8000));
		long wifi;
		do {
			// until the list and its covers are in
			wifi = NetTraffic.getWifiBytes();
			Thread.sleep(500);
			Host.idle();
		} while (wifi != NetTraffic.getWifiBytes());
		AppState.handleCommand("[api]showNetTrafficInfo");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		TextView shown = (TextView) dialog.findViewById(R.id.tv_wifi);
		// Megabytes to two decimals.
		assertEquals(Math.round(wifi / 1024f / 1024f * 100) / 100f + "MB", shown.getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals(0, NetTraffic.getWifiBytes());
		assertEquals("0MB", shown.getText().toString());
		assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("net_traffic", 0)
				.getLong("wifi", -1));
	}
}
