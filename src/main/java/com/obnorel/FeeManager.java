/*
 * Holds the fee rule for each content category and decides whether an item needs a charge.
 * getInstance creates the single instance on first use and loads one rule per tag (music, dance,
 * cover, lyrics, theme) from the fee-ruler table. Each update method replaces one rule in memory
 * and rewrites the whole table through saveRulers. isPayed looks for purchase rows in the
 * fee-record table. doPay picks the rule for a type and either reports a result at once or shows a
 * confirm dialog whose PayConfirmListener starts a PayRequest. The instance methods shown are
 * synchronized on the instance.
 */
package com.obnorel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.obnorel.provider.download.YYMusicFeeContentProvider;

import java.util.Date;

public final class FeeManager {
	/**
	 * Set once by getInstance, which is static synchronized, so creation is guarded by the class
	 * lock.
	 */
	private static FeeManager instance = null;
	/**
	 * One rule per tag. Each stays null until a table row or an update method supplies it, and
	 * doPay reports an error for a null rule.
	 */
	private FeeRuler musicRuler = null;
	private FeeRuler danceRuler = null;
	private FeeRuler coverRuler = null;
	private FeeRuler lyricsRuler = null;
	private FeeRuler themeRuler = null;
	/**
	 * Static and starts false. While it is false, isPayed returns true, and isCoverPayed and
	 * isLyricsPayed return false.
	 */
	private static boolean enabled = false;
	private Date checkDate = null;
	
	/**
	 * Shared with PayConfirmListener, which increments it before each payment, so the first
	 * request gets order id 1001.
	 */
	int orderId = 1000;

	public static boolean isEnabled() {
		return enabled;
	}

	/**
	 * Creates the instance on the first call and fills its rulers from the fee-ruler table; later
	 * calls return that instance unchanged. A null cursor or an empty table leaves every rule
	 * null, and the table is not read again after that.
	 */
	public static synchronized FeeManager getInstance() {
		if (instance == null) {
			instance = new FeeManager();
			
			// fee rulers
			Uri feeRulerUri = YYMusicFeeContentProvider.getFeeRulerUri();
			Cursor cursor = AppState.contentResolver.query(feeRulerUri, null,
					null, null, null);

			if (cursor != null) {
				// With an empty table, the instance is kept with no rules loaded.
				if (!cursor.moveToFirst()) {
					cursor.close();
					Log.e("", "Fee:cursor.moveToFirst failed.");
					return instance;
				}
				
				// The column indexes are looked up once, before the loop, and reused for every
				// row.
				int nPayIdx = cursor
						.getColumnIndex("pay");
				int nPaytypeIdx = cursor
						.getColumnIndex("paytype");
				int nPriceIdx = cursor
						.getColumnIndex("price");
				int nTagIdx = cursor
						.getColumnIndex("tag");
				
				do {
					// A new rule is built for every row. Rows with an unrecognised tag are
					// dropped, and for a duplicate tag the last row wins.
					FeeRuler ruler = new FeeRuler(instance);
					ruler.pay = cursor.getString(nPayIdx);
					ruler.paytype = cursor.getInt(nPaytypeIdx);
					ruler.price = cursor.getInt(nPriceIdx);
					
					String tag = cursor.getString(nTagIdx);
					// Tags are compared ignoring case, so "Music" fills musicRuler.
					if ("music".equalsIgnoreCase(tag)) {
						instance.musicRuler = ruler;
					} else if ("dance".equalsIgnoreCase(tag)) {
						instance.danceRuler = ruler;
					} else if ("cover".equalsIgnoreCase(tag)) {
						instance.coverRuler = ruler;
					} else if ("lyrics".equalsIgnoreCase(tag)) {
						instance.lyricsRuler = ruler;
					} else if ("theme".equalsIgnoreCase(tag)) {
						instance.themeRuler = ruler;
					}
					
				} while (cursor.moveToNext());
				
				cursor.close();
			}
		}

		return instance;
	}

	private FeeManager() {
	}

