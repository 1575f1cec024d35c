/*
 * Keeps a three-level browse cache, an ad table and an ad-song table in content-provider tables,
 * filtered by today's date from AppState.getTodayDate. Static fields hold the page, position and
 * row id at each level. Each load method first counts today's cached rows for its parent and page.
 * It starts a network task only when that count is zero and V5ProtocolClient reports a connection;
 * with no connection it shows the no-network dialog instead. The tasks' rows reach the static
 * CacheWriteHandler, which writes them and removes dialogs. setLevel1Position and
 * setLevel2Position turn a list position into the _id that the next level uses as its parent, so
 * they must run in level order.
 */
package com.obnorel;

import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.obnorel.protocols.HttpDownloadWorker;
import com.obnorel.protocols.V5ProtocolClient;
import com.obnorel.ui.SlideBanner;
import com.obnorel.ui.SlideItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public final class SquareCache {
    /**
     * Dialog ids shared with CacheWriteHandler, which removes the level dialogs once their codes
     * arrive.
     */
    static final int DIALOG_LEVEL3_LOAD_ID = 114;
    static final int DIALOG_LEVEL1_LOAD_ID = 112;
    static final int DIALOG_LEVEL2_LOAD_ID = 113;
    private static final int DIALOG_NO_NETWORK_ID = 117;
    /**
     * These keys also serve as column names in the queries below and in CacheWriteHandler, so
     * changing one changes the column that is read or written.
     */
    private static final String KEY_ACTION = "action";
    private static final String KEY_AACSIZE = "aacsize";
    private static final String KEY_AACURL = "aacurl";
    private static final String KEY_ARTIST = "artist";
    private static final String KEY_BITRATE = "bitrate";
    static final String KEY_CONTENTID = "contentid";
    private static final String KEY_COVER = "cover";
    private static final String KEY_DES = "discription";
    static final String KEY_DOWNLOADS = "downloads";
    private static final String KEY_ID = "_id";
    private static final String KEY_LYRICS = "lyrics";
    static final String KEY_NAME = "name";
    static final String KEY_PAGENO = "pageno";
    static final String KEY_PARENT = "parent";
    private static final String KEY_PREVIEW = "preview";
    static final String KEY_SID = "sid";
    private static final String KEY_TYPE = "type";
    private static final String KEY_URL = "url";
    /**
     * The map key updateAdPanel reads as each slide's image path.
     */
    static final String TAG_AD_IMAGE_URL = "fileName";
    /**
     * Every query here filters on a date column equal to today's date, and clearOldCache deletes
     * rows dated any other day.
     */
    static final String URI_AD = "content://yymedia_online/ad/";
    private static final String URI_AD_SONGS = "content://yymedia_online/ad_songs/";
    static final String URI_LEVEL1 = "content://yymedia_online/square_lv1/";
    static final String URI_LEVEL2 = "content://yymedia_online/square_lv2/";
    static final String URI_LEVEL3 = "content://yymedia_online/square_lv3/";
    /**
     * Per-level browsing state. The page starts at 1. The position is the row index within that
     * page's query result, and the id is the _id found at that position.
     */
    public static int level1Page = 1;
    public static int level1Position = 0;
    public static int level1Id = 0;
    /**
     * A task reference is non-null while its load is pending. loadLevel1 checks squareLoadTask so
     * it won't start a second level-1 load, and the cancel and clear methods set these back to
     * null.
     */
    static Level1LoadTask squareLoadTask = null;
    public static int level2Page = 1;
    public static int level2Position = 0;
    public static int level2Id = 0;
    private static Level2LoadTask level2LoadTask = null;
    public static int level3Page = 1;
    public static int level3Position = 0;
    public static int level3Id = 0;
    private static Level3LoadTask level3LoadTask = null;
    /**
     * adParentKey, adName, adUrl and adSpare are the values passed to AdSongsTask, and adParentKey
     * also filters the ad-song table by its parent column.
     */
    public static String adParentKey = "";
    static String adName = "";
    static String adUrl = "";
    static String adSpare = "";
    public static String pendingKey = "";
    public static int selectedAdPosition = 0;
    private static int adSongId = 0;
    /**
     * A Vector of HashMap ads. loadAdList fills it from the ad table only when it is null or
     * empty.
     */
    static Vector adList = null;
    static CacheDownloadTask adListTask = null;
    static AdSongsTask adSongTask = null;
    public static String lastMessage = null;
    /**
     * Created with Handler's no-argument constructor when the class loads, so it binds to the
     * looper of the thread that first uses SquareCache.
     */
    static Handler handler = new CacheWriteHandler();

    // Loads the songs of the selected ad unless today's are already cached.
    static void loadAdSongs() {
        String date = AppState.getTodayDate();
        // With count(*) as the only column, the result has one row. A count above zero for today
        // and adParentKey means the songs are already cached, and no task starts.
        Cursor cursor = AppState.queryCursor(Uri.parse(URI_AD_SONGS), new String[]{" count(*) "}, " date=? And parent=? ", new String[]{date, adParentKey}, null);
        if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0) {
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // With no cached rows and no connection, the no-network dialog replaces the fetch.
            if (!V5ProtocolClient.isNetworkConnected(AppState.currentActivity)) {
                AppState.currentActivity.showDialog(DIALOG_NO_NETWORK_ID);
            } else {
                adSongTask = new AdSongsTask(adParentKey, adName, adUrl, adSpare);
                adSongTask.execute(new String[]{""});
            }
        }
    }

    /**
     * Rebuilds adList from today's ad rows only when it is null or empty. It then starts a new
     * CacheDownloadTask every time and stores it in adListTask, replacing the earlier reference.
     */
    static void loadAdList() {
        String date = AppState.getTodayDate();
        if (adList == null || adList.size() <= 0) {
            adList = new Vector();
            String[] columns = {KEY_ID, KEY_TYPE, KEY_URL, "resourceurl", KEY_DES, KEY_ACTION, KEY_SID, KEY_CONTENTID};
            Cursor cursor = AppState.queryCursor(Uri.parse(URI_AD), columns, " date=? ", new String[]{date}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    HashMap data = new HashMap();
                    // The _id is stored as its decimal string, so 7 becomes "7" and every value in
                    // the map is a String. Cursor indices 0 to 7 follow the order of the columns
                    // array.
                    data.put(KEY_ID, new StringBuilder().append(cursor.getInt(0)).toString());
                    data.put(KEY_TYPE, cursor.getString(1));
                    data.put(KEY_URL, cursor.getString(2));
                    data.put("resourceurl", cursor.getString(3));
                    data.put(KEY_DES, cursor.getString(4));
                    data.put(KEY_ACTION, cursor.getString(5));
                    data.put(KEY_SID, cursor.getString(6));
                    data.put(KEY_CONTENTID, cursor.getString(7));
                    adList.add(data);
                } while (cursor.moveToNext());
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        adListTask = new CacheDownloadTask();
        adListTask.execute(new String[]{""});
    }

    /**
     * Cancels each task that is still referenced, allowing interruption, and sets its reference to
     * null. It then drops queued handler messages so that no write or dialog removal arrives after
     * the cancellation.
     */
    public static void cancelAllTasks() {
        if (adListTask != null) {
            adListTask.cancel(true);
            adListTask = null;
        }
        if (squareLoadTask != null) {
            squareLoadTask.cancel(true);
            squareLoadTask = null;
        }
        if (level2LoadTask != null) {
            level2LoadTask.cancel(true);
            level2LoadTask = null;
        }
        if (level3LoadTask != null) {
            level3LoadTask.cancel(true);
            level3LoadTask = null;
        }
        if (adSongTask != null) {
            adSongTask.cancel(true);
            adSongTask = null;
        }
        if (handler != null) {
            // Codes 100 to 700 are the ones CacheWriteHandler handles; code 800 is removed as
            // well.
            handler.removeMessages(100);
            handler.removeMessages(200);
            handler.removeMessages(300);
            handler.removeMessages(400);
            handler.removeMessages(500);
            handler.removeMessages(600);
            handler.removeMessages(700);
            handler.removeMessages(800);
        }
    }

    /**
     * Records the position and looks up the _id at that index among today's level-2 rows for
     * parent level1Id and page level2Page. For index 2, the third row's _id becomes level2Id. The
     * index must fall within the result, because the cursor is read without checking
     * moveToPosition.
     */
    public static void setLevel2Position(int index) {
        level2Position = index;
        String date = AppState.getTodayDate();
        Cursor cursor = AppState.queryCursor(Uri.parse(URI_LEVEL2), new String[]{" _id"}, " date=? AND parent=? AND pageno=? ", new String[]{date, String.valueOf(level1Id), String.valueOf(level2Page)}, null);
        cursor.moveToPosition(level2Position);
        level2Id = cursor.getInt(0);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Deletes any leftover "<path>.temp" file and any existing file at path. It then starts an
     * HttpDownloadWorker for the url as a daemon thread and returns at once, before the download
     * ends.
     */
    public static void downloadApk(String url, String path) {
        new V5ProtocolClient();
        File f = new File(new StringBuilder(String.valueOf(path)).append(".temp").toString());
        if (f.exists()) {
            f.delete();
        }
        File targetFile = new File(path);
        if (targetFile.exists()) {
            targetFile.delete();
        }
        Log.d("downLoadApk", "downLoadApk");
        HttpDownloadWorker worker = new HttpDownloadWorker(url, new File(path));
        worker.setDaemon(true);
        worker.start();
    }

    /**
     * Deletes rows from all five cached tables whose date is not today's, so only rows dated today
     * remain.
     */
    public static void clearOldCache() {
        String date = AppState.getTodayDate();
        AppState.context.getContentResolver().delete(Uri.parse(URI_LEVEL1), " date <> ? ", new String[]{date});
        AppState.context.getContentResolver().delete(Uri.parse(URI_LEVEL2), " date <> ? ", new String[]{date});
        AppState.context.getContentResolver().delete(Uri.parse(URI_LEVEL3), " date <> ? ", new String[]{date});
        AppState.context.getContentResolver().delete(Uri.parse(URI_AD), " date <> ? ", new String[]{date});
        AppState.context.getContentResolver().delete(Uri.parse(URI_AD_SONGS), " date <> ? ", new String[]{date});
    }

    /**
     * Level-1 rows are filtered by date and level1Page only, with no parent, so index 0 picks the
     * first row on that page and its _id becomes level1Id.
     */
    public static void setLevel1Position(int index) {
        level1Position = index;
        String date = AppState.getTodayDate();
        Cursor cursor = AppState.queryCursor(Uri.parse(URI_LEVEL1), new String[]{" _id"}, " date=? AND pageno=? ", new String[]{date, String.valueOf(level1Page)}, null);
        cursor.moveToPosition(level1Position);
        level1Id = cursor.getInt(0);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Returns "" when the query gives no cursor or no row for level1Id.
     */
    public static String getLevel1Name() {
        Cursor cursor = AppState.queryCursor(Uri.parse(URI_LEVEL1), new String[]{" name "}, " _id=? ", new String[]{String.valueOf(level1Id)}, null);
        if (cursor == null) {
            return "";
        }
        String result = "";
        if (cursor.moveToFirst()) {
            result = cursor.getString(0);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    /**
     * Same as setLevel2Position, one level down: today's level-3 rows under parent level2Id on
     * level3Page. The _id at the given index becomes level3Id.
     */
    public static void setLevel3Position(int index) {
        level3Position = index;
        String date = AppState.getTodayDate();
        Cursor cursor = AppState.queryCursor(Uri.parse(URI_LEVEL3), new String[]{" _id "}, " date=? AND parent=? AND pageno=? ", new String[]{date, String.valueOf(level2Id), String.valueOf(level3Page)}, null);
        cursor.moveToPosition(level3Position);
        level3Id = cursor.getInt(0);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Counts today's level-1 rows for level1Page. A cached page leads to loadAdList instead of a
     * fetch. An uncached page starts Level1LoadTask, unless squareLoadTask is already set, in
     * which case it only logs.
     */
    public static void loadLevel1() {
        String date = AppState.getTodayDate();
        int cnt = 0;
        Cursor cursor = AppState.queryCursor(Uri.parse(URI_LEVEL1), new String[]{" count(*) "}, " date=? And pageno=?", new String[]{date, new StringBuilder().append(level1Page).toString()}, null);
        if (cursor.moveToFirst()) {
            cnt = cursor.getInt(0);
        }
        cursor.close();
        Log.e("", new StringBuilder(String.valueOf(date)).append("====> Square_Level1 Exist Cached data: ").append(cnt).append(" ").toString());
        if (cnt > 0) {
            loadAdList();
        } else if (!V5ProtocolClient.isNetworkConnected(AppState.currentActivity)) {
            AppState.currentActivity.showDialog(DIALOG_NO_NETWORK_ID);
        } else if (squareLoadTask == null) {
            squareLoadTask = new Level1LoadTask();
            squareLoadTask.execute(new String[]{""});
        } else {
            Log.e("", "SquareData_is_loading...");
        }
    }

    /**
     * Stores in adSongId the _id of today's ad song for adParentKey at the given index;
     * getAdSongItem reads that row. The index must fall within the result.
     */
    public static void setAdSongPosition(int position) {
        String date = AppState.getTodayDate();
        selectedAdPosition = position;
        Cursor cursor = AppState.queryCursor(Uri.parse(URI_AD_SONGS), new String[]{" _id "}, " date=? AND parent=? ", new String[]{date, adParentKey}, null);
        cursor.moveToPosition(selectedAdPosition);
        adSongId = cursor.getInt(0);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Cancels with interruption and clears the reference, so the next loadLevel1 can start a fresh
     * task.
     */
    public static void cancelLevel1Load() {
        if (squareLoadTask != null) {
            squareLoadTask.cancel(true);
            squareLoadTask = null;
        }
    }

    /**
     * Queries both name and type but returns only the name, and returns "" when there is no cursor
     * or no row.
     */
    public static String getLevel2Name() {
        Cursor cursor = AppState.queryCursor(Uri.parse(URI_LEVEL2), new String[]{" name,type "}, " _id=? ", new String[]{String.valueOf(level2Id)}, null);
        if (cursor == null) {
            return "";
        }
        String result = "";
        if (cursor.moveToFirst()) {
            result = cursor.getString(0);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    /**
     * Finds the row at level1Position among today's top-level rows (parent "0") on level1Page,
     * then counts today's level-2 rows under that row's _id for level2Page. Only when there are
     * none and the network is up does it start Level2LoadTask with the row's action, sid and _id
     * and with level2Page, all as strings.
     */
    public static void loadLevel2() {
        String date = AppState.getTodayDate();
        Cursor cursor = AppState.queryCursor(Uri.parse(URI_LEVEL1), new String[]{" _id,action,sid "}, " date = ? AND parent=? AND pageno=?", new String[]{date, "0", new StringBuilder().append(level1Page).toString()}, null);
        cursor.moveToPosition(level1Position);
        int id = cursor.getInt(0);
        String act = cursor.getString(1);
        int sid = cursor.getInt(2);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        int cnt = 0;
        // For example, an _id of 12 with level2Page 2 counts the rows whose parent is "12" and
        // whose pageno is "2".
        Cursor cursor2 = AppState.queryCursor(Uri.parse(URI_LEVEL2), new String[]{" count(*) "}, " date = ? AND parent=? AND pageno=?", new String[]{date, String.valueOf(id), new StringBuilder().append(level2Page).toString()}, null);
        if (cursor2.moveToFirst()) {
            cnt = cursor2.getInt(0);
        }
        cursor2.close();
        // A cached page returns here: nothing is fetched and no dialog is touched.
        if (cnt > 0) {
            return;
        }
        if (!V5ProtocolClient.isNetworkConnected(AppState.currentActivity)) {
            AppState.currentActivity.showDialog(DIALOG_NO_NETWORK_ID);
        } else {
            level2LoadTask = new Level2LoadTask(act, new StringBuilder().append(sid).toString(), new StringBuilder().append(id).toString(), new StringBuilder().append(level2Page).toString());
            level2LoadTask.execute(new String[]{""});
        }
    }

    public static void cancelLevel2Load() {
        Log.e("", "______cancelloadMenuLevel2Data");
        if (level2LoadTask != null) {
            level2LoadTask.cancel(true);
            level2LoadTask = null;
        }
    }

    /**
     * Takes the level-2 row for level2Id and uses its _id as the parent for the level-3 count. It
     * returns without a fetch when there is no record, when the page is cached, or when there is
     * no connection.
     */
    public static void loadLevel3() {
        HashMap record = getLevel2Item();
        if (record == null) {
            return;
        }
        String date = AppState.getTodayDate();
        // getLevel2Item stores _id as an Integer, so it is unboxed here.
        int parent = ((Integer) record.get(KEY_ID)).intValue();
        Cursor cursor = AppState.queryCursor(Uri.parse(URI_LEVEL3), new String[]{" count(*) "}, " date = ? AND parent=? AND pageno=?", new String[]{date, String.valueOf(parent), new StringBuilder().append(level3Page).toString()}, null);
        int cnt = 0;
        if (cursor.moveToFirst()) {
            cnt = cursor.getInt(0);
        }
        cursor.close();
        if (cnt > 0) {
            return;
        }
        if (!V5ProtocolClient.isNetworkConnected(AppState.currentActivity)) {
            AppState.currentActivity.showDialog(DIALOG_NO_NETWORK_ID);
            return;
        }
        // Each argument is turned into a string through StringBuilder.append, so a null map value
        // becomes the text "null".
        level3LoadTask = new Level3LoadTask(new StringBuilder().append(record.get(KEY_ACTION)).toString(), new StringBuilder().append(record.get(KEY_SID)).toString(), new StringBuilder().append(record.get(KEY_CONTENTID)).toString(), new StringBuilder().append(parent).toString(), new StringBuilder().append(level3Page).toString());
        level3LoadTask.execute(new String[]{""});
    }

    public static void cancelLevel3Load() {
        if (level3LoadTask != null) {
            level3LoadTask.cancel(true);
            level3LoadTask = null;
        }
    }

    /**
     * Reads the level-2 row for level2Id into a map. sid, contentid, _id and aacsize are stored as
     * Integer and the other values as String. Returns null only when the query gives no cursor.
     */
    public static HashMap getLevel2Item() {
        HashMap array = new HashMap();
        // All eleven columns are passed as one projection string, and cursor indices 0 to 10
        // follow its order.
        Cursor cursor = AppState.queryCursor(Uri.parse(URI_LEVEL2), new String[]{"name,action,sid,contentid,type,_id,url,cover,artist,aacurl,aacsize"}, " _id = ? ", new String[]{new StringBuilder().append(level2Id).toString()}, null);
        if (cursor == null) {
            Log.e("", "Square_Level3, No data return, _id=" + level2Id);
            return null;
        }
        cursor.moveToFirst();
        String name = cursor.getString(0);
        String action = cursor.getString(1);
        int sid = cursor.getInt(2);
        int contentid = cursor.getInt(3);
        String type = cursor.getString(4);
        int id = cursor.getInt(5);
        String url = cursor.getString(6);
        String cover = cursor.getString(7);
        String artist = cursor.getString(8);
        String aacurl = cursor.getString(9);
        int aacsize = cursor.getInt(10);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        array.put("name", name);
        array.put(KEY_ACTION, action);
        array.put(KEY_SID, Integer.valueOf(sid));
        array.put(KEY_CONTENTID, Integer.valueOf(contentid));
        array.put("type", type);
        array.put(KEY_ID, Integer.valueOf(id));
        array.put(KEY_URL, url);
        array.put(KEY_COVER, cover);
        array.put(KEY_ARTIST, artist);
        array.put(KEY_AACURL, aacurl);
        array.put(KEY_AACSIZE, Integer.valueOf(aacsize));
        return array;
    }

    /**
     * Reads the level-3 row for level3Id. Only aacsize is stored as an Integer; the other nine
     * values are Strings. Returns null only when the query gives no cursor.
     */
    public static HashMap getLevel3Item() {
        HashMap array = new HashMap();
        Cursor cursor = AppState.queryCursor(Uri.parse(URI_LEVEL3), new String[]{"name,discription,url,lyrics,cover,preview,type,artist,aacurl,aacsize"}, " _id = ? ", new String[]{new StringBuilder().append(level3Id).toString()}, null);
        if (cursor == null) {
            Log.e("", "getMenuLevel3Data, No data return, _id=" + level3Id);
            return null;
        }
        cursor.moveToFirst();
        String name = cursor.getString(0);
        String discription = cursor.getString(1);
        String url = cursor.getString(2);
        String lyrics = cursor.getString(3);
        String cover = cursor.getString(4);
        String preview = cursor.getString(5);
        String type = cursor.getString(6);
        String artist = cursor.getString(7);
        String aacurl = cursor.getString(8);
        int aacsize = cursor.getInt(9);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        array.put("name", name);
        array.put(KEY_DES, discription);
        array.put(KEY_URL, url);
        array.put(KEY_LYRICS, lyrics);
        array.put(KEY_COVER, cover);
        array.put(KEY_PREVIEW, preview);
        array.put("type", type);
        array.put(KEY_ARTIST, artist);
        array.put(KEY_AACURL, aacurl);
        array.put(KEY_AACSIZE, Integer.valueOf(aacsize));
        return array;
    }

    /**
     * With a connection, deletes all rows of every date from the three level tables and the ad
     * table, then reloads level 1; the ad-song table is left untouched. Clearing adList makes the
     * next loadAdList re-read the ad table. Without a connection nothing is deleted.
     */
    public static void resetAllCache() {
        if (!V5ProtocolClient.isNetworkConnected(AppState.currentActivity)) {
            AppState.currentActivity.showDialog(DIALOG_NO_NETWORK_ID);
            return;
        }
        AppState.context.getContentResolver().delete(Uri.parse(URI_LEVEL3), null, null);
        AppState.context.getContentResolver().delete(Uri.parse(URI_LEVEL2), null, null);
        AppState.context.getContentResolver().delete(Uri.parse(URI_LEVEL1), null, null);
        AppState.context.getContentResolver().delete(Uri.parse(URI_AD), null, null);
        if (adList != null) {
            adList.clear();
        }
        loadLevel1();
    }

    /**
     * Deletes the level-3 rows under each level-2 child of level1Id, then those level-2 rows,
     * across all dates. It then resets level2Page to 1 and calls loadLevel2.
     */
    public static void clearLevel2AndReload() {
        if (!V5ProtocolClient.isNetworkConnected(AppState.currentActivity)) {
            AppState.currentActivity.showDialog(DIALOG_NO_NETWORK_ID);
            return;
        }
        // The child ids are collected before the level-2 rows are deleted, because after that
        // deletion they could no longer be looked up.
        Cursor cursor = AppState.queryCursor(Uri.parse(URI_LEVEL2), new String[]{" _id "}, " parent=? ", new String[]{String.valueOf(level1Id)}, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(0);
                AppState.context.getContentResolver().delete(Uri.parse(URI_LEVEL3), " parent=? ", new String[]{String.valueOf(id)});
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        AppState.context.getContentResolver().delete(Uri.parse(URI_LEVEL2), " parent=? ", new String[]{new StringBuilder().append(level1Id).toString()});
        level2Page = 1;
        loadLevel2();
    }

    /**
     * Deletes every level-3 row under level2Id across all dates, moves back to page 1 at position
     * 0, and reloads through loadLevel3.
     */
    public static void resetLevel3AndReload() {
        if (!V5ProtocolClient.isNetworkConnected(AppState.currentActivity)) {
            AppState.currentActivity.showDialog(DIALOG_NO_NETWORK_ID);
            return;
        }
        AppState.context.getContentResolver().delete(Uri.parse(URI_LEVEL3), " parent=? ", new String[]{new StringBuilder().append(level2Id).toString()});
        level3Page = 1;
        level3Position = 0;
        loadLevel3();
    }

    /**
     * Builds one SlideItem per adList map for the view found as "adPanel", gives each slide an
     * AdClickHandler, and replaces the panel's slides before redrawing. It returns without change
     * when the screen, its root layout, the panel or adList is missing.
     */
    public static void updateAdPanel() {
        Log.e("", "***** updateADPanel ***** ");
        if (AppState.screen == null || AppState.screen.rootLayout == null) {
            Log.e("", "updateADPanel, mScreen=" + AppState.screen);
            if (AppState.screen != null && AppState.screen.rootLayout == null) {
                Log.e("", "updateADPanel, YYMusicUtils.mScreen.mContainer == null");
                return;
            }
            return;
        }
        SlideBanner panel = (SlideBanner) AppState.screen.rootLayout.find("adPanel");
        if (panel == null || adList == null) {
            return;
        }
        ArrayList slides = new ArrayList();
        int cnt = 1;
        Iterator iterator = adList.iterator();
        while (iterator.hasNext()) {
            HashMap map = (HashMap) iterator.next();
            SlideItem slide = new SlideItem(panel);
            slide.path = (String) map.get(TAG_AD_IMAGE_URL);
            Log.e("", "updateADPanel: fileName=" + ((String) map.get(TAG_AD_IMAGE_URL)));
            // serN counts from 1 in adList order, so the third ad gets "3". The map itself becomes
            // the slide's tag, so the number travels with the map.
            int serN = cnt;
            cnt++;
            map.put("serN", String.valueOf(serN));
            slide.tag = map;
            slide.listener = new AdClickHandler();
            slides.add(slide);
        }
        panel.setSlides(slides);
        panel.invalidate();
    }

    /**
     * Reads the ad-song row for adSongId. size, bitrate and aacsize are stored as Integer and the
     * rest as String. Returns null only when the query gives no cursor.
     */
    public static HashMap getAdSongItem() {
        HashMap array = new HashMap();
        Cursor cursor = AppState.queryCursor(Uri.parse(URI_AD_SONGS), new String[]{"name,url,artist,lyrics,size,bitrate,cover,aacurl,aacsize"}, " _id = ? ", new String[]{new StringBuilder().append(adSongId).toString()}, null);
        if (cursor == null) {
            return null;
        }
        cursor.moveToFirst();
        String name = cursor.getString(0);
        String url = cursor.getString(1);
        String artist = cursor.getString(2);
        String lyrics = cursor.getString(3);
        int size = cursor.getInt(4);
        int bitrate = cursor.getInt(5);
        String cover = cursor.getString(6);
        String aacurl = cursor.getString(7);
        int aacsize = cursor.getInt(8);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        array.put("name", name);
        array.put(KEY_ARTIST, artist);
        array.put(KEY_URL, url);
        array.put(KEY_LYRICS, lyrics);
        array.put("size", Integer.valueOf(size));
        array.put(KEY_BITRATE, Integer.valueOf(bitrate));
        array.put(KEY_COVER, cover);
        array.put(KEY_AACURL, aacurl);
        array.put(KEY_AACSIZE, Integer.valueOf(aacsize));
        return array;
    }

    public static void cancelAdSongLoad() {
        if (adSongTask != null) {
            adSongTask.cancel(true);
            adSongTask = null;
        }
    }

    /**
     * Only drops the reference; unlike cancelAllTasks, it cancels nothing.
     */
    static void clearAdListTask() {
        adListTask = null;
    }

    static void clearAdSongTask() {
        adSongTask = null;
    }

    static void onTaskFinished() {
    }

    /**
     * Setting squareLoadTask to null lets loadLevel1 start a new level-1 load.
     */
    static void clearLevel1Task() {
        squareLoadTask = null;
    }

    /**
     * Applies the same date rule as clearOldCache, but to the ad-song table only.
     */
    static void clearOldAdSongs() {
        String date = AppState.getTodayDate();
        AppState.context.getContentResolver().delete(Uri.parse(URI_AD_SONGS), " date <> ? ", new String[]{date});
    }
}
