package com.obnorel;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

/**
 * Asks for the name of a new playlist and creates it; started for a result, which carries the
 * playlist's Uri.
 */
public class CreatePlaylist extends Activity {
	EditText nameEdit;
	Button createButton;

	/**
	 * The id of the playlist with this name, or -1.
	 */
	static int findPlaylistId(String name) {
		return AppState.getPlaylistIdByName(name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_playlist);

		nameEdit = (EditText) findViewById(R.id.playlist_name);
		createButton = (Button) findViewById(R.id.btn_create);

		nameEdit.addTextChangedListener(new PlaylistNameWatcher(this));
		createButton.setOnClickListener(new CreatePlaylistConfirmListener(this));
		findViewById(R.id.btn_cancel).setOnClickListener(new CreatePlaylistCancelListener(this));
	}
}
