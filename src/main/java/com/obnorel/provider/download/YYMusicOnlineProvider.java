/*
 * Serves the eleven tables of OnlineDatabaseHelper through a ContentProvider under the authority
 * yymedia_online, with one URI path per table. A static UriMatcher turns the path into an integer
 * code, and insert, bulkInsert, query, update and delete each switch on that code to choose the
 * table, throwing IllegalArgumentException when nothing matches. The helper is built in onCreate
 * and opens the database lazily on the first read or write. Writes announce themselves through
 * ContentResolver.notifyChange, and query registers its cursor on the requested URI so those
 * notifications can reach it.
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
 * insertRecord, insert, delete, query and update are synchronized on this instance, so calls
 * through one provider object run one at a time; bulkInsert takes the lock once per row rather
 * than for the whole batch.
 */
public class YYMusicOnlineProvider extends ContentProvider {

    /**
     * Set once in onCreate; every data method fetches its database from it, which opens the file
     * and runs schema creation or upgrade on first use.
     */
    private OnlineDatabaseHelper dbHelper;
    
    /**
     * Filled once in the static block; a URI whose path is not one of the registered names matches
     * -1, which lands in each switch's default branch.
     */
    private static final UriMatcher uriMatcher;

    /**
     * Match codes only need to be distinct, since each serves only as a registration value and a
     * switch label.
     */
    private static final int AD = 90;
    private static final int AD_SONGS = 91;
    private static final int SQUARE_LV1 = 100;
    private static final int SQUARE_LV2 = 102;
    private static final int SQUARE_LV3 = 104;
    private static final int TAOGE = 106;
    private static final int SPECIAL_TOPICS = 108;
    private static final int SPECIAL_TOPIC_SONGS = 110;
    private static final int SEARCH_RESULT = 112;
    private static final int HOT_SEARCH = 113;
    private static final int RECOMMEND_DANCE_LIST = 114;

    /**
     * Default column maps for query, installed only when the caller passes a null projection. Each
     * maps a name to itself, so the result holds exactly the listed columns, and a column left out
     * of a map (contentid for ad, ismore for special_topics) is never returned by default.
     */
    private static final HashMap adProjectionMap;
    private static final HashMap adSongsProjectionMap;
    /**
     * One map serves square_lv1, square_lv2 and square_lv3, whose schemas are identical.
     */
    private static final HashMap squareProjectionMap;
    private static final HashMap taogeProjectionMap;
    private static final HashMap specialTopicsProjectionMap;
    private static final HashMap specialTopicsSongsProjectionMap;
    private static final HashMap searchResultProjectionMap;
    private static final HashMap hotSearchProjectionMap;
    private static final HashMap recommendDanceListProjectionMap;
    
