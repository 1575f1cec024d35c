/*
 * Click listener for the confirm view of CreatePlaylist. It reads the typed name and rejects a
 * name AppState already knows, showing a toast. Otherwise it reuses the playlist row found by
 * CreatePlaylist.findPlaylistId, clearing its songs, or inserts a new row into the playlist
 * content URI. The chosen row URI goes back to the caller as RESULT_OK data, and then the activity
 * finishes.
 */
package com.obnorel;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

final class CreatePlaylistConfirmListener implements View.OnClickListener {
    final CreatePlaylist playlist;

    CreatePlaylistConfirmListener(CreatePlaylist thePlaylist) {
        playlist = thePlaylist;
    }

    @Override
    public final void onClick(View v) {
        String name = playlist.nameEdit.getText().toString();
        // An empty name does nothing: there is no toast and no result, and the activity stays
        // open.
        if (name != null && name.length() > 0) {
            // The result -1 means no playlist has this name; any other value blocks creation with
            // the name-exists toast.
            if (AppState.getPlaylistIdByName(name) != -1) {
                Toast.makeText(playlist, R.string.name_haved, Toast.LENGTH_SHORT).show();
            } else {
                ContentResolver resolver = playlist.getContentResolver();
                Uri uri;
                int id = CreatePlaylist.findPlaylistId(name);
                // A non-negative id reuses that row, and its URI is the playlist URI with the id
                // appended; for example, id 7 gives the plst URI ending in /7.
                if (id >= 0) {
                    uri = ContentUris.withAppendedId(
                            Uri.parse("content://yymedia/yymusic/plst"), id);
                    //  clear old list for this name
                    AppState.clearPlaylist(id);
                } else {
                    ContentValues values = new ContentValues(1);
                    values.put("plst_name", name);
                    // ContentResolver.insert returns the new row URI, or null if the provider
                    // declines the insert; either value is passed on as the result data.
                    uri = resolver.insert(Uri.parse("content://yymedia/yymusic/plst"), values);
                }
                playlist.setResult(Activity.RESULT_OK, new Intent().setData(uri));
                playlist.finish();
            }
        }
    }
}
