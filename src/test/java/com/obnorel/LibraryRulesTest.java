package com.obnorel;

import static com.obnorel.Hand.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {
	@Test
	public void sortKeysSpellChineseInPinyinAndLowerTheRest() {
		PhoneticConverter converter = new PhoneticConverter();
		assertEquals("yueguangxiaolu", converter.convert("月光小路"));
		assertEquals("wanfeng mix 2", converter.convert("晚风 Mix 2"));
		assertEquals("blue harbour", converter.convert("Blue Harbour"));
	}

	@Test
	public void theVolumeIdIsOnePerVolumeAndNamesTheLibrary() throws Exception {
		Host.startApp();
		File storage = Environment.getExternalStorageDirectory();
		File music = new File(storage, "Music");
		music.mkdirs();
		int id = FileUtils.getFatVolumeId(storage.getPath());
		assertNotEquals(-1, id);
		assertEquals(id, FileUtils.getFatVolumeId(music.getPath()));
		assertEquals(-1, FileUtils.getFatVolumeId(new File(storage, "missing").getPath()));
		// The local list counts the library's songs when it is drawn.
		Host.draw(AppState.screen);
		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("yymusic-" + Integer.toHexString(id) + ".db").exists());
	}

	@Test
	public void aPlaylistNameMustBeNewAndNotEmpty() throws Exception {
		Host.startApp();
		openLocal(4);
		tap("create_playlist");
		CreatePlaylist create = startNext(CreatePlaylist.class);
		create.nameEdit.setText("Road");
		assertEquals("Create", create.createButton.getText().toString());
		create.nameEdit.setText(" ");
		assertFalse(create.createButton.isEnabled());
		create.nameEdit.setText("我的最爱");
		assertEquals("Overwrite", create.createButton.getText().toString());
		create.createButton.performClick();
		assertEquals("A playlist with this name already exists", ShadowToast.getTextOfLatestToast());
		assertFalse(create.isFinishing());
		create.nameEdit.setText("Road");
		create.createButton.performClick();
		Host.idle();
		tap(row("playlist_list", 1).find("options"));
		choose(2);
		RenamePlaylist rename = startNext(RenamePlaylist.class);
		rename.nameEdit.setText("");
		assertFalse(rename.saveButton.isEnabled());
		rename.nameEdit.setText("我的最爱");
		rename.saveButton.performClick();
		assertEquals("A playlist with this name already exists", ShadowToast.getTextOfLatestToast());
		assertFalse(rename.isFinishing());
		assertEquals("Road", AppState.getPlaylistName(AppState.playlistId));
	}

	@Test
	public void addingNeedsATickAndKeepsOneCopyOfASong() throws Exception {
		putSongs("Music", "s01", "s03");
		click(startAndScan(), DialogInterface.BUTTON_POSITIVE);
		openLocal(4);
		for (int i = 0; i < 2; i++) {
			tap(row("playlist_list", 0).find("options"));
			choose(0);
			tap("add_selected");
			assertEquals("No songs selected", ShadowToast.getTextOfLatestToast());
			tap(row("ListView_Add_Select_Song_To_Plst", 0));
			tap("add_selected");
			assertEquals("1 songs", cell("playlist_list", 0, "line2"));
		}
	}

	@Test
	public void aFolderScanWithNoFolderTickedSaysSo() throws Exception {
		Host.startApp();
		openLocal(1);
		tap("scan");
		YYMusicScanActivity screen = startNext(YYMusicScanActivity.class);
		screen.reverseButton.performClick();
		screen.scanButton.performClick();
		AlertDialog scan = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Scan folders", shadowOf(scan).getTitle().toString());
		assertEquals("No folder selected", ((TextView) scan.findViewById(R.id.textView1)).getText().toString());
	}
}
