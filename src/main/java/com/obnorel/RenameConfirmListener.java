/*
 * Saves a new playlist name from the rename screen, rejecting empty names and names already in
 * use. Otherwise it updates ResourceCache and the plst row in the yymedia provider, then closes
 * the screen with a result and a toast.
 */
package com.obnorel;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.obnorel.ui.ResourceCache;

final class RenameConfirmListener implements View.OnClickListener {

	final RenamePlaylist playlist;

	RenameConfirmListener(RenamePlaylist playlist) {
		this.playlist = playlist;
	}

	@Override
	public final void onClick(View v) {
		String newName = playlist.nameEdit.getText().toString();
		// An empty name does nothing at all, not even a toast.
		if (newName != null && newName.length() > 0) {
			int existingId = AppState.getPlaylistIdByName(newName);
			// getPlaylistIdByName gives -1 when no playlist has the name, so any other id means
			// the name is taken.
			if (existingId != -1) {
				Toast.makeText(playlist, R.string.name_haved, Toast.LENGTH_SHORT).show();
			} else {
				ResourceCache.getInstance().putString((int) playlist.playlistId, newName);
				ContentResolver cr = playlist.getContentResolver();
				ContentValues values = new ContentValues(1);
				values.put("plst_name", newName);
				cr.update(Uri.parse("content://yymedia/yymusic/plst"), values,
						"plst_id=?", new String[]{Long.valueOf(playlist.playlistId).toString()});
				// -1 is Activity.RESULT_OK.
				playlist.setResult(-1);
				playlist.finish();
				Toast.makeText(playlist, R.string.playlist_renamed_message, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
