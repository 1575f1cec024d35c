/*
 * Takes rows fetched for the cache and handles them on the Handler's thread. msg.what picks the
 * target table and the set of columns. For a row-carrying code, msg.obj must be a Vector of
 * HashMap rows whose values are Strings; each row is copied into a ContentValues and the batch is
 * written with one bulkInsert through the ContentResolver to one of SquareCache's content URIs.
 * The matching load dialog on AppState.currentActivity is then removed. The batch lives in the
 * shared pendingValues field. After ad rows are stored, control passes back to
 * SquareCache.loadAdList.
 */
package com.obnorel;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.Vector;

/**
 * Writes fetched rows into the cache tables and dismisses load dialogs on the Handler's thread.
 * Codes: 100 level-1 rows, 200 level-1 dialog only, 300 level-2 rows, 400 level-2 dialog only, 500
 * level-3 rows, 600 level-3 dialog only, 700 ad rows.
 */
final class CacheWriteHandler extends Handler {
    /**
     * Each row-carrying case allocates a fresh array here, sized to the incoming Vector, and the
     * field keeps it after the message is handled. An empty Vector gives a zero-length array, and
     * the bulk insert then writes no rows.
     */
    ContentValues[] pendingValues = null;

    /**
     * Codes other than the seven cases fall through to Handler's default handling. Row cases cast
     * msg.obj to Vector and each element to HashMap, so a sender that posts any other type gets a
     * ClassCastException on this thread.
     */
    @Override
    public final void handleMessage(Message msg) {
        // Only cases 100 and 700 assign this; cases 300 and 500 fetch a resolver inline, inside
        // their own context check.
        ContentResolver resolver = null;
        Vector items;
        int i;
        HashMap item;
        switch (msg.what) {
            case 100:
                items = (Vector) msg.obj;
                if (AppState.context != null) {
                    resolver = AppState.context.getContentResolver();
                }
                // The array length equals the row count, so row i of the Vector fills slot i. For
                // a Vector of 3 rows, the insert below receives exactly 3 ContentValues.
                this.pendingValues = new ContentValues[items.size()];
                for (i = 0; i < items.size(); i++) {
                    item = (HashMap) items.get(i);
                    // Slots of a newly allocated array start out null, so this check creates one
                    // ContentValues per row.
                    if (this.pendingValues[i] == null) {
                        this.pendingValues[i] = new ContentValues();
                    }
                    // Each value is cast to String, and a key missing from the map stores null in
                    // that column. Level-1 rows carry no title, artist, content id or downloads,
                    // unlike levels 2 and 3.
                    this.pendingValues[i].put(SquareCache.KEY_NAME, (String) item.get(SquareCache.KEY_NAME));
                    this.pendingValues[i].put("discription", (String) item.get("discription"));
                    this.pendingValues[i].put("action", (String) item.get("action"));
                    this.pendingValues[i].put(SquareCache.KEY_SID, (String) item.get(SquareCache.KEY_SID));
                    this.pendingValues[i].put("url", (String) item.get("url"));
                    this.pendingValues[i].put("aacurl", (String) item.get("aacurl"));
                    this.pendingValues[i].put("aacsize", (String) item.get("aacsize"));
                    this.pendingValues[i].put("type", (String) item.get("type"));
                    this.pendingValues[i].put("size", (String) item.get("size"));
                    this.pendingValues[i].put("bitrate", (String) item.get("bitrate"));
                    this.pendingValues[i].put("crurl", (String) item.get("crurl"));
                    this.pendingValues[i].put(SquareCache.KEY_PAGENO, (String) item.get(SquareCache.KEY_PAGENO));
                    this.pendingValues[i].put(SquareCache.KEY_PARENT, (String) item.get(SquareCache.KEY_PARENT));
                }
                // All rows go to the level-1 table in one call. The dialog is removed only after
                // the insert returns, so the rows are already in the table once the dialog is
                // gone.
                resolver.bulkInsert(Uri.parse(SquareCache.URI_LEVEL1), this.pendingValues);
                // currentActivity may be null, for example between activities; in that case
                // nothing is dismissed.
                if (AppState.currentActivity != null) {
                    AppState.currentActivity.removeDialog(SquareCache.DIALOG_LEVEL1_LOAD_ID);
                }
                break;
            // Uses the same dismissal step as code 100 but writes nothing, so msg.obj is never
            // read.
            case 200:
                if (AppState.currentActivity != null) {
                    AppState.currentActivity.removeDialog(SquareCache.DIALOG_LEVEL1_LOAD_ID);
                }
                break;
            case 300:
                Log.e("", "___EVENT_ID_LOADING_LEVEL2_OK...");
                // startTime and endTime bracket the copy, the insert and the dismissal, and the
                // difference is logged at the end. A start of 1000 ms and an end of 1250 ms logs
                // 250.
                long startTime = System.currentTimeMillis();
                items = (Vector) msg.obj;
                this.pendingValues = new ContentValues[items.size()];
                for (i = 0; i < items.size(); i++) {
                    if (this.pendingValues[i] == null) {
                        this.pendingValues[i] = new ContentValues();
                    }
                    item = (HashMap) items.get(i);
                    this.pendingValues[i].put(SquareCache.KEY_NAME, (String) item.get(SquareCache.KEY_NAME));
                    // Level-2 rows add title, content id, artist, lyrics, cover, preview and
                    // downloads to the level-1 column set.
                    this.pendingValues[i].put("title", (String) item.get("title"));
                    this.pendingValues[i].put("discription", (String) item.get("discription"));
                    this.pendingValues[i].put("action", (String) item.get("action"));
                    this.pendingValues[i].put(SquareCache.KEY_SID, (String) item.get(SquareCache.KEY_SID));
                    this.pendingValues[i].put("url", (String) item.get("url"));
                    this.pendingValues[i].put("aacurl", (String) item.get("aacurl"));
                    this.pendingValues[i].put("aacsize", (String) item.get("aacsize"));
                    this.pendingValues[i].put(SquareCache.KEY_CONTENTID, (String) item.get(SquareCache.KEY_CONTENTID));
                    this.pendingValues[i].put("artist", (String) item.get("artist"));
                    this.pendingValues[i].put("lyrics", (String) item.get("lyrics"));
                    this.pendingValues[i].put("cover", (String) item.get("cover"));
                    this.pendingValues[i].put("preview", (String) item.get("preview"));
                    this.pendingValues[i].put("size", (String) item.get("size"));
                    this.pendingValues[i].put("bitrate", (String) item.get("bitrate"));
                    this.pendingValues[i].put("crurl", (String) item.get("crurl"));
                    this.pendingValues[i].put(SquareCache.KEY_DOWNLOADS, (String) item.get(SquareCache.KEY_DOWNLOADS));
                    this.pendingValues[i].put(SquareCache.KEY_PARENT, (String) item.get(SquareCache.KEY_PARENT));
                    this.pendingValues[i].put("type", (String) item.get("type"));
                    this.pendingValues[i].put(SquareCache.KEY_PAGENO, (String) item.get(SquareCache.KEY_PAGENO));
                    this.pendingValues[i].put(SquareCache.KEY_PARENT, (String) item.get(SquareCache.KEY_PARENT));
                }
                // The resolver is fetched only when context is non-null. Without a context the
                // batch is built but not stored, and the dialog is still removed.
                if (AppState.context != null) {
                    AppState.context.getContentResolver().bulkInsert(Uri.parse(SquareCache.URI_LEVEL2), this.pendingValues);
                }
                Log.e("", "___EVENT_ID_LOADING_LEVEL2_OK__now_remove_dialog...");
                if (AppState.currentActivity != null) {
                    AppState.currentActivity.removeDialog(SquareCache.DIALOG_LEVEL2_LOAD_ID);
                }
                long endTime = System.currentTimeMillis();
                Log.e("", "endTime-startTime:" + ((endTime - startTime)));
                break;
            case 400:
                if (AppState.currentActivity != null) {
                    AppState.currentActivity.removeDialog(SquareCache.DIALOG_LEVEL2_LOAD_ID);
                }
                break;
            // Uses the same columns as level 2, but the rows go to the level-3 table. No dialog is
            // removed in this case; DIALOG_LEVEL3_LOAD_ID is removed only by code 600.
            case 500:
                items = (Vector) msg.obj;
                this.pendingValues = new ContentValues[items.size()];
                for (i = 0; i < items.size(); i++) {
                    item = (HashMap) items.get(i);
                    if (this.pendingValues[i] == null) {
                        this.pendingValues[i] = new ContentValues();
                    }
                    this.pendingValues[i].put(SquareCache.KEY_NAME, (String) item.get(SquareCache.KEY_NAME));
                    this.pendingValues[i].put("title", (String) item.get("title"));
                    this.pendingValues[i].put("discription", (String) item.get("discription"));
                    this.pendingValues[i].put("action", (String) item.get("action"));
                    this.pendingValues[i].put(SquareCache.KEY_SID, (String) item.get(SquareCache.KEY_SID));
                    this.pendingValues[i].put("url", (String) item.get("url"));
                    this.pendingValues[i].put("aacurl", (String) item.get("aacurl"));
                    this.pendingValues[i].put("aacsize", (String) item.get("aacsize"));
                    this.pendingValues[i].put(SquareCache.KEY_CONTENTID, (String) item.get(SquareCache.KEY_CONTENTID));
                    this.pendingValues[i].put("artist", (String) item.get("artist"));
                    this.pendingValues[i].put("lyrics", (String) item.get("lyrics"));
                    this.pendingValues[i].put("cover", (String) item.get("cover"));
                    this.pendingValues[i].put("preview", (String) item.get("preview"));
                    this.pendingValues[i].put("size", (String) item.get("size"));
                    this.pendingValues[i].put("bitrate", (String) item.get("bitrate"));
                    this.pendingValues[i].put("crurl", (String) item.get("crurl"));
                    this.pendingValues[i].put(SquareCache.KEY_DOWNLOADS, (String) item.get(SquareCache.KEY_DOWNLOADS));
                    this.pendingValues[i].put(SquareCache.KEY_PARENT, (String) item.get(SquareCache.KEY_PARENT));
                    this.pendingValues[i].put("type", (String) item.get("type"));
                    this.pendingValues[i].put(SquareCache.KEY_PAGENO, (String) item.get(SquareCache.KEY_PAGENO));
                }
                if (AppState.context != null) {
                    AppState.context.getContentResolver().bulkInsert(Uri.parse(SquareCache.URI_LEVEL3), this.pendingValues);
                }
                break;
            case 600:
                if (AppState.currentActivity != null) {
                    AppState.currentActivity.removeDialog(SquareCache.DIALOG_LEVEL3_LOAD_ID);
                }
                break;
            case 700:
                // Ad rows carry only type, url, resourceurl, description, action, sid and content
                // id.
                Log.e("", "***** EVENT_ID_LOADING_AD_IMAGE");
                items = (Vector) msg.obj;
                if (AppState.context != null) {
                    resolver = AppState.context.getContentResolver();
                }
                this.pendingValues = new ContentValues[items.size()];
                for (i = 0; i < items.size(); i++) {
                    item = (HashMap) items.get(i);
                    if (this.pendingValues[i] == null) {
                        this.pendingValues[i] = new ContentValues();
                    }
                    this.pendingValues[i].put("type", (String) item.get("type"));
                    this.pendingValues[i].put("url", (String) item.get("url"));
                    this.pendingValues[i].put("resourceurl", (String) item.get("resourceurl"));
                    this.pendingValues[i].put("discription", (String) item.get("discription"));
                    this.pendingValues[i].put("action", (String) item.get("action"));
                    this.pendingValues[i].put(SquareCache.KEY_SID, (String) item.get(SquareCache.KEY_SID));
                    this.pendingValues[i].put(SquareCache.KEY_CONTENTID, (String) item.get(SquareCache.KEY_CONTENTID));
                }
                resolver.bulkInsert(Uri.parse(SquareCache.URI_AD), this.pendingValues);
                // Runs after the insert. When SquareCache.adList is null or empty, loadAdList
                // re-reads today's rows from the ad table; in either case it then starts a new
                // CacheDownloadTask.
                SquareCache.loadAdList();
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
