/*
 * Content provider under the authority yymedia_fee for two SQLite tables, fee_record and
 * fee_ruler. The static blocks register both collection paths with one UriMatcher and build a
 * projection map for each table. Each CRUD method maps the URI to a table name and throws
 * IllegalArgumentException for any other URI. It then works on a database from the
 * FeeDatabaseHelper that onCreate creates, so onCreate must run first. Writes notify observers,
 * query ties its cursor to the requested URI, and all four CRUD methods are synchronized on the
 * provider instance.
 */
package com.obnorel.provider.download;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 
 * 资费查询 Provider
 * 
 */
public class YYMusicFeeContentProvider extends ContentProvider
{

	private FeeDatabaseHelper dbHelper = null;

	/**
	 * 获得“资费记录表”的ContentProvider URI
	 */
	public static Uri getFeeRecordUri()
	{
		// The trailing slash does not stop matching, because the path segments are just
		// fee_record, which the matcher registers.
		return Uri.parse("content://yymedia_fee/fee_record/");
	}

	/**
	 * 获得“资费表”的ContentProvider URI
	 */
	public static Uri getFeeRulerUri()
	{
		return Uri.parse("content://yymedia_fee/fee_ruler/");
	}

	// UriMatcher
	private static final UriMatcher uriMatcher;
	/**
	 * Only the bare table paths are registered, so a URI with a row id such as .../fee_record/5
	 * matches neither code and every method throws.
	 */
	private static final int INCOMING_FEE_RECORD_COLLECTION_URI_INDICATOR = 100;
	private static final int INCOMING_FEE_RULER_COLLECTION_URI_INDICATOR = 200;

	// Static Initialize
	static
	{
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("yymedia_fee",
				"fee_record",
				INCOMING_FEE_RECORD_COLLECTION_URI_INDICATOR);
	}

	// Projection Map
	private static final HashMap feeRecordProjectionMap;
	static
	{
		// Maps each column name to itself; query installs it only for a null projection, so
		// SQLiteQueryBuilder then selects exactly these columns.
		feeRecordProjectionMap = new HashMap();
		feeRecordProjectionMap.put("_id", "_id");
		feeRecordProjectionMap.put("name", "name");
		feeRecordProjectionMap.put("artist", "artist");
		feeRecordProjectionMap.put("type", "type");
		feeRecordProjectionMap.put("price", "price");
		feeRecordProjectionMap.put("state", "state");
		feeRecordProjectionMap.put("tag", "tag");
		feeRecordProjectionMap.put("date", "date");
	}

	// UriMatcher
	static
	{
		uriMatcher.addURI("yymedia_fee",
				"fee_ruler",

				INCOMING_FEE_RULER_COLLECTION_URI_INDICATOR);
	}

	// Projection Map
	private static final HashMap feeRulerProjectionMap;
	static
	{
		feeRulerProjectionMap = new HashMap();
		feeRulerProjectionMap.put("_id", "_id");
		feeRulerProjectionMap.put("pay", "pay");
		feeRulerProjectionMap.put("paytype", "paytype");
		feeRulerProjectionMap.put("price", "price");
		feeRulerProjectionMap.put("tag", "tag");
		feeRulerProjectionMap.put("desc", "desc");
		feeRulerProjectionMap.put("code", "code");
		feeRulerProjectionMap.put("date", "date");
	}

	@Override
	public synchronized int delete(Uri uri, String selection,
			String[] selectionArgs)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int count = 0;
		switch (uriMatcher.match(uri))
		{
		case INCOMING_FEE_RECORD_COLLECTION_URI_INDICATOR:
			// A null selection deletes every row of the table, and observers are notified even
			// when count is zero.
			count = db.delete("fee_record", selection,
					selectionArgs);
			this.getContext().getContentResolver().notifyChange(uri, null);
			break;
		case INCOMING_FEE_RULER_COLLECTION_URI_INDICATOR:
			count = db.delete("fee_ruler", selection,
					selectionArgs);
			this.getContext().getContentResolver().notifyChange(uri, null);
			break;
		default:
			throw new IllegalArgumentException("URI not matched: "
					+ uri.toString());
		}
		return count;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values)
	{
		if (null == values)
		{
			throw new IllegalArgumentException("insert: values is null ");
		}

		// Missing dates become today's yyyy-MM-dd in the default time zone, written into the
		// caller's ContentValues.
		if (values.containsKey("date") == false)
		{
			Date now = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			values.put("date", sdf.format(now));
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		String tableName = null;
		String rowName = null;
		Uri tempUri = null;

		switch (uriMatcher.match(uri))
		{
		case INCOMING_FEE_RECORD_COLLECTION_URI_INDICATOR:
			tempUri = Uri.parse("content://yymedia_fee/fee_record/");
			tableName = "fee_record";
			rowName = "_id";
			break;
		case INCOMING_FEE_RULER_COLLECTION_URI_INDICATOR:
			tempUri = Uri.parse("content://yymedia_fee/fee_ruler/");
			tableName = "fee_ruler";
			rowName = "_id";
			break;

		default:
			throw new IllegalArgumentException("insert: URI not matched: "
					+ uri.toString());
		}

		Uri insertedUri = null;
		// Since date is always present by now, values is never empty, so the _id null-column hack
		// is never used.
		long rowId = db.insert(tableName, rowName, values);
		// Observers are notified and the table's collection URI, not a per-row URI, is returned
		// only for a positive rowId with no open transaction; otherwise null.
		if (rowId > 0 && !db.inTransaction())
		{
			insertedUri = tempUri;
			getContext().getContentResolver().notifyChange(insertedUri, null);
		}
		else
		{
			Log.e("", "YYMusicFeeContentProvider: insert failed");
		}

		return insertedUri;
	}

	@Override
	public synchronized boolean onCreate()
	{
		this.dbHelper = new FeeDatabaseHelper(this, getContext());
		return false;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder)
	{
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String orderBy = null;

		switch (uriMatcher.match(uri))
		{
		case INCOMING_FEE_RECORD_COLLECTION_URI_INDICATOR:
		{
			qb.setTables("fee_record");
			if (projection == null)
			{
				qb.setProjectionMap(feeRecordProjectionMap);
			}
			break;
		}
		case INCOMING_FEE_RULER_COLLECTION_URI_INDICATOR:
		{
			qb.setTables("fee_ruler");
			if (projection == null)
			{
				qb.setProjectionMap(feeRulerProjectionMap);
			}
			break;
		}
		default:
			throw new IllegalArgumentException("unknown URI: " + uri);
		} // switch

		// TextUtils.isEmpty treats null and "" alike, so either sorts rows by _id ascending.
		if (TextUtils.isEmpty(sortOrder))
		{
			orderBy = "_id";
		}
		else
		{
			orderBy = sortOrder;
		}

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, orderBy);
		// Ties the cursor to the request URI so notifyChange calls on it from the write methods
		// reach this cursor.
		c.setNotificationUri(getContext().getContentResolver(), uri);

		return c;
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values,
			String selection, String[] selectionArgs)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		String tableName = null;

		switch (uriMatcher.match(uri))
		{
		case INCOMING_FEE_RECORD_COLLECTION_URI_INDICATOR:
			tableName = "fee_record";
			break;
		case INCOMING_FEE_RULER_COLLECTION_URI_INDICATOR:
			tableName = "fee_ruler";
			break;
		default:
			throw new IllegalArgumentException("update: unknown URI: " + uri);
		}

		// As in delete, a null selection updates every row, and observers are notified whatever
		// the count.
		int count = db.update(tableName, values, selection, selectionArgs);

		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
