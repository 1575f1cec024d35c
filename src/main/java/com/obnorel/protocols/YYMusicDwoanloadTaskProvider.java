package com.obnorel.protocols;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class YYMusicDwoanloadTaskProvider extends ContentProvider {
	private static final HashMap projectionMap;
	static {
		projectionMap = new HashMap();
		projectionMap.put("_id", "_id");
		projectionMap.put("url", "url");
		projectionMap.put("filepath", "filepath");
		projectionMap.put("totalsize", "totalsize");
		projectionMap.put("downloaded", "downloaded");
		projectionMap.put("status", "status");
		projectionMap.put("name", "name");
		projectionMap.put("type", "type");
		projectionMap.put("cover", "cover");
	}

	private DownloadDbHelper dbHelper = null;

	public static Uri getContentUri() {
		return Uri.parse("content://download_manager/");
	}

	public synchronized int delete(Uri uri, String selection,
			String[] selectionArgs) {
		int count = dbHelper.getWritableDatabase().delete("download_manager",
				selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	public String getType(Uri uri) {
		return null;
	}

	public synchronized Uri insert(Uri uri, ContentValues initialValues) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		Long id = Long.valueOf(db
				.insert("download_manager", "_id", initialValues));
		if (id.longValue() > 0L && !db.inTransaction()) {
			uri = ContentUris.withAppendedId(Uri.parse("content://download_manager/"), 
									id.longValue());
			getContext().getContentResolver().notifyChange(uri, null);
		} else {
			throw new SQLException("Insert: Failed to insert row into: " + uri);
		}

		return uri;
	}

	public boolean onCreate() {
		dbHelper = new DownloadDbHelper(getContext());

		return false;
	}

	public synchronized Cursor query(Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("download_manager");
		if (projection == null)
			qb.setProjectionMap(projectionMap);
		String orderBy;
		if (TextUtils.isEmpty(sortOrder))
			orderBy = "_id";
		else
			orderBy = sortOrder;

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, orderBy);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	public synchronized int update(Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int count = db.update("download_manager", values, selection,
				selectionArgs);

		if (count > 0 && !db.inTransaction()) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}
}
