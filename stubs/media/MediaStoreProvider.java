/*
 * Stand-in for the platform's MediaStore provider (authority "media"), which does not exist on the
 * host. It keeps the audio rows written by MediaScanner in an in-memory SQLite database and answers
 * the queries the app makes on content://media/external/audio/...: media/<id> (with the caller's
 * selection), albumart/<album_id>, genres and genres/<id>/members, under MediaStore column names.
 */
package media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class MediaStoreProvider extends ContentProvider {
	static final Uri MEDIA_URI = Uri.parse("content://media/external/audio/media");
	static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");
	static final Uri GENRES_URI = Uri.parse("content://media/external/audio/genres");

	private static final int MEDIA = 1;
	private static final int MEDIA_ID = 2;
	private static final int ALBUM_ART = 3;
	private static final int ALBUM_ART_ID = 4;
	private static final int GENRES = 5;
	private static final int GENRE_MEMBERS = 6;

	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI("media", "external/audio/media", MEDIA);
		uriMatcher.addURI("media", "external/audio/media/#", MEDIA_ID);
		uriMatcher.addURI("media", "external/audio/albumart", ALBUM_ART);
		uriMatcher.addURI("media", "external/audio/albumart/#", ALBUM_ART_ID);
		uriMatcher.addURI("media", "external/audio/genres", GENRES);
		uriMatcher.addURI("media", "external/audio/genres/#/members", GENRE_MEMBERS);
	}

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// name null: the database lives in memory for the life of the provider
		db = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(final SQLiteDatabase db) {
				db.execSQL("CREATE TABLE artists (artist_id INTEGER PRIMARY KEY AUTOINCREMENT,artist TEXT NOT NULL UNIQUE);");
				db.execSQL("CREATE TABLE albums (album_id INTEGER PRIMARY KEY AUTOINCREMENT,album TEXT NOT NULL UNIQUE);");
				db.execSQL("CREATE TABLE audio_meta (_id INTEGER PRIMARY KEY AUTOINCREMENT,_data TEXT NOT NULL UNIQUE,title TEXT,artist_id INTEGER,album_id INTEGER,year INTEGER,duration INTEGER,track INTEGER,is_ringtone INTEGER NOT NULL DEFAULT 0);");
				db.execSQL("CREATE VIEW audio AS SELECT audio_meta.*,artist,album FROM audio_meta LEFT JOIN artists ON audio_meta.artist_id=artists.artist_id LEFT JOIN albums ON audio_meta.album_id=albums.album_id;");
				db.execSQL("CREATE TABLE album_art (album_id INTEGER PRIMARY KEY,_data TEXT);");
				db.execSQL("CREATE TABLE audio_genres (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT NOT NULL UNIQUE);");
				// no _id of its own, so "_id" in a members selection is the track's
				db.execSQL("CREATE TABLE audio_genres_map (audio_id INTEGER NOT NULL,genre_id INTEGER NOT NULL,UNIQUE (audio_id,genre_id));");
			}

			@Override
			public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
			}
		}.getWritableDatabase();
		return true;
	}

	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection,
			final String[] selectionArgs, final String sortOrder) {
		final String table;
		String where = selection;
		String[] whereArgs = selectionArgs;
		switch (uriMatcher.match(uri)) {
		case MEDIA_ID:
			table = "audio";
			where = and("_id=?", selection);
			whereArgs = prepend(uri.getLastPathSegment(), selectionArgs);
			break;
		case ALBUM_ART_ID:
			table = "album_art";
			where = and("album_id=?", selection);
			whereArgs = prepend(uri.getLastPathSegment(), selectionArgs);
			break;
		case GENRES:
			table = "audio_genres";
			break;
		case GENRE_MEMBERS:
			table = "audio_genres_map JOIN audio ON audio_genres_map.audio_id=audio._id";
			where = and("genre_id=?", selection);
			whereArgs = prepend(uri.getPathSegments().get(3), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return db.query(table, projection, where, whereArgs, null, null, sortOrder);
	}

	@Override
	public synchronized Uri insert(final Uri uri, final ContentValues values) {
		switch (uriMatcher.match(uri)) {
		case MEDIA: {
			// the scanner passes artist and album by name, as the platform scanner does
			final ContentValues row = new ContentValues(values);
			row.remove("artist");
			row.remove("album");
			row.put("artist_id", keyId("artists", "artist_id", "artist", values.getAsString("artist")));
			row.put("album_id", keyId("albums", "album_id", "album", values.getAsString("album")));
			// a file scanned again keeps its row and id
			final String path = values.getAsString("_data");
			long id = findId("audio_meta", "_id", "_data", path);
			if (id == -1)
				id = db.insertOrThrow("audio_meta", null, row);
			else
				db.update("audio_meta", row, "_id=?", new String[] {Long.toString(id)});
			return ContentUris.withAppendedId(MEDIA_URI, id);
		}
		case ALBUM_ART:
			db.insertWithOnConflict("album_art", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			return ContentUris.withAppendedId(ALBUM_ART_URI, values.getAsLong("album_id"));
		case GENRES:
			return ContentUris.withAppendedId(GENRES_URI,
					keyId("audio_genres", "_id", "name", values.getAsString("name")));
		case GENRE_MEMBERS: {
			final ContentValues row = new ContentValues(values);
			row.put("genre_id", Long.parseLong(uri.getPathSegments().get(3)));
			db.insertWithOnConflict("audio_genres_map", null, row, SQLiteDatabase.CONFLICT_IGNORE);
			return ContentUris.withAppendedId(uri, values.getAsLong("audio_id"));
		}
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public int update(final Uri uri, final ContentValues values, final String selection,
			final String[] selectionArgs) {
		throw new UnsupportedOperationException("update " + uri);
	}

	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
		throw new UnsupportedOperationException("delete " + uri);
	}

	@Override
	public String getType(final Uri uri) {
		return null;
	}

	/** Row id of the row whose nameColumn equals name, or -1. */
	private long findId(final String table, final String idColumn, final String nameColumn,
			final String name) {
		final Cursor c = db.query(table, new String[] {idColumn}, nameColumn + "=?",
				new String[] {name}, null, null, null);
		try {
			return c.moveToFirst() ? c.getLong(0) : -1;
		} finally {
			c.close();
		}
	}

	/** Row id for name, adding the row on first use. */
	private long keyId(final String table, final String idColumn, final String nameColumn,
			final String name) {
		final long id = findId(table, idColumn, nameColumn, name);
		if (id != -1)
			return id;
		final ContentValues row = new ContentValues();
		row.put(nameColumn, name);
		return db.insertOrThrow(table, null, row);
	}

	private static String and(final String own, final String selection) {
		if (selection == null || selection.length() == 0)
			return own;
		return own + " AND (" + selection + ")";
	}

	private static String[] prepend(final String arg, final String[] args) {
		if (args == null)
			return new String[] {arg};
		final String[] all = new String[args.length + 1];
		all[0] = arg;
		System.arraycopy(args, 0, all, 1, args.length);
		return all;
	}
}
