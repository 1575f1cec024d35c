package com.obnorel;

import static com.obnorel.Hand.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {
	/**
	 * Starts with three songs scanned and the playlists screen open.
	 */
	private static void openPlaylists() throws Exception {
		putSongs("Music", "s01", "s03", "s07");
		click(startAndScan(), DialogInterface.BUTTON_POSITIVE);
		openLocal(4);
	}

	private static void create(String name) throws Exception {
		tap("create_playlist");
		CreatePlaylist create = startNext(CreatePlaylist.class);
		create.nameEdit.setText(name);
		create.createButton.performClick();
		assertTrue(create.isFinishing());
		Host.idle();
	}

	@Test
	public void aNewPlaylistIsListedAndCanBeRenamed() throws Exception {
		openPlaylists();
		create("Road");
		assertEquals(2, rows("playlist_list"));
		assertEquals("Road", cell("playlist_list", 1, "line1"));
		assertEquals("0 songs", cell("playlist_list", 1, "line2"));
		tap(row("playlist_list", 1).find("options"));
		choose(2);
		RenamePlaylist rename = startNext(RenamePlaylist.class);
		assertEquals("Road", rename.nameEdit.getText().toString());
		rename.nameEdit.setText("Night Drive");
		rename.saveButton.performClick();
		Host.idle();
		assertEquals("Playlist renamed", ShadowToast.getTextOfLatestToast());
		assertEquals("Night Drive", cell("playlist_list", 1, "line1"));
	}

	@Test
	public void aPlaylistIsDeletedAndTheFavouritesAreCleared() throws Exception {
		openPlaylists();
		create("Road");
		tap(row("playlist_list", 1).find("options"));
		choose(3);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete the playlist Road?", shadowOf(confirm).getMessage().toString());
		click(confirm, DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, rows("playlist_list"));
		// The favourites take songs and are cleared, not deleted: their options are dialog 8.
		tap(row("playlist_list", 0).find("options"));
		choose(0);
		tap(row("ListView_Add_Select_Song_To_Plst", 1));
		tap("add_selected");
		assertEquals("1 songs", cell("playlist_list", 0, "line2"));
		tap(row("playlist_list", 0).find("options"));
		assertEquals("Clear playlist", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[2]);
		choose(2);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("我的最爱", cell("playlist_list", 0, "line1"));
		assertEquals("0 songs", cell("playlist_list", 0, "line2"));
	}

	@Test
	public void tickedSongsAreAddedToThePlaylist() throws Exception {
		openPlaylists();
		create("Road");
		tap(row("playlist_list", 1).find("options"));
		choose(0);
		tap(row("ListView_Add_Select_Song_To_Plst", 0));
		tap(row("ListView_Add_Select_Song_To_Plst", 2));
		tap("add_selected");
		assertEquals("2 songs added to Road", ShadowToast.getTextOfLatestToast());
		assertEquals("2 songs", cell("playlist_list", 1, "line2"));
		tap(row("playlist_list", 1));
		assertEquals("Road", AppState.resolveApiValue("[api]musicGetSelectedPlayList"));
		assertEquals("Blue Harbour", cell("playlist_song_list", 0, "line1"));
		assertEquals("Morning Light", cell("playlist_song_list", 1, "line1"));
	}
}