    static{

        // -1 is the code of the root node and equals UriMatcher.NO_MATCH.
        uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI("yymedia_online", "ad", AD);
        uriMatcher.addURI("yymedia_online", "ad_songs", AD_SONGS);
        uriMatcher.addURI("yymedia_online", "square_lv1", SQUARE_LV1);
        uriMatcher.addURI("yymedia_online", "square_lv2", SQUARE_LV2);
        uriMatcher.addURI("yymedia_online", "square_lv3", SQUARE_LV3);
        uriMatcher.addURI("yymedia_online", "taoge", TAOGE);
        uriMatcher.addURI("yymedia_online", "special_topics", SPECIAL_TOPICS);
        uriMatcher.addURI("yymedia_online", "special_topics_songs", SPECIAL_TOPIC_SONGS);
        uriMatcher.addURI("yymedia_online", "search_result", SEARCH_RESULT);
        uriMatcher.addURI("yymedia_online", "hot_search", HOT_SEARCH);
        // The path recommend_dance_list differs from the table name recommend_dancelist; every
        // switch below maps one to the other.
        uriMatcher.addURI("yymedia_online", "recommend_dance_list", RECOMMEND_DANCE_LIST);
        
        adProjectionMap = new HashMap();
        adProjectionMap.put("_id", "_id");
        adProjectionMap.put("type", "type");
        adProjectionMap.put("url", "url");
        adProjectionMap.put("resourceurl", "resourceurl");
        adProjectionMap.put("discription", "discription");
        adProjectionMap.put("action", "action");
        adProjectionMap.put("sid", "sid");
        adProjectionMap.put("date", "date");
        
        adSongsProjectionMap = new HashMap();
        adSongsProjectionMap.put("_id", "_id");
        adSongsProjectionMap.put("name", "name");
        adSongsProjectionMap.put("url", "url");
        adSongsProjectionMap.put("aacurl", "aacurl");
        adSongsProjectionMap.put("aacsize", "aacsize");
        adSongsProjectionMap.put("artist", "artist");
        adSongsProjectionMap.put("lyrics", "lyrics");
        adSongsProjectionMap.put("cover", "cover");
        adSongsProjectionMap.put("parent", "parent");
        adSongsProjectionMap.put("pageno", "pageno");
        adSongsProjectionMap.put("date", "date");
        adSongsProjectionMap.put("size", "size");
        adSongsProjectionMap.put("bitrate", "bitrate");
        adSongsProjectionMap.put("crurl", "crurl");
        
        squareProjectionMap = new HashMap();
        squareProjectionMap.put("_id", "_id");
        squareProjectionMap.put("name", "name");
        squareProjectionMap.put("title", "title");
        squareProjectionMap.put("discription", "discription");
        squareProjectionMap.put("action", "action");
        squareProjectionMap.put("sid", "sid");
        squareProjectionMap.put("url", "url");
        squareProjectionMap.put("aacurl", "aacurl");
        squareProjectionMap.put("aacsize", "aacsize");
        squareProjectionMap.put("contentid", "contentid");
        squareProjectionMap.put("artist", "artist");
        squareProjectionMap.put("lyrics", "lyrics");
        squareProjectionMap.put("cover", "cover");
        squareProjectionMap.put("preview", "preview");
        squareProjectionMap.put("size", "size");
        squareProjectionMap.put("downloads", "downloads");
        squareProjectionMap.put("parent", "parent");
        squareProjectionMap.put("type", "type");
        squareProjectionMap.put("pageno", "pageno");
        squareProjectionMap.put("date", "date");
        squareProjectionMap.put("bitrate", "bitrate");
        squareProjectionMap.put("crurl", "crurl");
        
        taogeProjectionMap = new HashMap();
        taogeProjectionMap.put("_id", "_id");
        taogeProjectionMap.put("name", "name");
        taogeProjectionMap.put("url", "url");
        taogeProjectionMap.put("aacurl", "aacurl");
        taogeProjectionMap.put("aacsize", "aacsize");
        taogeProjectionMap.put("artist", "artist");
        taogeProjectionMap.put("lyrics", "lyrics");
        taogeProjectionMap.put("cover", "cover");
        taogeProjectionMap.put("pageno", "pageno");
        taogeProjectionMap.put("date", "date");
        taogeProjectionMap.put("bitrate", "bitrate");
        taogeProjectionMap.put("size", "size");
        taogeProjectionMap.put("crurl", "crurl");
        
        specialTopicsProjectionMap = new HashMap();
        specialTopicsProjectionMap.put("_id", "_id");
        specialTopicsProjectionMap.put("name", "name");
        specialTopicsProjectionMap.put("title", "title");
        specialTopicsProjectionMap.put("url", "url");
        specialTopicsProjectionMap.put("discription", "discription");
        specialTopicsProjectionMap.put("action", "action");   
        specialTopicsProjectionMap.put("sid", "sid");
        specialTopicsProjectionMap.put("contentid", "contentid");
        specialTopicsProjectionMap.put("pageno", "pageno");      
        specialTopicsProjectionMap.put("date", "date");
        
        specialTopicsSongsProjectionMap = new HashMap();
        specialTopicsSongsProjectionMap.put("_id", "_id");
        specialTopicsSongsProjectionMap.put("name", "name");
        specialTopicsSongsProjectionMap.put("url", "url");
        specialTopicsSongsProjectionMap.put("aacurl", "aacurl");
        specialTopicsSongsProjectionMap.put("aacsize", "aacsize");
        specialTopicsSongsProjectionMap.put("artist", "artist");
        specialTopicsSongsProjectionMap.put("lyrics", "lyrics");
        specialTopicsSongsProjectionMap.put("cover", "cover");
        specialTopicsSongsProjectionMap.put("parent", "parent");
        specialTopicsSongsProjectionMap.put("pageno", "pageno");
        specialTopicsSongsProjectionMap.put("date", "date");
        specialTopicsSongsProjectionMap.put("size", "size");
        specialTopicsSongsProjectionMap.put("bitrate", "bitrate");
        specialTopicsSongsProjectionMap.put("crurl", "crurl");

        searchResultProjectionMap = new HashMap();
        searchResultProjectionMap.put("_id", "_id");
        searchResultProjectionMap.put("name", "name");
        searchResultProjectionMap.put("url", "url");
        searchResultProjectionMap.put("aacurl", "aacurl");
        searchResultProjectionMap.put("aacsize", "aacsize");
        searchResultProjectionMap.put("artist", "artist");
        searchResultProjectionMap.put("lyrics", "lyrics");
        searchResultProjectionMap.put("cover", "cover");
        searchResultProjectionMap.put("parent", "parent");
        searchResultProjectionMap.put("pageno", "pageno");
        searchResultProjectionMap.put("date", "date");
        searchResultProjectionMap.put("size", "size");
        searchResultProjectionMap.put("bitrate", "bitrate");
        searchResultProjectionMap.put("crurl", "crurl");
   
        hotSearchProjectionMap = new HashMap();
        hotSearchProjectionMap.put("_id", "_id");
        hotSearchProjectionMap.put("content", "content");
        hotSearchProjectionMap.put("date", "date");
        
        recommendDanceListProjectionMap = new HashMap();
        recommendDanceListProjectionMap.put("_id", "_id");
        recommendDanceListProjectionMap.put("name", "name");
        recommendDanceListProjectionMap.put("title", "title");
        recommendDanceListProjectionMap.put("discription", "discription");
        recommendDanceListProjectionMap.put("action", "action");
        recommendDanceListProjectionMap.put("sid", "sid");
        recommendDanceListProjectionMap.put("url", "url");
        recommendDanceListProjectionMap.put("contentid", "contentid");
        recommendDanceListProjectionMap.put("artist", "artist");
        recommendDanceListProjectionMap.put("lyrics", "lyrics");
        recommendDanceListProjectionMap.put("cover", "cover");
        recommendDanceListProjectionMap.put("preview", "preview");
        recommendDanceListProjectionMap.put("size", "size");
        recommendDanceListProjectionMap.put("downloads", "downloads");
        recommendDanceListProjectionMap.put("parent", "parent");
        recommendDanceListProjectionMap.put("type", "type");
        recommendDanceListProjectionMap.put("pageno", "pageno");
        recommendDanceListProjectionMap.put("date", "date");
    }