	/**
	 * Reports whether a fee-record row with state "payed" exists. Songs match on artist, name and
	 * type; dances match on name and type; cover and lyrics match on type only, so any one
	 * purchase of that type counts for every item of it. Any other type, a null or empty cursor,
	 * or a missing state column gives false.
	 */
	public final synchronized boolean isPayed(String artist, String name,
			String type) {
		// When fees are switched off, every item counts as paid.
		if (!enabled)
			return true;

		ContentResolver resolver = AppState.contentResolver;
		Cursor cursor = null;

		if ("song"
				.equalsIgnoreCase(type)) {
			String format = String.format(" %s=? AND %s=? AND %s=? ",
					new Object[] { "artist",
							"name",
							"type" });
			// The query uses the literal "song" rather than the caller's spelling, so a type of
			// "SONG" still finds rows stored as "song".
			String[] selectionArgs = { artist, name,
					"song" };
			cursor = resolver.query(YYMusicFeeContentProvider.getFeeRecordUri(),
					null, format, selectionArgs, null);
		} else if ("dance".equalsIgnoreCase(type)) {
			String format = String.format(" %s=? AND %s=? ",
					new Object[] { "name",
							"type" });
			String[] selectionArgs = { name, "dance" };
			cursor = resolver.query(YYMusicFeeContentProvider.getFeeRecordUri(),
					null, format, selectionArgs, null);
		} else if ("cover".equalsIgnoreCase(type) 
				|| "lyrics".equalsIgnoreCase(type)) {
			String format = String.format(" %s=? ",
					new Object[] { "type" });
			// Here the caller's own spelling of the type is the query value, unlike in the song
			// and dance branches.
			String[] selectionArgs = { type };
			cursor = resolver.query(YYMusicFeeContentProvider.getFeeRecordUri(),
					null, format, selectionArgs, null);
		} else {
			return false;
		}
		
		if (cursor == null)
			return false;

		if (!cursor.moveToFirst()) {
			cursor.close();
			return false;
		}

		int nIdx = cursor
				.getColumnIndex("state");

		// getColumnIndex returns -1 when the provider has no state column.
		if (nIdx < 0) {
			cursor.close();
			Log.e("", "Fee:isPayed:getColumneIndex Failed.");
			return false;
		}

		boolean bPayed = false;
		// Stops at the first row whose state equals "payed", ignoring case; rows with any other
		// state are passed over.
		do {
			String string = cursor.getString(nIdx);
			if ("payed".equalsIgnoreCase(string)) {
				bPayed = true;
				break;
			}
		} while (cursor.moveToNext());

		cursor.close();

		if(bPayed)
			Log.i("", "Fee:isPayed,artist=" + artist + ",name=" + name + ",type=" + type);
		
		return bPayed;
	}
	
	/**
	 * Rewrites the fee-ruler table from memory, in the same columns getInstance reads back. It
	 * deletes every row, then inserts one row for each non-null rule under its tag. It is called
	 * only from the synchronized update methods.
	 */
	private void saveRulers() {
		Uri feeRulerUri = YYMusicFeeContentProvider.getFeeRulerUri();
		ContentResolver contentResolver = AppState.contentResolver;
		// Because every row is deleted first, a rule that is null in memory also disappears from
		// the table.
		contentResolver.delete(feeRulerUri, null, null);
		
		if (musicRuler != null) {
			ContentValues values = new ContentValues();
			values.put("tag", "music");
			values.put("pay", musicRuler.pay);
			values.put("paytype", musicRuler.paytype);
			values.put("price", musicRuler.price);
			contentResolver.insert(feeRulerUri, values);
		}
		
		if (danceRuler != null) {
			ContentValues values = new ContentValues();
			values.put("tag", "dance");
			values.put("pay", danceRuler.pay);
			values.put("paytype", danceRuler.paytype);
			values.put("price", danceRuler.price);
			contentResolver.insert(feeRulerUri, values);
		}
		
		if (coverRuler != null) {
			ContentValues values = new ContentValues();
			values.put("tag", "cover");
			values.put("pay", coverRuler.pay);
			values.put("paytype", coverRuler.paytype);
			values.put("price", coverRuler.price);
			contentResolver.insert(feeRulerUri, values);
		}
		
		if (lyricsRuler != null) {
			ContentValues values = new ContentValues();
			values.put("tag", "lyrics");
			values.put("pay", lyricsRuler.pay);
			values.put("paytype", lyricsRuler.paytype);
			values.put("price", lyricsRuler.price);
			contentResolver.insert(feeRulerUri, values);
		}
		
		if (themeRuler != null) {
			ContentValues values = new ContentValues();
			values.put("tag", "theme");
			values.put("pay", themeRuler.pay);
			values.put("paytype", themeRuler.paytype);
			values.put("price", themeRuler.price);
			contentResolver.insert(feeRulerUri, values);
		}
	}

	/**
	 * Replaces the music rule with values parsed from strings, then persists all the rules.
	 * paytype and price go through Integer.parseInt, so a null or non-numeric string throws
	 * NumberFormatException before musicRuler or the table changes; "150" becomes the price 150.
	 */
	public final synchronized void updateMusicFeeRuler(String pay, String paytype, String price) {
		FeeRuler ruler = new FeeRuler(this);
		ruler.pay=pay;
		ruler.paytype = Integer.parseInt(paytype);
		ruler.price = Integer.parseInt(price);
		musicRuler = ruler;
		
		saveRulers();
		
		Log.i("", "-------- update_fee: updateMusicFeeRuler: pay="+pay+" paytype="+paytype + "  price="+price);
	}
	
	/**
	 * Works like updateMusicFeeRuler, for the dance rule.
	 */
	public final synchronized void updateDanceFeeRuler(String pay, String paytype, String price) {
		FeeRuler ruler = new FeeRuler(this);
		ruler.pay=pay;
		ruler.paytype = Integer.parseInt(paytype);
		ruler.price = Integer.parseInt(price);
		danceRuler = ruler;
		
		saveRulers();
		
		Log.i("", "-------- update_fee: updateDanceFeeRuler: pay="+pay+" paytype="+paytype + "  price="+price);
	}
	
