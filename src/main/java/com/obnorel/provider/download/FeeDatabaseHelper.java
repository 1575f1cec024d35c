/*
 * Creates and versions the SQLite database that holds fee_record and fee_ruler. Both tables are
 * made on first open, and a rise in the version passed to the constructor drops both and rebuilds
 * them empty, so their rows do not survive a schema change.
 */
package com.obnorel.provider.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

final class FeeDatabaseHelper extends SQLiteOpenHelper {

	final YYMusicFeeContentProvider feeProvider;
	
    public FeeDatabaseHelper(YYMusicFeeContentProvider provider, Context context) {
        // Raising 2 here is what makes SQLiteOpenHelper call onUpgrade on the next open.
        super(context, "yymusic_fee.db", null, 2);
        this.feeProvider = provider;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE fee_record ( _id INTEGER PRIMARY KEY, name TEXT, artist TEXT, type TEXT, price INTEGER, state TEXT, tag TEXT, date TEXT );");
        db.execSQL("CREATE TABLE fee_ruler ( _id INTEGER PRIMARY KEY, pay TEXT, paytype INTEGER, price INTEGER, tag TEXT, desc TEXT, code TEXT, date TEXT );");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        Log.e("", "===> onCreate====>");
        db.execSQL("DROP TABLE IF EXISTS " + "fee_record");
        db.execSQL("DROP TABLE IF EXISTS " + "fee_ruler");
        onCreate(db);
    }
    
}
