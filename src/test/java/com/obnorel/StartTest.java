package com.obnorel;

import static com.obnorel.Hand.press;
import static com.obnorel.Hand.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.obnorel.ui.LayoutGroup;
import com.obnorel.ui.Widget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The app's start as a new user sees it: `mvn -B -q test -Dtest=StartTest` starts YYMusicMain in
 * the host and writes what the first screen shows to target/start-screen.txt (the widget tree
 * with the captions on screen) and target/start-screen.png (the drawn frame).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	@Test
	public void newUserSeesTheMainScreenWithFourTabsAndTheLocalList() throws Exception {
		AppState.playbackService = null;
		Host.startApp();
		Bitmap frame = Host.draw(AppState.screen);
		StringBuilder tree = new StringBuilder();
		describe(AppState.screen.rootLayout, "", tree);
		new File("target").mkdirs();
		Files.write(new File("target/start-screen.txt").toPath(),
				tree.toString().getBytes(StandardCharsets.UTF_8));
		try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		assertNotNull(AppState.playbackService);
		String shown = tree.toString();
		for (String caption : new String[] { "Local", "Square", "Topics", "Song sheet", "Song wheel",
				"All songs", "Albums", "Artists", "Playlists", "Folders", "Downloads" }) {
			assertTrue(caption, shown.contains("\"" + caption + "\""));
		}
		// The selected "Local" tab is drawn in its down state.
		assertEquals(0xff4a78b0, frame.getPixel(60, 2));
		assertEquals("Create shortcut", title(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void firstUseOffersTheShortcutThenTheScan() throws Exception {
		Host.startApp();
		Application app = RuntimeEnvironment.getApplication();
		press(DialogInterface.BUTTON_POSITIVE);
		Intent shortcut = shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()))
				.findFirst().get();
		assertFalse(shortcut.getBooleanExtra("duplicate", true));
		Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(YYMusicMain.class.getName(), launch.getComponent().getClassName());
		AlertDialog scan = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(scan.isShowing());
		// A phone without music: the scan ends, having found none.
		assertTrue(Host.waitFor(() -> app.getString(R.string.scan_finished).equals(title(scan)), 5000));
		assertEquals("0 songs found", ((TextView) scan.findViewById(R.id.textView1)).getText().toString());
		assertFalse(AppState.getBooleanPreference("firstuse"));
		assertFalse(Host.server.actions().contains("update"));
	}

	@Test
	public void returningUserAfterAnUpgradeLosesTheSavedQueueAndIsOfferedTheNewVersion()
			throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences setting = app.getSharedPreferences("Setting", 0);
		setting.edit().putBoolean("firstuse", false).putString("appversion", "0.9").commit();
		app.getSharedPreferences("Music", 0).edit().putString("queue", "1;2").commit();
		Host.startApp();
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
		assertEquals(app.getString(R.string.update_app_title),
				title(ShadowAlertDialog.getLatestAlertDialog()));
		assertNull(app.getSharedPreferences("Music", 0).getString("queue", null));
		assertEquals("1.0", setting.getString("appversion", null));
		assertEquals(AppState.getTodayDate(), setting.getString("lastUseDate", null));
	}

	/**
	 * One line per widget on screen: its type, id, bounds and the caption it shows.
	 */
	static void describe(Widget w, String indent, StringBuilder out) {
		if (!w.isVisible() || !w.isEnabledByState()) {
			return;
		}
		out.append(indent).append(w.getClass().getSimpleName());
		String id = ReflectionHelpers.getField(w, "name");
		if (id != null) {
			out.append(" #").append(id);
		}
		out.append(' ').append(w.getBounds().toShortString());
		for (String field : new String[] { "text", "textKey" }) {
			try {
				Object caption = ReflectionHelpers.getField(w, field);
				if (caption != null) {
					out.append(" \"").append(AppState.resolveApiValue(caption.toString())).append('"');
				}
			} catch (RuntimeException noSuchField) {
				// a widget without a caption
			}
		}
		out.append('\n');
		if (w instanceof LayoutGroup) {
			LayoutGroup group = (LayoutGroup) w;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), indent + "  ", out);
			}
		}
	}
}