	/**
	 * Works like updateMusicFeeRuler, for the cover rule.
	 */
	public final synchronized void updateCoverFeeRuler(String pay, String paytype, String price) {
		FeeRuler ruler = new FeeRuler(this);
		ruler.pay=pay;
		ruler.paytype = Integer.parseInt(paytype);
		ruler.price = Integer.parseInt(price);
		coverRuler = ruler;
		
		saveRulers();
		
		Log.i("", "-------- update_fee: updateCoverFeeRuler: pay="+pay+" paytype="+paytype + "  price="+price);
	}
	
	/**
	 * Works like updateMusicFeeRuler, for the lyrics rule.
	 */
	public final synchronized void updateLyricsFeeRuler(String pay, String paytype, String price) {
		FeeRuler ruler = new FeeRuler(this);
		ruler.pay=pay;
		ruler.paytype = Integer.parseInt(paytype);
		ruler.price = Integer.parseInt(price);
		lyricsRuler = ruler;
		
		saveRulers();
		
		Log.i("", "-------- update_fee: updateLyricsFeeRuler: pay="+pay+" paytype="+paytype + "  price="+price);
	}
	
	/**
	 * Works like updateMusicFeeRuler, for the theme rule, which doPay has no branch for.
	 */
	public final synchronized void updateThemeFeeRuler(String pay, String paytype, String price) {
		FeeRuler ruler = new FeeRuler(this);
		ruler.pay=pay;
		ruler.paytype = Integer.parseInt(paytype);
		ruler.price = Integer.parseInt(price);
		themeRuler = ruler;
		
		saveRulers();
		
		Log.i("", "-------- update_fee: updateThemeFeeRuler: pay="+pay+" paytype="+paytype + "  price="+price);
	}
	
	/**
	 * Returns true only when fees are enabled and a cover rule exists whose pay field is "1". It
	 * reads that rule, not the purchase rows that isPayed queries.
	 */
	public final synchronized boolean isCoverPayed() {
		boolean pay = false;
		if (!isEnabled())
			return pay;
		if (coverRuler != null) {
			pay = "1".equalsIgnoreCase(coverRuler.pay);
		}
		return pay;
	}
	
	/**
	 * Applies the same test as isCoverPayed, to the lyrics rule.
	 */
	public final synchronized boolean isLyricsPayed() {
		boolean pay = false;
		if (!isEnabled())
			return pay;
		if (lyricsRuler != null) {
			pay = "1".equalsIgnoreCase(lyricsRuler.pay);
		}
		return pay;
	}

	public final synchronized void setCheckDate() {
		checkDate = new Date();
	}

	/**
	 * Starts a charge for one item of the given type; the listener may be null. With no rule for
	 * the type, including theme and unknown types, the listener gets onError("-1"). A pay field of
	 * "0" gives onSuccess at once, and a price of zero or less gives onError("-1"). Otherwise a
	 * confirm dialog is shown, and artist and songName are only carried through to the payment.
	 */
	public final synchronized void doPay(final Activity activity, String artist, String songName, String type, 
			final PayResultListener listener) {
		final FeeRuler ruler;
		if ("song".equalsIgnoreCase(type)) {
			ruler = musicRuler;
		} else if ("dance".equalsIgnoreCase(type)) {
			ruler = danceRuler;
		} else if ("cover".equalsIgnoreCase(type)) {
			ruler = coverRuler;
		} else if ("lyrics".equalsIgnoreCase(type)) {
			ruler = lyricsRuler;
		} else {
			Log.e("", "doPay, unknown type="+type);
			ruler = null;
		}

		if (ruler == null) {
			Log.e("", "doPay, no fee ruler");
			if (listener != null) {
				listener.onError("-1");
			}
			return;
		}
		
		final String artistFinal = artist;
		final String songNameFinal = songName;
		final String typeFinal = type;
		// "0" means the item is free
		if ("0".equalsIgnoreCase(ruler
				.pay)) {
			if (listener != null) {
				listener.onSuccess();
			}
			return;
		}

		// A chargeable rule needs a positive price; a rule left at the FeeRuler default of 0 ends
		// here.
		if (ruler.price <= 0) {
			Log.e("", "");
			if (listener != null) {
				listener.onError("-1");
			}
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.buy_title);

		// Integer division by 100 gives the figure shown in the message (a price of 250 shows as
		// 2), while PayRequest receives the undivided price.
		String msg = AppState.context.getString(R.string.buy_msg, ruler.price / 100);

		builder.setMessage(msg);
		// Confirming starts the payment through PayConfirmListener. Cancelling only closes the
		// dialog, so the listener is not called in that case.
		builder.setPositiveButton(R.string.buy_confirm,
				new PayConfirmListener(FeeManager.this, artistFinal, songNameFinal, typeFinal, ruler, listener,
						activity));
		builder.setNegativeButton(R.string.button_cancel,
				new PayCancelListener(FeeManager.this));
		builder.create().show();
	}
}
