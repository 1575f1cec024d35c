/*
 * Base playlist activity on QSongImage_player.xml, set before super.onCreate; the static instance
 * tracks whichever one was last created or resumed.
 */
package com.obnorel.stage;

import android.os.Bundle;

import com.obnorel.AppState;
import com.obnorel.YYMusicBaseActivity;

public class YYMusicQMusic extends YYMusicBaseActivity{
	public static YYMusicQMusic instance = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setPlaylistName(AppState.appDataDir + "/QSongImage_player.xml");
		super.onCreate(savedInstanceState);
		instance = this;
	}
	@Override
	public void onResume() {
		super.onResume();
		instance = this;
	}
}
