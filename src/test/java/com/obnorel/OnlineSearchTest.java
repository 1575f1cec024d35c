package com.obnorel;

import static com.obnorel.Hand.rows;
import static com.obnorel.Hand.startApp;
import static com.obnorel.Hand.tap;
import static com.obnorel.Hand.tapRow;
import static com.obnorel.Hand.waitRows;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import com.obnorel.ui.InputField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Online search from the square tab, and the disclaimer that a download dialog links to.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineSearchTest {
	private static void search(String keyword) throws InterruptedException {
		InputField.inputView.setText(keyword);
		tap("search_button");
	}

	@Test
	public void hotWordsShowAndAKeywordListsOnlyTheSongsThatMatch() throws Exception {
		startApp();
		tap("tab_square");
		tap("square_search");
		List<String> hot = asList("Lina Park", "Harbour", "月光", "Echo Field", "Morning");
		assertEquals(hot, waitRows("hot_list", "word", hot));
		// The loading dialog that SearchResultHandler closes.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		search("harbour");
		assertEquals(asList("Blue Harbour"), waitRows("list", "line1", asList("Blue Harbour")));
		assertEquals(asList("The Quiet Hours"), rows("list", "line2"));
		tap("back");
		search("no such song");
		assertTrue(Host.waitFor(() -> AppState.context.getString(R.string.res_not_find).equals(
				shadowOf(ShadowDialog.getLatestDialog()).getTitle()), 8000));
		assertEquals(asList(), rows("list", "line1"));
		tap("back");
		// A hot word searches itself; the keyword goes to the server and back in UTF-8.
		tapRow("hot_list", 2);
		assertEquals(asList("月光小路"), waitRows("list", "line1", asList("月光小路")));
	}

	@Test
	public void theDisclaimerLinkShowsTheServersText() throws Exception {
		startApp();
		tap("tab_square");
		tap("square_search");
		search("paper");
		waitRows("list", "line1", asList("Paper Boats"));
		tapRow("list", 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Paper Boats", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
		dialog.findViewById(R.id.ctv_disclaimer).performClick();
		Intent opened = shadowOf(AppState.currentActivity).getNextStartedActivity();
		assertEquals(YYMusicDisclaimerActivity.class.getName(), opened.getComponent().getClassName());
		YYMusicDisclaimerActivity page = Robolectric.buildActivity(YYMusicDisclaimerActivity.class, opened)
				.setup().get();
		String text = "All music in this catalog is placeholder material made for testing.\r\n\r\n"
				+ "Downloaded files are for personal use; report problems through Feedback.\r\n\r\n"
				+ "The service may change or remove any item without notice.\r\n\r\n";
		assertTrue(Host.waitFor(() -> text.equals(page.disclaimerView.getText().toString()), 8000));
	}
}
