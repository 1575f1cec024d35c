// Stand-in for an outside analytics SDK's EventAgent (custom events).
// It sends nothing; events are kept in memory, "<id>" or "<id>:<label>", for tests to read.
package com.analytics.agent;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EventAgent {

	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	public static void onEvent(Context context, String eventId) {
		events.add(eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		events.add(eventId + ":" + label);
	}
}