    // Inserts one row without notifying observers; bulkInsert notifies once afterwards.
    private synchronized Uri insertRecord(Uri uri, ContentValues values) {
        // Null values is rejected before any table lookup, so even an unknown URI with null values
        // reports the null rather than the URI.
        if (values == null) {
            throw new IllegalArgumentException("insert: values is null ");
        }
        // values is changed in place, so the caller's object gains the date key; a caller-supplied
        // date, even a null one, is kept because containsKey only checks the key.
        if (!values.containsKey("date")) {
            Date now = new Date();
            // The stamp is today's day as year-month-day, in the device's default time zone and
            // locale.
            values.put("date", new SimpleDateFormat("yyyy-MM-dd")
                    .format(now));
        }
        // Getting the writable database can run OnlineDatabaseHelper.onCreate or onUpgrade on the
        // first call, so an upgrade that wipes the tables can happen inside an insert.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String table = null;
        Uri insertUri = null;
        // The URI returned on success is the table's collection URI with a trailing slash, not a
        // URI for the new row; the id from db.insert is not kept.
        switch (uriMatcher.match(uri)) {
        case AD:
            insertUri = Uri.parse("content://yymedia_online/ad/");
            table = "ad";
            break;
        case AD_SONGS:
            insertUri = Uri.parse("content://yymedia_online/ad_songs/");
            table = "ad_songs";
            break;
        case SQUARE_LV1:
            insertUri = Uri.parse("content://yymedia_online/square_lv1/");
            table = "square_lv1";
            break;
        case SQUARE_LV2:
            insertUri = Uri.parse("content://yymedia_online/square_lv2/");
            table = "square_lv2";
            break;
        case SQUARE_LV3:
            insertUri = Uri.parse("content://yymedia_online/square_lv3/");
            table = "square_lv3";
            break;
        case TAOGE:
            insertUri = Uri.parse("content://yymedia_online/taoge/");
            table = "taoge";
            break;
        case SPECIAL_TOPICS:
            insertUri = Uri.parse("content://yymedia_online/special_topics/");
            table = "special_topics";
            break;
        case SPECIAL_TOPIC_SONGS:
            insertUri = Uri.parse("content://yymedia_online/special_topics_songs/");
            table = "special_topics_songs";
            break;
        case SEARCH_RESULT:
            insertUri = Uri.parse("content://yymedia_online/search_result/");
            table = "search_result";
            break;
        case HOT_SEARCH:
            insertUri = Uri.parse("content://yymedia_online/hot_search/");
            table = "hot_search";
            break;
        case RECOMMEND_DANCE_LIST:
            insertUri = Uri.parse("content://yymedia_online/recommend_dance_list/");
            table = "recommend_dancelist";
            break;
        default:
            throw new IllegalArgumentException("insert: URI not matched: "
                    + uri.toString());
        }
        // The _id null-column hack only matters for empty values, which cannot occur here because
        // date is always present by now.
        long r = db.insert(table, "_id", values);
        // db.insert returns -1 on an SQL error; that, a row id of 0, or an open transaction on
        // this connection makes the result null.
        if (r <= 0 || db.inTransaction()) {
            Log.e("", "YYMusicOnlineProvider: insert failed");
            insertUri = null;
        }
        return insertUri;
    }
    
