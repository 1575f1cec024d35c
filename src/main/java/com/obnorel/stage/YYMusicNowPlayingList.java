/*
 * Base playlist activity pointed at nowplaying_song.xml in the app data directory, set before
 * super.onCreate runs.
 */
package com.obnorel.stage;

import android.os.Bundle;

import com.obnorel.AppState;
import com.obnorel.YYMusicBaseActivity;

public class YYMusicNowPlayingList extends YYMusicBaseActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setPlaylistName(AppState.appDataDir + "/nowplaying_song.xml");
		super.onCreate(savedInstanceState);
	}
}
