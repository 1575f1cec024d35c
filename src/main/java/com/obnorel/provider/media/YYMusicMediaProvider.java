package com.obnorel.provider.media;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.obnorel.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Media content provider.
 * Separate databases are kept for each external storage card we see (using the
 * card's volume ID as part of the database name). An internal database is
 * always attached.
 */
public class YYMusicMediaProvider extends ContentProvider {
    /**
     * Scratch holder shared by update and delete: buildQueryParams sets key to the table name and
     * value to the where clause. Because it is static and reused, every use from filling to
     * reading must stay inside synchronized (queryParams), or concurrent calls would overwrite
     * each other's values.
     */
    static final KeyValue queryParams = new KeyValue();

    static String logTag = "YYMusicMediaProvider";

    /**
     * Maps URIs to the integer codes used by every switch in this class. Unmatched URIs give
     * NO_MATCH, which falls to the default branches.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Attached databases keyed by volume name; attachVolume accepts only "internal" and "yymusic".
     * The map also serves as the lock for attaching, detaching and lookup. It is created in
     * onCreate before the first attachVolume call, which needs it non-null.
     */
    private HashMap<String, DatabaseHelper> databases;

    // Listens for media eject events.
    private BroadcastReceiver ejectReceiver = new MediaEjectReceiver(this);

 
    static {
        uriMatcher.addURI("yymedia", "*/meta", 100);
        uriMatcher.addURI("yymedia", "*/meta/#", 101);
        uriMatcher.addURI("yymedia", "*/album", 102);
        uriMatcher.addURI("yymedia", "*/album/#", 103);
        uriMatcher.addURI("yymedia", "*/artist", 104);
        uriMatcher.addURI("yymedia", "*/artist/#", 105);
        uriMatcher.addURI("yymedia", "*/genre", 106);
        uriMatcher.addURI("yymedia", "*/genre/#", 107);
        uriMatcher.addURI("yymedia", "*/meta_ext", 108);
        uriMatcher.addURI("yymedia", "*/meta_ext/#", 109);
        uriMatcher.addURI("yymedia", "*/folder", 110);
        uriMatcher.addURI("yymedia", "*/folder/#", 111);
        uriMatcher.addURI("yymedia", "*/year", 112);
        uriMatcher.addURI("yymedia", "*/year/#", 113);
        uriMatcher.addURI("yymedia", "*/plst", 114);
        uriMatcher.addURI("yymedia", "*/plst/#", 115);
        uriMatcher.addURI("yymedia", "*/plst_item", 116);
        uriMatcher.addURI("yymedia", "*/plst_item/#", 117);
        uriMatcher.addURI("yymedia", "*/search", 118);
        uriMatcher.addURI("yymedia", "*/search/#", 119);
        uriMatcher.addURI("yymedia", "*/user_info", 120);
        uriMatcher.addURI("yymedia", "*/user_info/#", 121);
        uriMatcher.addURI("yymedia", "*/user_account", 122);
        uriMatcher.addURI("yymedia", "*/user_account/#", 123);
        uriMatcher.addURI("yymedia", "*/consume_info", 130);
        uriMatcher.addURI("yymedia", "*/consume_info/#", 131);
        uriMatcher.addURI("yymedia", "*/online_listening", 132);
        uriMatcher.addURI("yymedia", "*/online_listening/#", 133);
        uriMatcher.addURI("yymedia", "*/download", 124);
        uriMatcher.addURI("yymedia", "*/download/#", 125);
        uriMatcher.addURI("yymedia", "*/download_skins", 126);
        uriMatcher.addURI("yymedia", "*/download_skins/#", 127);
        uriMatcher.addURI("yymedia", "*/favorite_info", 128);
        uriMatcher.addURI("yymedia", "*/favorite_info/#", 129);
        // Nested paths: 136 lists the albums of an artist, 137 the songs of a playlist and 138 one
        // song in a playlist. The playlist id is in path segment 2 and the media id in segment 4.
        uriMatcher.addURI("yymedia", "*/artist/#/album", 136);
        uriMatcher.addURI("yymedia", "*/plst/#/members", 137);
        uriMatcher.addURI("yymedia", "*/plst/#/members/#", 138);
        uriMatcher.addURI("yymedia", "*", 301);
        uriMatcher.addURI("yymedia", null, 300);

    }

 
    // Attach the database for a volume (internal or external).
    // Does nothing if the volume is already attached, otherwise
    // checks the volume ID and sets up the corresponding database.
    private Uri attachVolume(String volume) {
        // Binder.getCallingPid returns this process's own id when no IPC call is in progress, so
        // only calls made inside this process may attach. A client in another process gets
        // SecurityException, including when getVolumeDatabase tries to attach on its behalf.
        if (Process.supportsProcesses() && Binder.getCallingPid() != Process.myPid()) {
            throw new SecurityException( "Opening and closing databases not allowed.");
        }
        // The check-then-put below runs under the map's lock so two threads can't both create a
        // helper for one volume. The lock is reentrant, so getVolumeDatabase can call in while
        // already holding it.
        synchronized (databases) {
            DatabaseHelper database = databases.get(volume);
            if (database != null) {
                // volume is already attached
                return Uri.parse("content://yymedia/" + volume);
            }

            // Only two names are accepted. Any other, including null from a missing "name" value
            // in insert, ends in IllegalArgumentException before the map changes.
            if ("internal".equals(volume)) {
                // Create internal database helper
                database = new DatabaseHelper(getContext(), "internal.db", true);
            } else if ("yymusic".equals(volume)) {
                // Create external database helper
                String path = Environment.getExternalStorageDirectory().getPath();
                // The database name depends on the card's FAT volume ID, so a different card
                // selects a different database file instead of reusing one built for other files.
                int volumeID = FileUtils.getFatVolumeId(path);

                Log.v(logTag, path + " volume ID: " + volumeID);

                // generate database name based on volume ID
                String dbName = "yymusic-" + Integer.toHexString(volumeID) + ".db";
                // Integer.toHexString gives the unsigned hex form: ID 255 yields yymusic-ff.db and
                // ID -1 yields yymusic-ffffffff.db.
                database = new DatabaseHelper(getContext(), dbName, false);
            } else {
                throw new IllegalArgumentException("There is no volume named " + volume);
            }

            // Registered as soon as it is built, so later calls for this volume return at the
            // early check above instead of building a second helper.
            databases.put(volume, database);
            
            Log.e("", " ++++++++ mDatabases.put: "+ volume);

            // The cleanup is skipped for helpers whose debug flag is set. listFiles returns null
            // when the folder doesn't exist or can't be read, and the loop condition then adds
            // nothing.
            if (!database.debug) {
                // clean up album art files: delete every cached album thumbnail
                File[] files = new File( Environment.getExternalStorageDirectory(), "Android/data/com.yiyun.yymusic.provider.media/albumthumbs").listFiles();
                // Paths are gathered first and deleted in a second pass. A failed delete shows
                // only in File.delete's return value, which is not checked.
                HashSet<String> fileSet = new HashSet();
                for (int i = 0; files != null && i < files.length; i++) {
                    fileSet.add(files[i].getPath());
                }

                Iterator<String> iterator = fileSet.iterator();
                while (iterator.hasNext()) {
                    String filename = iterator.next();
                    Log.v(logTag, "deleting obsolete album art " + filename);
                    new File(filename).delete();
                }
            }
        }

        // Reached only when a volume is newly attached; an already attached volume returns early
        // without logging.
        Log.v(logTag, "Attached volume: " + volume);
        return Uri.parse("content://yymedia/" + volume);
    }

    // Drops and recreates all tables, views and triggers; only version 95 is accepted as target.
    static void updateDatabase(SQLiteDatabase db, int fromVersion, int toVersion) {
        // Only target version 95 is supported, and the source version must not be higher. Anything
        // else throws before a statement runs, which leaves the database untouched.
        if (toVersion != 95) {
            Log.e(logTag, "Illegal update request. Got " + toVersion + ", expected 95");
            throw new IllegalArgumentException();
        }
        if (fromVersion > toVersion) {
            Log.e(logTag, "Illegal update request: can't downgrade from " + fromVersion + " to " + toVersion
                    + ". Did you forget to wipe data?");
            throw new IllegalArgumentException();
        }
        // Every table and view is dropped first, so an upgrade from any older version discards all
        // stored rows rather than migrating them. The tables are then rebuilt empty.
        db.execSQL("DROP TABLE IF EXISTS security");
        db.execSQL("DROP TABLE IF EXISTS meta");
        db.execSQL("DROP TABLE IF EXISTS album");
        db.execSQL("DROP TABLE IF EXISTS artist");
        db.execSQL("DROP TABLE IF EXISTS genre");
        db.execSQL("DROP TABLE IF EXISTS meta_ext");
        db.execSQL("DROP TABLE IF EXISTS folder");
        db.execSQL("DROP TABLE IF EXISTS year");
        db.execSQL("DROP TABLE IF EXISTS plst");
        db.execSQL("DROP TABLE IF EXISTS plst_item");
        db.execSQL("DROP TABLE IF EXISTS user_info");
        db.execSQL("DROP TABLE IF EXISTS user_account");
        db.execSQL("DROP TABLE IF EXISTS consume_info");
        db.execSQL("DROP TABLE IF EXISTS online_listening");
        db.execSQL("DROP TABLE IF EXISTS download");
        db.execSQL("DROP TABLE IF EXISTS download_skins");
        db.execSQL("DROP TABLE IF EXISTS favorite_info");
        db.execSQL("DROP TABLE IF EXISTS search");
        db.execSQL("DROP VIEW IF EXISTS artist_info");
        db.execSQL("DROP VIEW IF EXISTS album_info");
        db.execSQL("DROP VIEW IF EXISTS genre_info");
        db.execSQL("DROP VIEW IF EXISTS year_info");
        db.execSQL("DROP VIEW IF EXISTS meta_ext_info");
        db.execSQL("DROP VIEW IF EXISTS folder_info");
        db.execSQL("DROP VIEW IF EXISTS artists_albums_map");
        db.execSQL("CREATE TABLE IF NOT EXISTS security (sec_id INTEGER PRIMARY KEY,ver TEXT,ver_int INTEGER,phone_id INTEGER,card_id INTEGER,card_id2 INTEGER);");
        // meta holds one row per media file and points by id into album, artist, genre, year,
        // meta_ext and folder. The counters played_count, lyric_down, cover_down and lyric_delay
        // start at 0 when not supplied.
        db.execSQL("CREATE TABLE IF NOT EXISTS meta (media_id INTEGER PRIMARY KEY,artist_id INTEGER,album_id INTEGER,genre_id INTEGER,year_id INTEGER,ext_id INTEGER,folder_id INTEGER,path TEXT,size INTEGER,name TEXT,p_name TEXT,duration INTEGER,track_num INTEGER,channel_num INTEGER,artwork_offset INTEGER,artwork_size INTEGER,bits_rate INTEGER,sample_rate INTEGER,sample_bits INTEGER,is_exist INTEGER,downloadurl TEXT,server_id TEXT,score INTEGER, is_ringtone INTEGER,played_count INTEGER DEFAULT 0,lyric_down INTEGER DEFAULT 0,cover_down INTEGER DEFAULT 0,lyric_delay LONG DEFAULT 0);");
        db.execSQL("CREATE TABLE IF NOT EXISTS album (album_id INTEGER PRIMARY KEY,album_name TEXT NOT NULL,album_p_name TEXT NOT NULL,album_path TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS artist (artist_id INTEGER PRIMARY KEY,artist_name TEXT NOT NULL,artist_p_name TEXT NOT NULL);");
        db.execSQL("CREATE TABLE IF NOT EXISTS genre (genre_id INTEGER PRIMARY KEY,genre_name TEXT NOT NULL,genre_p_name TEXT NOT NULL);");
        db.execSQL("CREATE TABLE IF NOT EXISTS meta_ext (ext_id INTEGER PRIMARY KEY,ext_name TEXT NOT NULL,meta_ext_p_name TEXT NOT NULL);");
        db.execSQL("CREATE TABLE IF NOT EXISTS folder (folder_id INTEGER PRIMARY KEY,folder_name TEXT NOT NULL,folder_p_name TEXT NOT NULL);");
        db.execSQL("CREATE TABLE IF NOT EXISTS year (year_id INTEGER PRIMARY KEY,year_name TEXT NOT NULL);");
        db.execSQL("CREATE TABLE IF NOT EXISTS plst (plst_id INTEGER PRIMARY KEY,plst_name TEXT  NOT NULL,p_name TEXT,count INTEGER,create_time REAL);");
        // plst_item links a playlist to a media file by plst_id and media_id. The same pair may
        // appear more than once, since no uniqueness is declared.
        db.execSQL("CREATE TABLE IF NOT EXISTS plst_item (_id INTEGER PRIMARY KEY,plst_id INTEGER,media_id INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS download ( _id INTEGER PRIMARY KEY,server_id TEXT,url TEXT,type INTEGER,status INTEGER,error_state INTEGER,total_bytes LONG,current_bytes LONG,duration INTEGER,title TEXT,artist TEXT,kbps DOUBLE);");
        db.execSQL("CREATE TABLE IF NOT EXISTS download_skins (_id INTEGER PRIMARY KEY,url TEXT,type INTEGER,status INTEGER,error_state INTEGER,total_bytes LONG,current_bytes LONG,file_name TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS online_listening (_id INTEGER PRIMARY KEY,server_id TEXT,title TEXT,url TEXT,play_duration LONG);");
        db.execSQL("CREATE TABLE IF NOT EXISTS user_info (_id INTEGER PRIMARY KEY,user_id INTEGER,user_name TEXT,user_pwd TEXT,nick_name TEXT,gender INTEGER,birthday LONG,phone TEXT,email TEXT,district TEXT,signature TEXT,portrait TEXT,idol TEXT,occupation TEXT,total_time LONG,total_money DOUBLE,level INTEGER,create_time LONG);");
        db.execSQL("CREATE TABLE IF NOT EXISTS user_account (_id INTEGER PRIMARY KEY,user_id INTEGER,login_time LONG,logout_time LONG);");
        db.execSQL("CREATE TABLE IF NOT EXISTS consume_info (_id INTEGER PRIMARY KEY,user_id INTEGER,project TEXT,money DOUBLE,consume_time LONG);");
        db.execSQL("CREATE TABLE IF NOT EXISTS favorite_info (_id INTEGER PRIMARY KEY,user_id INTEGER,server_id TEXT,song_name TEXT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS search (search_id INTEGER PRIMARY KEY,search_word TEXT,user_id INTEGER);");
        // audio and its trigger are dropped here, after the tables, and recreated before the views
        // below that select from audio.
        db.execSQL("DROP VIEW IF EXISTS audio");
        db.execSQL("DROP TRIGGER IF EXISTS audio_delete");
        // audio is the main read view: every meta row plus the names from its lookup tables. LEFT
        // OUTER JOIN keeps a song whose artist_id or other id has no matching row, with NULL in
        // those columns.
        db.execSQL("CREATE VIEW IF NOT EXISTS audio as SELECT * FROM meta LEFT OUTER JOIN artist ON meta.artist_id=artist.artist_id LEFT OUTER JOIN album ON meta.album_id=album.album_id LEFT OUTER JOIN genre ON meta.genre_id=genre.genre_id LEFT OUTER JOIN year ON meta.year_id=year.year_id LEFT OUTER JOIN meta_ext ON meta.ext_id=meta_ext.ext_id LEFT OUTER JOIN folder ON meta.folder_id=folder.folder_id;");
        // A view can't be deleted from directly. This INSTEAD OF trigger turns a delete on audio
        // into a delete of the matching meta rows and leaves the lookup rows in place.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS audio_delete INSTEAD OF DELETE ON audio BEGIN DELETE from meta where media_id=old.media_id;END");
        // artist_info and album_info use GROUP BY to give one row per id. In album_info,
        // artist_name comes from whichever grouped song SQLite picks.
        db.execSQL("CREATE VIEW IF NOT EXISTS artist_info AS SELECT artist_id, artist_name ,artist_p_name FROM audio GROUP BY artist_id;");
        db.execSQL("CREATE VIEW IF NOT EXISTS album_info AS SELECT album_id, album_name ,album_p_name,album_path,artist_name FROM audio GROUP BY album_id;");
        // Distinct artist/album pairs, used by query code 136 to find every album that has at
        // least one song by a given artist.
        db.execSQL("CREATE VIEW IF NOT EXISTS artists_albums_map AS SELECT DISTINCT artist_id, album_id FROM meta;");
        // These views have no GROUP BY, so they give one row per song and repeat each name once
        // per matching song.
        db.execSQL("CREATE VIEW IF NOT EXISTS genre_info AS SELECT genre_id, genre_name ,genre_p_name FROM audio;");
        db.execSQL("CREATE VIEW IF NOT EXISTS year_info AS SELECT year_id, year_name FROM audio;");
        db.execSQL("CREATE VIEW IF NOT EXISTS meta_ext_info AS SELECT ext_id, ext_name ,meta_ext_p_name FROM audio;");
        db.execSQL("CREATE VIEW IF NOT EXISTS folder_info AS SELECT folder_id, folder_name,folder_p_name FROM audio;");
        // Seeds one playlist with a fixed name. Because the table was just recreated empty, this
        // row gets plst_id 1.
        db.execSQL("INSERT INTO plst(plst_name) values('\u6211\u7684\u6700\u7231')");
    }


    /**
     * Closes and forgets the database named by the URI's first path segment, then notifies
     * observers of that URI. The same in-process check as in attachVolume applies. "internal"
     * can't be detached, and any name other than "yymusic" throws. Detaching a volume that isn't
     * attached returns quietly without notifying.
     */
    final void detachVolume(Uri uri) {
        if (Process.supportsProcesses() && Binder.getCallingPid() != Process.myPid()) {
            throw new SecurityException("Opening and closing databases not allowed.");
        }

        String volume = uri.getPathSegments().get(0);
        if ("internal".equals(volume)) {
            throw new UnsupportedOperationException( "Deleting the internal volume is not allowed");
        } else if (!"yymusic".equals(volume)) {
            throw new IllegalArgumentException("There is no volume named " + volume);
        }

        synchronized (databases) {
            DatabaseHelper database = databases.get(volume);
            if (database == null)
                return;

            // Setting the file's modification time marks it as recently used. If opening the
            // database fails, the error is logged and detaching continues.
            try {
                // touch the database file to show it is most recently used
                File file = new File(database.getReadableDatabase().getPath());
                file.setLastModified(System.currentTimeMillis());
            } catch (SQLException e) {
                Log.e(logTag, "Can't touch database file", e);
            }

            // Once the entry is removed, the next getVolumeDatabase call attaches yymusic again if
            // external storage is still mounted.
            databases.remove(volume);
            
            Log.e("", " ------ mDatabases.remove: "+volume);
            
            
            database.close();
        }

        getContext().getContentResolver().notifyChange(uri, null);
        Log.v(logTag, "Detached volume: " + volume);
    }


    @Override
    public int delete(Uri uri, String selectionArg, String[] whereArgs) {
        int uriType = uriMatcher.match(uri);
        int count = 0;

        // a bare volume URI detaches that volume
        if (uriType == 301) {
            detachVolume(uri);
            count = 1;
        } else {
            // Null here means the path has fewer than two segments or names a volume that isn't
            // attached.
            DatabaseHelper database = getVolumeDatabase(uri);
            if (database == null) {
                throw new UnsupportedOperationException( "Unknown URI: " + uri);
            } else {
                SQLiteDatabase sqlDB = database.getWritableDatabase();
                // The lock spans building the parameters through the delete itself, since update
                // fills the same queryParams.
                synchronized (queryParams) {
                    buildQueryParams(uri, uriType, selectionArg, queryParams);

                    switch (uriType) {
                    // Codes 100 and 101 name meta directly, the same table buildQueryParams sets
                    // for them; other codes use whatever table it set.
                    case 100:
                    case 101:
                        count = sqlDB.delete("meta", queryParams.value, whereArgs);
                        break;
                    default:
                        count = sqlDB.delete(queryParams.key, queryParams.value, whereArgs);
                        break;
                    }
                    // Observers are notified even when nothing was deleted.
                    getContext().getContentResolver().notifyChange(uri, null);
                }
            }
        }
        return count;
    }

    /**
     * Returns no MIME type for any URI.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
    	
    	Uri newUri = null;
        int match = uriMatcher.match(uri);

        DatabaseHelper helper = getVolumeDatabase(uri);
        // Code 300 has no volume in its path, so helper is null. For it db stays null, and only
        // the attach branch, which never touches db, runs.
        if (helper != null || match == 300) {
            SQLiteDatabase db = (match == 300 ? null : helper.getWritableDatabase());

            // A null map is replaced so the copy and the "name" lookup below don't fail. An empty
            // insert still creates a row, because the column passed as insert's second argument is
            // set to NULL.
            if (initialValues == null) {
                initialValues = new ContentValues();
            }
            ContentValues values = new ContentValues(initialValues);

            long rowId;

            switch (match) {
            case 100: {
                // The second argument is the null-column hack: with empty values the row is still
                // inserted, with duration NULL. Row ids start at 1, so rowId > 0 means success.
                rowId = db.insert("meta", "duration", values);
                if (rowId > 0) {
                    // Returned URIs use the yymusic volume path whatever volume the request named.
                    newUri = ContentUris.withAppendedId(Uri.parse("content://yymedia/yymusic/meta"), rowId);
                }
                break;
            }

            case 102: {
                rowId = db.insert("album", "album_name", values);
                if (rowId > 0) {
                    newUri = ContentUris.withAppendedId( Uri.parse("content://yymedia/yymusic/album"), rowId);
                }
                break;
            }

            case 104: {
                rowId = db.insert("artist", "artist_name", values);
                if (rowId > 0) {
                    newUri = ContentUris.withAppendedId(Uri.parse("content://yymedia/yymusic/artist"), rowId);
                }
                break;
            }

            case 106: {
                rowId = db.insert("genre", "genre_name", values);
                if (rowId > 0) {
                    newUri = ContentUris.withAppendedId(Uri.parse("content://yymedia/yymusic/genre"), rowId);
                }
                break;
            }

            case 108: {
                rowId = db.insert("meta_ext", "ext_name", values);
                if (rowId > 0) {
                    newUri = ContentUris.withAppendedId(Uri.parse("content://yymedia/yymusic/meta_ext"), rowId);
                }
                break;
            }

            case 110: {
                rowId = db.insert("folder", "folder_name", values);
                if (rowId > 0) {
                    newUri = ContentUris.withAppendedId(Uri.parse("content://yymedia/yymusic/folder"), rowId);
                }
                break;
            }

            case 112: {
                rowId = db.insert("year", "year_name", values);
                if (rowId > 0) {
                    newUri = ContentUris.withAppendedId(Uri.parse("content://yymedia/yymusic/year"), rowId);
                }
                break;
            }

            case 114: {
                rowId = db.insert("plst", "plst_name", values);
                if (rowId > 0) {
                    newUri = ContentUris.withAppendedId(Uri.parse("content://yymedia/yymusic/plst"), rowId);
                }
                break;
            }

            case 116: {
                rowId = db.insert("plst_item", "plst_id", values);
                if (rowId > 0) {
                    newUri = ContentUris.withAppendedId(Uri.parse("content://yymedia/yymusic/plst_item"), rowId);
                }
                break;
            }

            case 118: {
                rowId = db.insert("search", "search_word", values);
                if (rowId > 0) {
                    newUri = ContentUris.withAppendedId(Uri.parse("content://yymedia/yymusic/search"), rowId);
                }
                break;
            }

            case 300:
                // Reads from initialValues rather than the copy; both hold the same entries.
                newUri = attachVolume(initialValues.getAsString("name"));
                break;
           case 120: {
                rowId = db.insert("user_info", "user_name", values);
                if (rowId > 0) {
                    newUri = ContentUris.withAppendedId(Uri.parse("content://yymedia/yymusic/user_info"), rowId);
                }
                break;
            }
           case 122: {
                rowId = db.insert("user_account", "user_id", values);
                if (rowId > 0) {
                    newUri = ContentUris.withAppendedId(Uri.parse("content://yymedia/yymusic/user_account"), rowId);
                }
                break;
            }
           case 124: {
                rowId = db.insert("download", "server_id", values);
                if (rowId > 0) {
                    newUri = ContentUris.withAppendedId(Uri.parse("content://yymedia/yymusic/download"), rowId);
                }
                break;
            }
           case 126: {
                rowId = db.insert("download_skins", "url", values);
                if (rowId > 0) {
                    newUri = ContentUris.withAppendedId(Uri.parse("content://yymedia/yymusic/download_skins"), rowId);
                }
                break;
            }
           case 128: {
                rowId = db.insert("favorite_info", "song_name", values);
                if (rowId > 0) {
                    newUri = ContentUris.withAppendedId(Uri.parse("content://yymedia/yymusic/favorite_info"), rowId);
                }
                break;
            }
           case 130: {
                rowId = db.insert("consume_info", "project", values);
                if (rowId > 0) {
                    newUri = ContentUris.withAppendedId(Uri.parse("content://yymedia/yymusic/consume_info"), rowId);
                }
                break;
            }
           case 132: {
                rowId = db.insert("online_listening", "url", values);
                if (rowId > 0) {
                    newUri = ContentUris.withAppendedId(Uri.parse("content://yymedia/yymusic/online_listening"), rowId);
                }
                break;
            }
            default:
                throw new UnsupportedOperationException("Invalid URI " + uri);
            }

            // Observers of the request URI are told only when a row or volume was actually added.
            if (newUri != null) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        } else {
            throw new UnsupportedOperationException("Unknown URI: " + uri);
        }
        return newUri;
    }

    /**
     * Creates the volume map, attaches the internal database and starts listening for eject
     * broadcasts. It then attaches yymusic when storage is mounted read-write or read-only.
     * Returning true tells the system the provider loaded.
     */
    @Override
    public boolean onCreate() {
        databases = new HashMap<String, DatabaseHelper>(); // key is volume name, value the db associate with the volume.
        attachVolume("internal");

        // listen for media eject events
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry a file: data URI for the mount point. A filter with no data
        // scheme matches only intents without data, so without this line it would match none of
        // them.
        iFilter.addDataScheme("file");
        getContext().registerReceiver(ejectReceiver, iFilter);

        // open external database if external storage is mounted
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            attachVolume("yymusic");
        }
        return true;
    }


    /**
     * Runs a SELECT on the table or view chosen by the URI code, adding a where term for any id in
     * the path. It returns a cursor registered for change notifications on the request URI, or
     * null when no database fits the URI. A "limit" query parameter passes through as the SQL
     * LIMIT, so ?limit=20 returns at most 20 rows.
     */
    @Override
    public Cursor query(Uri uri, String[] projectionIn, String selection, String[] selectionArgs, String sortOrder) {
        DatabaseHelper helper;
        Cursor c = null;
        int match = uriMatcher.match(uri);
        helper = getVolumeDatabase(uri);
        if (helper != null) {
            SQLiteDatabase db = helper.getReadableDatabase();
            SQLiteQueryBuilder sqlQueryBuilder = new SQLiteQueryBuilder();
            String groupQuery = null;
            
            String limit = uri.getQueryParameter("limit");

            switch (match) {
            case 100:
                // A pure count(*) with no selection, or with exactly is_music=1 or is_podcast=1,
                // goes straight to meta and skips the six joins of the audio view. Any other
                // projection reads audio.
                if (projectionIn != null && projectionIn.length == 1 && selectionArgs == null 
                        && (selection == null || selection.equalsIgnoreCase( "is_music=1") || selection.equalsIgnoreCase("is_podcast=1")) 
                        && projectionIn[0].equalsIgnoreCase("count(*)")
                    ) {
                        sqlQueryBuilder.setTables( "meta");
                        break; 
                }else {
                    sqlQueryBuilder.setTables("audio");
                    break; 
                }
            case 101:
                sqlQueryBuilder.setTables("audio");
                // Segment 2 is the row id in a path like yymusic/meta/42, giving media_id=42. The
                // # in the matcher pattern ensures it is digits.
                sqlQueryBuilder.appendWhere("media_id=" + uri.getPathSegments().get(2));
                break;

            case 102:
                sqlQueryBuilder.setTables("album_info");
                break;

            case 103:
                sqlQueryBuilder.setTables("album_info");
                sqlQueryBuilder.appendWhere("album_id=" + uri.getPathSegments().get(2));
                break;

            case 104:
                sqlQueryBuilder.setTables("artist_info");
                break;

            case 105:
                sqlQueryBuilder.setTables("artist_info");
                sqlQueryBuilder.appendWhere("artist_id=" + uri.getPathSegments().get(2));
                break;

            // Listing genres reads the genre table itself, while a single genre (107) reads the
            // genre_info view.
            case 106:
                sqlQueryBuilder.setTables("genre");
                break;

            case 107:
                sqlQueryBuilder.setTables("genre_info");
                sqlQueryBuilder.appendWhere("genre_id=" + uri.getPathSegments().get(2));
                break;

            case 108:
                sqlQueryBuilder.setTables("meta_ext_info");
                break;

            case 109:
                sqlQueryBuilder.setTables("meta_ext_info");
                sqlQueryBuilder.appendWhere("ext_id=" + uri.getPathSegments().get(2));
                break;

            case 110:
                sqlQueryBuilder.setTables("folder");
                break;

            case 111:
                sqlQueryBuilder.setTables("folder");
                sqlQueryBuilder.appendWhere("folder_id=" + uri.getPathSegments().get(2));
                break;

            case 112:
                sqlQueryBuilder.setTables("year_info");
                break;

            case 113:
                sqlQueryBuilder.setTables("year_info");
                sqlQueryBuilder.appendWhere("year_id=" + uri.getPathSegments().get(2));
                break;

            case 114:
                sqlQueryBuilder.setTables("plst");
                break;

            case 115:
                sqlQueryBuilder.setTables("plst");
                sqlQueryBuilder.appendWhere("plst_id=" + uri.getPathSegments().get(2));
                break;

            case 116:
                sqlQueryBuilder.setTables("plst_item");
                break;

            case 117:
                sqlQueryBuilder.setTables("plst_item");
                sqlQueryBuilder.appendWhere("_id=" + uri.getPathSegments().get(2));
                break;

            case 136:
                String albumArtistId = uri.getPathSegments().get(2);
                sqlQueryBuilder.setTables("audio");
                sqlQueryBuilder.appendWhere("audio.album_id IN (SELECT album_id FROM artists_albums_map WHERE artist_id = " + albumArtistId + ")");
                groupQuery = "audio.album_id";
                break;

            case 137:
                // The caller's array is changed in place: _id becomes plst_item._id AS _id, which
                // picks the playlist entry's id and keeps _id as the result column name.
                if (projectionIn != null) {
                    for (int i = 0; i < projectionIn.length; i++) {
                        if (projectionIn[i].equals("_id")) {
                            projectionIn[i] = "plst_item._id AS _id";
                        }
                    }
                }
                // Joins playlist entries to their songs, so for plst/2/members each row is one
                // entry of playlist 2 with all the audio columns.
                sqlQueryBuilder.setTables("plst_item, audio");
                sqlQueryBuilder.appendWhere("audio.media_id = plst_item.media_id AND plst_id = " + uri.getPathSegments().get(2));
                break;

            case 138:
                sqlQueryBuilder.setTables("plst_item");
                // Segments 2 and 4 carry the playlist id and the media id: plst/2/members/42 gives
                // plst_id=2 AND media_id=42.
                sqlQueryBuilder.appendWhere("plst_id=" + uri.getPathSegments().get(2) + " AND " + "media_id=" + uri.getPathSegments().get(4));
                break;
            case 118:
                sqlQueryBuilder.setTables("search");
                break;
            case 119:
                sqlQueryBuilder.setTables("search");
                sqlQueryBuilder.appendWhere("_id=" + uri.getPathSegments().get(2));
                break;
           case 120:
                sqlQueryBuilder.setTables("user_info");
                break;
            case 121:
                sqlQueryBuilder.setTables("user_info");
                sqlQueryBuilder.appendWhere("_id=" + uri.getPathSegments().get(2));
                break;
            case 122:
                sqlQueryBuilder.setTables("user_account");
                break;
            case 123:
                sqlQueryBuilder.setTables("user_account");
                sqlQueryBuilder.appendWhere("_id=" + uri.getPathSegments().get(2));
                break;
            case 124:
                sqlQueryBuilder.setTables("download");
                break;
            case 125:
                sqlQueryBuilder.setTables("download");
                sqlQueryBuilder.appendWhere("_id=" + uri.getPathSegments().get(2));
                break;
            case 126:
                sqlQueryBuilder.setTables("download_skins");
                break;
            case 127:
                sqlQueryBuilder.setTables("download_skins");
                sqlQueryBuilder.appendWhere("_id=" + uri.getPathSegments().get(2));
                break;
            case 128:
                sqlQueryBuilder.setTables("favorite_info");
                break;
            case 129:
                sqlQueryBuilder.setTables("favorite_info");
                sqlQueryBuilder.appendWhere("_id=" + uri.getPathSegments().get(2));
                break;
            case 130:
                sqlQueryBuilder.setTables("consume_info");
                break;
            case 131:
                sqlQueryBuilder.setTables("consume_info");
                sqlQueryBuilder.appendWhere("_id=" + uri.getPathSegments().get(2));
                break;
            case 132:
            	sqlQueryBuilder.setTables("online_listening");
                break;
            case 133:
            	sqlQueryBuilder.setTables("online_listening");
                sqlQueryBuilder.appendWhere("_id=" + uri.getPathSegments().get(2));
                break;
                
            case 134:
            	sqlQueryBuilder.setTables("security");
                break;
            case 135:
            	sqlQueryBuilder.setTables("security");
                sqlQueryBuilder.appendWhere("_id=" + uri.getPathSegments().get(2));
                break;
            }

            // groupQuery is set only for code 136, and no HAVING clause is ever passed.
            c = sqlQueryBuilder.query(db, projectionIn, selection, selectionArgs, groupQuery, null, sortOrder, limit);
            if (c != null) {
                // Registering the request URI lets the cursor's observers hear the notifyChange
                // calls that insert, update and delete make on that URI.
                c.setNotificationUri(getContext().getContentResolver(), uri);
            }
 
        }
        
        return c;
    }


    /**
     * Updates rows in the table chosen by buildQueryParams, with any id from the path combined
     * with selectionArg, and returns the number of rows changed. Codes that buildQueryParams has
     * no case for, such as 136, 137 or a bare volume, throw UnsupportedOperationException.
     * Observers are notified only when at least one row changed and no transaction is open on the
     * database.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selectionArg, String[] whereArgs) {
        int uriType = uriMatcher.match(uri);

        DatabaseHelper helper = getVolumeDatabase(uri);
        if (helper == null) {
            throw new UnsupportedOperationException( "Unknown URI: " + uri);
        }

        SQLiteDatabase sqlDB = helper.getWritableDatabase();

        int rowCount;
        // The shared queryParams must stay locked until update has read both of its fields.
        synchronized (queryParams) {
            buildQueryParams(uri, uriType, selectionArg, queryParams);

            rowCount = sqlDB.update(queryParams.key, values, queryParams.value, whereArgs);
        }
        if (rowCount > 0 && !sqlDB.inTransaction()) {

            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowCount;
    }

 
    
    /*
     * Resolves the table for the URI and combines the id taken from the URI path
     * with the caller's selection.
     */
    private static void buildQueryParams(Uri uri, int uriType, String selection, KeyValue queryParams) {
        // Each case sets the table in key, and item codes also build an id term, such as _id = 9
        // for download/9. Codes without a case throw.
        String joinStr = null;
        switch (uriType) {
        case 100:
            queryParams.key = "meta";
            break;

        case 101:
            queryParams.key = "meta";
            joinStr = "media_id = " + uri.getPathSegments().get(2);
            break;

        case 102:
            queryParams.key = "album";
            break;

        case 103:
            queryParams.key = "album";
            joinStr = "album_id = " + uri.getPathSegments().get(2);
            break;

        case 104:
            queryParams.key = "artist";
            break;

        case 105:
            queryParams.key = "artist";
            joinStr = "artist_id = " + uri.getPathSegments().get(2);
            break;

        case 106:
            queryParams.key = "genre";
            break;

        case 107:
            queryParams.key = "genre";
            joinStr = "genre_id = " + uri.getPathSegments().get(2);
            break;

        case 108:
            queryParams.key = "meta_ext";
            break;

        case 109:
            queryParams.key = "meta_ext";
            joinStr = "ext_id = " + uri.getPathSegments().get(2);
            break;

        case 110:
            queryParams.key = "folder";
            break;

        case 111:
            queryParams.key = "folder";
            joinStr = "folder_id = " + uri.getPathSegments().get(2);
            break;

        case 112:
            queryParams.key = "year";
            break;

        case 113:
            queryParams.key = "year";
            joinStr = "year_id = " + uri.getPathSegments().get(2);
            break;

        case 114:
            queryParams.key = "plst";
            break;

        case 115:
            queryParams.key = "plst";
            joinStr = "plst_id = " + uri.getPathSegments().get(2);
            break;

        case 116:
            queryParams.key = "plst_item";
            break;

        case 117:
            queryParams.key = "plst_item";
            joinStr = "_id = " + uri.getPathSegments().get(2);
            break;

        // Both ids from path segments 2 and 4 are matched, so an update or delete on
        // plst/2/members/42 affects every entry of media 42 in playlist 2.
        case 138:
            queryParams.key = "plst_item";
            joinStr = "plst_id=" + uri.getPathSegments().get(2) + " AND " + "media_id=" + uri.getPathSegments().get(4);
            break;
            
        case 118://search
            queryParams.key = "search";
            break;
        case 119:
            queryParams.key = "search";
            joinStr = "_id = " + uri.getPathSegments().get(2);
            break;
          case 120:
            queryParams.key = "user_info";
            break;
        case 121:
            queryParams.key = "user_info";
            joinStr = "_id = " + uri.getPathSegments().get(2);
            break;
        case 122:
            queryParams.key = "user_account";
            break;
        case 123:
            queryParams.key = "user_account";
            joinStr = "_id = " + uri.getPathSegments().get(2);
            break;
        case 124:
            queryParams.key = "download";
            break;
        case 125:
            queryParams.key = "download";
            joinStr = "_id = " + uri.getPathSegments().get(2);
            break;
        case 126:
            queryParams.key = "download_skins";
            break;
        case 127:
            queryParams.key = "download_skins";
            joinStr = "_id = " + uri.getPathSegments().get(2);
            break;
        case 128:
            queryParams.key = "favorite_info";
            break;
        case 129:
            queryParams.key = "favorite_info";
            joinStr = "_id = " + uri.getPathSegments().get(2);
            break;
        case 130:
            queryParams.key = "consume_info";
            break;
        case 131:
            queryParams.key = "consume_info";
            joinStr = "_id = " + uri.getPathSegments().get(2);
            break;
        case 132:
            queryParams.key = "online_listening";
            break;
        case 133:
            queryParams.key = "online_listening";
            joinStr = "_id = " + uri.getPathSegments().get(2);
            break;
        case 134:
            queryParams.key = "security";
            break;
        case 135:
            queryParams.key = "security";
            joinStr = "_id = " + uri.getPathSegments().get(2);
            break;
        default:
            throw new UnsupportedOperationException("Unknown or unsupported URL: " + uri.toString());
        }
        
         
        // An id term plus a selection gives "term AND (selection)". The parentheses keep an OR
        // inside the selection from escaping the id test: "media_id = 5" with "a=1 OR b=2" becomes
        // media_id = 5 AND (a=1 OR b=2). With only one of them, value is that one. With neither,
        // value is null, which SQLite treats as matching all rows.
        if (!TextUtils.isEmpty(selection)) {
            if (!TextUtils.isEmpty(joinStr)) {
                queryParams.value = joinStr + " AND (" + selection + ")";
            } else {
                queryParams.value = selection;
            }
        } else {
            queryParams.value = joinStr;
        }
        
    }

    /**
     * Returns the helper for the volume named in the URI's first path segment. It returns null
     * when the path has fewer than two segments or that volume isn't attached. Before the lookup
     * it attaches yymusic if it is missing and storage is mounted, so external data becomes
     * reachable once the card appears, without a restart.
     */
    private DatabaseHelper getVolumeDatabase(Uri uri) {
    	DatabaseHelper database=null;
        synchronized (databases) {
        	
            // attach the external volume if it hasn't been attached yet and storage is mounted
        	DatabaseHelper internalDb = databases.get("yymusic");
            // Any URI, even one for the internal volume, triggers this attach attempt, and
            // attachVolume's in-process check applies to it.
            if (null==internalDb) {
                String state = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                    attachVolume("yymusic");
                }
            }

            // the first path segment names the volume
            if (uri.getPathSegments().size() > 1) {
                database = databases.get(uri.getPathSegments().get(0));               
            }
        }
        return database;
    }
}