    /**
     * Each row goes through insertRecord separately, so rows written before a failing or
     * exception-throwing element stay in the table; for three values where the second insert
     * fails, result ends at 2.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int result = 0;
        // A null array throws NullPointerException here; an empty one inserts nothing but still
        // notifies and returns 0. A null element throws from insertRecord and skips the
        // notification.
        int size = values.length;
        for (int i = 0; i < size; i++) {
            if (insertRecord(uri, values[i]) != null) {
                result++;
            }
        }
        // Returns the number of rows that insertRecord reported as inserted.
        // One notification covers the whole batch, sent on the URI the caller passed.
        getContext().getContentResolver().notifyChange(uri, null);

        return result;
    }

    /**
     * 
     * @param uri
     * @param selection
     * @param selectionArgs
     * @return 0 表示失败，不为零表示删除的记录数
     */
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int cmd = uriMatcher.match(uri);
        // Each case deletes from its table and then notifies on the caller's URI even when count
        // is 0; a null selection removes every row of the table.
        switch (cmd) {
            case AD:
                count = db.delete("ad", selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case AD_SONGS:
                count = db.delete("ad_songs", selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case SQUARE_LV1:
                count = db.delete("square_lv1", selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case SQUARE_LV2:
                count = db.delete("square_lv2", selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case SQUARE_LV3:
                count = db.delete("square_lv3", selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case TAOGE:
                count = db.delete("taoge", selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case SPECIAL_TOPICS: 
                count = db.delete("special_topics", selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case SPECIAL_TOPIC_SONGS: 
                count = db.delete("special_topics_songs", selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case SEARCH_RESULT: 
                count = db.delete("search_result", selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case HOT_SEARCH: 
                count = db.delete("hot_search", selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            case RECOMMEND_DANCE_LIST:
                count = db.delete("recommend_dancelist", selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                throw new IllegalArgumentException("URI not matched: "
                        + uri.toString());
        }
        return count;
    }

    /**
     * No MIME type is reported for any URI, so ContentResolver.getType on these URIs yields null.
     */
    public String getType(Uri uri) {
        return null;
    }

    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (values == null) {
            throw new IllegalArgumentException("insert: values is null ");
        }
        if (!values.containsKey("date")) {
            Date now = new Date();
            values.put("date", new SimpleDateFormat("yyyy-MM-dd")
                    .format(now));
        }        
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String table = null;
        Uri insertUri = null;
        // The same eleven cases as insertRecord; a change to a table or path must be made in both
        // switches, and in delete, query and update as well.
        switch (uriMatcher.match(uri)) {
        case AD:
            insertUri = Uri.parse("content://yymedia_online/ad/");
            table = "ad";
            break;
        case AD_SONGS:
            insertUri = Uri.parse("content://yymedia_online/ad_songs/");
            table = "ad_songs";
            break;
        case SQUARE_LV1:
            insertUri = Uri.parse("content://yymedia_online/square_lv1/");
            table = "square_lv1";
            break;
        case SQUARE_LV2:
            insertUri = Uri.parse("content://yymedia_online/square_lv2/");
            table = "square_lv2";
            break;
        case SQUARE_LV3:
            insertUri = Uri.parse("content://yymedia_online/square_lv3/");
            table = "square_lv3";
            break;
        case TAOGE:
            insertUri = Uri.parse("content://yymedia_online/taoge/");
            table = "taoge";
            break;
        case SPECIAL_TOPICS:
            insertUri = Uri.parse("content://yymedia_online/special_topics/");
            table = "special_topics";
            break;
        case SPECIAL_TOPIC_SONGS:
            insertUri = Uri.parse("content://yymedia_online/special_topics_songs/");
            table = "special_topics_songs";
            break;
        case SEARCH_RESULT:
            insertUri = Uri.parse("content://yymedia_online/search_result/");
            table = "search_result";
            break;
        case HOT_SEARCH:
            insertUri = Uri.parse("content://yymedia_online/hot_search/");
            table = "hot_search";
            break;
        case RECOMMEND_DANCE_LIST:
            insertUri = Uri.parse("content://yymedia_online/recommend_dance_list/");
            table = "recommend_dancelist";
            break;
        default:
            throw new IllegalArgumentException("insert: URI not matched: "
                    + uri.toString());
        }
        long r = db.insert(table, "_id", values);
        // On failure nothing is notified and null is returned, so callers must check for null
        // rather than expect an exception.
        if (r <= 0 || db.inTransaction()) {
            Log.e("", "YYMusicOnlineProvider: insert failed");
            insertUri = null;
        }else {
          getContext().getContentResolver().notifyChange(insertUri, null);
       }
        return insertUri;
    }

    /**
     * Only builds the helper; no database file is opened until the first query or write.
     */
    public boolean onCreate() {
        dbHelper = new OnlineDatabaseHelper(getContext());
        return false;
    }

    public synchronized Cursor query(Uri uri, String[] projection, String selection,
                                     String[] selectionArgs, String sortOrder) {
        // A fresh builder per call keeps the table and projection map of one query from carrying
        // into another.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // Only the table choice and, for a null projection, the default column map differ per
        // case.
        switch (uriMatcher.match(uri)) {
        case AD:
            qb.setTables("ad");
            // An explicit projection is passed through without a map, so any column the table has
            // can be requested, including ones the default map leaves out.
            if (projection == null) {
                qb.setProjectionMap(adProjectionMap);
            }
            break;
        case AD_SONGS:
            qb.setTables("ad_songs");
            if (projection == null) {
                qb.setProjectionMap(adSongsProjectionMap);
            }
            break;
        case SQUARE_LV1:
            qb.setTables("square_lv1");
            if (projection == null) {
                qb.setProjectionMap(squareProjectionMap);
            }
            break;
        case SQUARE_LV2:
            qb.setTables("square_lv2");
            if (projection == null) {
                qb.setProjectionMap(squareProjectionMap);
            }
            break;
        case SQUARE_LV3:
            qb.setTables("square_lv3");
            if (projection == null) {
                qb.setProjectionMap(squareProjectionMap);
            }
            break;
        case TAOGE:
            qb.setTables("taoge");
            if (projection == null) {
                qb.setProjectionMap(taogeProjectionMap);
            }
            break;
        case SPECIAL_TOPICS:
            qb.setTables("special_topics");
            if (projection == null) {
                qb.setProjectionMap(specialTopicsProjectionMap);
            }
            break;
        case SPECIAL_TOPIC_SONGS:
            qb.setTables("special_topics_songs");
            if (projection == null) {
                qb.setProjectionMap(specialTopicsSongsProjectionMap);
            }
            break;
        case SEARCH_RESULT:
            qb.setTables("search_result");
            if (projection == null) {
                qb.setProjectionMap(searchResultProjectionMap);
            }
            break;
        case HOT_SEARCH:
            qb.setTables("hot_search");
            if (projection == null) {
                qb.setProjectionMap(hotSearchProjectionMap);
            }
            break;
        case RECOMMEND_DANCE_LIST:
            qb.setTables("recommend_dancelist");
            if (projection == null) {
                qb.setProjectionMap(recommendDanceListProjectionMap);
            }
            break;
        default:
            throw new IllegalArgumentException("unknown URI: "+uri);

        }
        String orderBy = null;
        // The caller's sortOrder is used verbatim after ORDER BY; a null or empty one falls back
        // to _id ascending.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = "_id ";
        } else {
            orderBy = sortOrder;
        }
        // getReadableDatabase returns the same writable connection unless opening for write fails,
        // in which case it opens read-only.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // No grouping or HAVING is applied; selectionArgs are bound as parameters to the
        // selection.
        Cursor cursor2 = qb.query(db, projection, selection, selectionArgs,
                null, null, orderBy);
        // Registering on the requested URI lets notifyChange calls from writes on that table's URI
        // tell the cursor's observers that the data changed.
        cursor2.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor2;
    }

    /**
     * Unlike insert, update does not stamp date; the column changes only if values carries it.
     */
    public synchronized int update(Uri uri, ContentValues values, String selection,
                                    String[] selectionArgs) {
        // The writable database is fetched before the URI is checked, so even an unmatched URI
        // opens the database before throwing.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        String tb = null;
        
        switch (uriMatcher.match(uri)) {
        case AD:
            tb = "ad";
            break;
        case AD_SONGS:
            tb = "ad_songs";
            break;
        case SQUARE_LV1:
            tb = "square_lv1";
            break;
        case SQUARE_LV2:
            tb = "square_lv2";
            break;
        case SQUARE_LV3:
            tb = "square_lv3";
            break;
        case TAOGE:
            tb = "taoge";
            break;
        case SPECIAL_TOPICS:
            tb = "special_topics";
            break;
        case SPECIAL_TOPIC_SONGS:
            tb = "special_topics_songs";
            break;
        case SEARCH_RESULT:
            tb = "search_result";
            break;
        case HOT_SEARCH:
            tb = "hot_search";
            break;
        case RECOMMEND_DANCE_LIST:
            tb = "recommend_dancelist";
            break;
        default:
            throw new IllegalArgumentException("update: unknown URI: " + uri);
        }
        
        // SQLiteDatabase.update throws IllegalArgumentException for null or empty values; a null
        // selection updates every row of the table.
        count = db.update(tb, values, selection, selectionArgs);
        // The caller's URI is notified even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

}
