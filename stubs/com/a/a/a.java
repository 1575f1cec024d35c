// Stand-in for an outside analytics SDK's event class (com.a.a.a).
// It sends nothing; events are kept in memory, "a:<key>" or "c:<key>", for tests to read.
package com.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class a {

	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	public static void a(Context context, String key) {
		events.add("a:" + key);
	}

	public static void c(Context context, String key) {
		events.add("c:" + key);
	}
}
