/*
 * Opens the provider's SQLite database at schema version 95 and hands both creation and upgrade to
 * YYMusicMediaProvider.updateDatabase.
 */
package com.obnorel.provider.media;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obnorel.AppState;

final class DatabaseHelper extends SQLiteOpenHelper {
	
	final boolean debug;
	
	public DatabaseHelper(final Context context, final String name, final boolean debug) {
		// This version must match the target passed in onCreate, or a new database would be built
		// to a different schema than upgrades reach.
		super(context, name, null, 95);
		this.debug = debug;
	}
	
	@Override
	public final void onCreate(final SQLiteDatabase db) {
		// Old version 0 makes updateDatabase build the whole schema.
		YYMusicMediaProvider.updateDatabase(db, 0, 95);
	}
	
	@Override
	public final void onUpgrade(final SQLiteDatabase db, int oldV, int newV) {
		YYMusicMediaProvider.updateDatabase(db, oldV, newV);
		
		// Runs after every upgrade, whatever the old and new versions, and drops the stored Music
		// queue preference.
		AppState.removePreference("Music", "queue");
	}
}
