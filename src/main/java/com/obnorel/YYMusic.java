package com.obnorel;

import android.app.Activity;

import com.obnorel.protocols.NetTraffic;

import java.util.ArrayList;

/**
 * The app object: it keeps the app's activities and closes them all on exit.
 */
public final class YYMusic {
	public static final YYMusic instance = new YYMusic();
	public static boolean starting = false;
	public static boolean stageOpen = false;

	private final ArrayList<Activity> activities = new ArrayList<Activity>();

	public void register(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Finishes every activity the app opened, stops the play service and saves the traffic count.
	 */
	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
		AppState.context.stopService(new android.content.Intent(AppState.context, YYMusicPlayService.class));
		NetTraffic.release();
	}
}
