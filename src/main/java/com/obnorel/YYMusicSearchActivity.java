/*
 * Lists songs from the yymedia content provider whose name contains the typed text, each shown as
 * a truncated name above the artist. The query cursor is a field: each search closes the previous
 * one before querying again, and onDestroy closes the last one.
 */
package com.obnorel;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.ArrayList;

public class YYMusicSearchActivity extends Activity {
	EditText searchEdit;
	ListView resultList;
	ImageButton backButton;
	Cursor cursor = null;

	/**
	 * Matches names containing filter anywhere via LIKE "%filter%", ordered by p_name; an empty
	 * filter gives "%%" and matches every row with a non-null name. Names over 12 characters keep
	 * 12 plus "...", so "Yesterday Once More" becomes "Yesterday On...".
	 */
	private java.util.List query_search_results(String filter) {
		if (cursor != null) {
			cursor.close();
		}
		cursor = AppState.queryCursor(Uri.parse("content://yymedia/yymusic/meta"), null, "name like ?", new String[] { "%" + filter + "%" }, "p_name");
		int show_n = cursor.getCount();

		java.util.List DataAll = new ArrayList();

		for (int i = 0; i < show_n; i++) {
			String t_name = null;
			String t_artist = null;
			cursor.moveToPosition(i);
			t_name = cursor.getString(cursor.getColumnIndex("name"));
			t_artist = cursor.getString(cursor.getColumnIndex("artist_name"));
			if (t_name.length() > 12) {
				t_name = t_name.substring(0, 12) + "...";
			}
			DataAll.add(t_name + "\n" + t_artist);
		}
		return DataAll;
	}

	public final void search(String key) {
		resultList.setAdapter(new ArrayAdapter(YYMusicSearchActivity.this,
                android.R.layout.simple_expandable_list_item_1, query_search_results(key)));
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.local_search);

		searchEdit = (EditText) findViewById(R.id.editText);
		resultList = (ListView) findViewById(R.id.listView);
		backButton = (ImageButton) findViewById(R.id.backbut);
		
		backButton.setOnClickListener(new SearchBackClickListener(this));

		searchEdit.setSingleLine(true);

		// The first empty search runs before the watcher is attached, so the list opens showing
		// every match of an empty filter.
		search("");

		searchEdit.addTextChangedListener(new SearchTextWatcher(this));

		resultList.setOnItemClickListener(new SearchItemClickListener(this));
		
		searchEdit.setPadding(50, 0, 0, 0);
		searchEdit.setHint(R.string.input_search_song);
	}

	@Override
	protected void onDestroy() {
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		super.onDestroy();
	}

}
