/*
 * Keeps CreatePlaylist's create button in step with the name field. A blank name disables the
 * button; any other name enables it and labels it overwrite or create, depending on whether a
 * playlist with that name already exists.
 */
package com.obnorel;

import android.text.Editable;
import android.text.TextWatcher;

final class PlaylistNameWatcher implements TextWatcher {
  final CreatePlaylist playlist;

  PlaylistNameWatcher(CreatePlaylist createPlaylist) {
    super();
    this.playlist = createPlaylist;
  }

  public final void afterTextChanged(Editable arg0) {
  }

  public final void beforeTextChanged(CharSequence s, int start, int count,
      int after) {
  }

  public final void onTextChanged(CharSequence s, int start, int before,
      int count) {
    // Reads the field itself rather than s, and whitespace-only input such as "  " trims to length
    // 0 and counts as blank.
    String nameText = this.playlist.nameEdit.getText().toString();
    if (nameText.trim().length() == 0) {
      this.playlist.createButton.setEnabled(false);
    } else {
      this.playlist.createButton.setEnabled(true);
      // an existing playlist with this name gets overwritten
      int playlistid = CreatePlaylist.findPlaylistId(nameText);
      if (playlistid >= 0) {
        this.playlist.createButton.setText(R.string.create_playlist_overwrite_text);
      } else {
        this.playlist.createButton.setText(R.string.create_playlist_create_text);
      }
    }
  }
}
