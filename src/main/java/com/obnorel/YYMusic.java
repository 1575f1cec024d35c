package com.obnorel;

import android.app.Activity;

import com.obnorel.protocols.NetTraffic;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The app object: it keeps the app's activities and closes them all on exit. It holds them weakly:
 * nothing takes an activity off the list when it is destroyed.
 */
public final class YYMusic {
	public static final YYMusic instance = new YYMusic();
	public static boolean starting = false;
	public static boolean stageOpen = false;

	private final ArrayList<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	public void register(Activity activity) {
		activities.add(new WeakReference<Activity>(activity));
	}

	/**
	 * Finishes every activity the app opened, stops the play service and saves the traffic count.
	 */
	public void exit() {
		for (WeakReference<Activity> ref : activities) {
			Activity activity = ref.get();
			if (activity != null) {
				activity.finish();
			}
		}
		activities.clear();
		AppState.context.stopService(new android.content.Intent(AppState.context, YYMusicPlayService.class));
		NetTraffic.release();
	}
}
