package com.obnorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;

import com.obnorel.provider.download.YYMusicFeeContentProvider;
import com.valnenex.jar.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Fees and payment (job 52): FeeManager.doPay with the rules the app fetched at start, its
 * confirm dialog, PayRequest and the billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	/** Records what a pay result listener was told. */
	static final class Result implements PayResultListener {
		boolean paid;
		String error;

		public void onSuccess() {
			paid = true;
		}

		public void onError(String errorCode) {
			error = errorCode;
		}
	}

	private static int rows(Uri uri) {
		Cursor c = AppState.contentResolver.query(uri, null, null, null, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	/** Starts the app and waits until the fee rules fetched from the billing host are stored. */
	private static Activity start() throws Exception {
		Activity main = Host.startApp().get();
		assertTrue(Host.waitFor(() -> rows(YYMusicFeeContentProvider.getFeeRulerUri()) == 5, 10000));
		return main;
	}

	/** Asks to buy a song at the fetched price and confirms. */
	private static Result buySong(Activity main) throws Exception {
		Result result = new Result();
		FeeManager.getInstance().doPay(main, "Artist", "Song", "song", result);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The billing host prices songs (fee point 002) at 200 cents.
		assertEquals(main.getString(R.string.buy_msg, 2), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		return result;
	}

	@Test
	public void unpaidPaymentEndsInOnErrorAndWritesNoRecord() throws Exception {
		Result result = buySong(start());
		assertEquals("-1", result.error);
		assertTrue(!result.paid);
		assertEquals(0, rows(YYMusicFeeContentProvider.getFeeRecordUri()));
	}

	@Test
	public void paidPaymentWritesAPayedRecord() throws Exception {
		Activity main = start();
		PluginManager.setPayResult(true);
		try {
			assertTrue(buySong(main).paid);
		} finally {
			PluginManager.setPayResult(false);
		}
		Cursor c = AppState.contentResolver.query(YYMusicFeeContentProvider.getFeeRecordUri(),
				new String[] { "name", "artist", "type", "state", "price" }, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("Song|Artist|song|payed|200", c.getString(0) + "|" + c.getString(1) + "|"
				+ c.getString(2) + "|" + c.getString(3) + "|" + c.getString(4));
		assertEquals(1, c.getCount());
		c.close();
	}

	@Test
	public void rulesDecideBeforeThePlugInIsAsked() throws Exception {
		Activity main = start();
		FeeManager fees = FeeManager.getInstance();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// A free rule (the billing host's price "0") succeeds at once.
		fees.updateCoverFeeRuler("0", "2", "0");
		Result free = new Result();
		fees.doPay(main, "", "", "cover", free);
		assertTrue(free.paid);
		// A charged rule without a price fails, and so does a type without a rule.
		fees.updateDanceFeeRuler("1", "1", "0");
		Result noPrice = new Result();
		fees.doPay(main, "", "Dance", "dance", noPrice);
		assertEquals("-1", noPrice.error);
		Result noRule = new Result();
		fees.doPay(main, "", "", "theme", noRule);
		assertEquals("-1", noRule.error);
		// None of them asked the user.
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, rows(YYMusicFeeContentProvider.getFeeRecordUri()));
	}

	@Test
	public void listenersTakeError110005AsBought() throws Exception {
		start();
		AppState.showDownloadAlbumPage("0");
		new PayCallback().onError("-1");
		Host.idle();
		assertEquals("0", AppState.getPreference("DownloadAlbumPage"));
		assertEquals(AppState.context.getString(R.string.fee_faile), ShadowToast.getTextOfLatestToast());
		new PayCallback().onError("110005");
		Host.idle();
		assertEquals("1", AppState.getPreference("DownloadAlbumPage"));
		AppState.setDownloadLrc("0");
		new AltPayCallback().onError("110005");
		Host.idle();
		assertEquals("1", AppState.getPreference("DownloadLrc"));
	}
}
