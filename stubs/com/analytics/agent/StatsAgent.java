// Stand-in for an outside analytics SDK's StatsAgent (activity session statistics).
// It sends nothing; calls are kept in memory, "resume:<class>" or "pause:<class>", for tests to read.
package com.analytics.agent;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StatsAgent {

	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	public static void onResume(Activity activity) {
		events.add("resume:" + activity.getClass().getName());
	}

	public static void onPause(Activity activity) {
		events.add("pause:" + activity.getClass().getName());
	}
}
