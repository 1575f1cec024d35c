/*
 * Defines the schema of the SQLite database that YYMusicOnlineProvider reads and writes: eleven
 * tables, each keyed by an integer _id and carrying a date text column that the provider fills on
 * insert when it is absent. The provider names these tables in its switches and keeps a default
 * column map for each table, so a renamed or added column needs matching changes there.
 */
package com.obnorel.provider.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

final class OnlineDatabaseHelper extends SQLiteOpenHelper {

    public OnlineDatabaseHelper(Context context) {
        // Schema version 14; raising it makes SQLiteOpenHelper call onUpgrade on the next open,
        // which wipes every table below.
        super(context, "yymusic_online.db", null, 14);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        Log.e("", "===> onCreate====>");
        // contentid is TEXT here and in special_topics but INTEGER in the square and recommend
        // tables, so a selection on it compares under a different column affinity depending on the
        // table.
        db.execSQL("CREATE TABLE ad ( _id INTEGER PRIMARY KEY, url TEXT, type TEXT, "
                + "resourceurl TEXT, discription TEXT, action TEXT, sid INTEGER, "
                + "contentid TEXT, date TEXT "
                + ");");

        db.execSQL("CREATE TABLE ad_songs ( _id INTEGER PRIMARY KEY, name TEXT, "
                + "url TEXT, aacurl TEXT, aacsize INTEGER, artist TEXT, lyrics TEXT, "
                + "cover TEXT, parent INTEGER, pageno INTEGER, size INTEGER, bitrate INTEGER, crurl TEXT, date TEXT "
                + ");");

        // square_lv1, square_lv2 and square_lv3 share one column list, which is what lets the
        // provider serve all three with a single squareProjectionMap.
        db.execSQL("CREATE TABLE square_lv1 ( _id INTEGER PRIMARY KEY, name TEXT, title TEXT, discription TEXT, action TEXT, sid INTEGER, url TEXT, aacurl TEXT, aacsize INTEGER, contentid INTEGER, artist TEXT, lyrics TEXT, cover TEXT, preview TEXT, size INTEGER, downloads INTEGER, parent INTEGER, type TEXT, pageno INTEGER, bitrate INTEGER, crurl TEXT, date TEXT );");
        
        db.execSQL("CREATE TABLE square_lv2 ( _id INTEGER PRIMARY KEY, name TEXT, title TEXT, discription TEXT, action TEXT, sid INTEGER, url TEXT, aacurl TEXT, aacsize INTEGER, contentid INTEGER, artist TEXT, lyrics TEXT, cover TEXT, preview TEXT, size INTEGER, downloads INTEGER, parent INTEGER, type TEXT, pageno INTEGER, bitrate INTEGER, crurl TEXT, date TEXT );");

        db.execSQL("CREATE TABLE square_lv3 ( _id INTEGER PRIMARY KEY, name TEXT, title TEXT, discription TEXT, action TEXT, sid INTEGER, url TEXT, aacurl TEXT, aacsize INTEGER, contentid INTEGER, artist TEXT, lyrics TEXT, cover TEXT, preview TEXT, size INTEGER, downloads INTEGER, parent INTEGER, type TEXT, pageno INTEGER, bitrate INTEGER, crurl TEXT, date TEXT );");

        // taoge has no parent column, unlike the other song tables, so a selection on parent fails
        // with an SQL error against this table.
        db.execSQL("CREATE TABLE taoge ( _id INTEGER PRIMARY KEY, name TEXT, url TEXT, aacurl TEXT, aacsize INTEGER, artist TEXT, lyrics TEXT, cover TEXT, pageno INTEGER, size INTEGER, bitrate INTEGER, crurl TEXT, date TEXT );");
        
        // ismore is not in specialTopicsProjectionMap, so a query with a null projection leaves it
        // out and only an explicit projection returns it.
        db.execSQL("CREATE TABLE special_topics ( _id INTEGER PRIMARY KEY, name TEXT, title TEXT, url TEXT, discription TEXT, action TEXT, sid INTEGER, contentid TEXT, ismore INTEGER, pageno INTEGER, date TEXT );");
        
        db.execSQL("CREATE TABLE special_topics_songs ( _id INTEGER PRIMARY KEY, name TEXT, url TEXT, aacurl TEXT, aacsize INTEGER, artist TEXT, lyrics TEXT, cover TEXT, parent INTEGER, pageno INTEGER, size INTEGER, bitrate INTEGER, crurl TEXT, date TEXT );");
        
        db.execSQL("CREATE TABLE search_result ( _id INTEGER PRIMARY KEY, name TEXT, url TEXT, aacurl TEXT, aacsize INTEGER, artist TEXT, lyrics TEXT, cover TEXT, parent INTEGER, pageno INTEGER, size INTEGER, bitrate INTEGER, crurl TEXT, date TEXT );");
        
        db.execSQL("CREATE TABLE hot_search ( _id INTEGER PRIMARY KEY, content TEXT, date TEXT );");
        
        // recommend_dancelist lacks aacurl, aacsize, bitrate and crurl, so it cannot share
        // squareProjectionMap and the provider gives it its own map.
        db.execSQL("CREATE TABLE recommend_dancelist ( _id INTEGER PRIMARY KEY, name TEXT, title TEXT, discription TEXT, action TEXT, sid INTEGER, url TEXT, contentid INTEGER, artist TEXT, lyrics TEXT, cover TEXT, preview TEXT, size INTEGER, downloads INTEGER, parent INTEGER, type TEXT, pageno INTEGER, date TEXT );");
        
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        Log.e("", "===> onCreate====>");
        // Whatever oldV and newV are, every table is dropped and onCreate rebuilds it, so an
        // upgraded database gets the schema of a fresh install; IF EXISTS keeps the drop from
        // failing on a table that an older schema never had.
        db.execSQL("DROP TABLE IF EXISTS " + "ad");
        db.execSQL("DROP TABLE IF EXISTS " + "ad_songs");
        db.execSQL("DROP TABLE IF EXISTS " + "square_lv1");
        db.execSQL("DROP TABLE IF EXISTS " + "square_lv2");
        db.execSQL("DROP TABLE IF EXISTS " + "square_lv3");
        db.execSQL("DROP TABLE IF EXISTS " + "taoge");
        db.execSQL("DROP TABLE IF EXISTS " + "special_topics");
        db.execSQL("DROP TABLE IF EXISTS " + "special_topics_songs");
        db.execSQL("DROP TABLE IF EXISTS " + "search_result");
        db.execSQL("DROP TABLE IF EXISTS " + "hot_search");
        db.execSQL("DROP TABLE IF EXISTS " + "recommend_dancelist");
        onCreate(db);
    }
    
}
