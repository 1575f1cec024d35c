package com.obnorel;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

/**
 * Renames the playlist chosen in the list (AppState.playlistId); started by the action
 * com.yiyun.yymusic.RENAME_PLAYLIST without extras.
 */
public class RenamePlaylist extends Activity {
	EditText nameEdit;
	Button saveButton;
	long playlistId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rename_playlist);

		playlistId = AppState.playlistId;
		nameEdit = (EditText) findViewById(R.id.playlist_name);
		saveButton = (Button) findViewById(R.id.btn_save);

		nameEdit.setText(AppState.getPlaylistName((int) playlistId));
		nameEdit.addTextChangedListener(new PlaylistNameWatcher2(this));
		saveButton.setOnClickListener(new RenameConfirmListener(this));
		findViewById(R.id.btn_cancel).setOnClickListener(new CancelClickListener(this));
	}

	/**
	 * An empty name cannot be saved.
	 */
	final void onNameChanged() {
		saveButton.setEnabled(nameEdit.getText().toString().trim().length() > 0);
	}
}
