/*
 * Base playlist activity on setting_list_player.xml, set before super.onCreate; instance points at
 * the last created or resumed one.
 */
package com.obnorel.stage;

import android.os.Bundle;

import com.obnorel.AppState;
import com.obnorel.YYMusicBaseActivity;

public class YYMusicSetting extends YYMusicBaseActivity{
    public static YYMusicSetting instance = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setPlaylistName(AppState.appDataDir + "/setting_list_player.xml");
		super.onCreate(savedInstanceState);
		instance = this;
	}
	@Override
	public void onResume() {
		super.onResume();
		instance = this;
	}
}
