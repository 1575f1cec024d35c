package com.obnorel;

import android.os.Bundle;

/**
 * The download manager screen (action com.yiyun.yymusic.action.DOWNLOAD_VIEWER): the task list,
 * the downloaded songs and the downloaded dances, all drawn from the skin.
 */
public class YYMusicDownloadViewer extends YYMusicBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout path is set before the base onCreate runs.
		setPlaylistName(AppState.appDataDir + "/download_manager.xml");
		super.onCreate(savedInstanceState);
	}
}
