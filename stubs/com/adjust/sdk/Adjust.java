// Stand-in for the Adjust SDK (not the real library): keeps the tracked events in memory.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Adjust {
	public static final List<AdjustEvent> trackedEvents = new ArrayList<AdjustEvent>();
	public static int resumed;
	public static int paused;
	private static String adid;

	public static void onCreate(AdjustConfig config) {
		if (adid == null) {
			adid = UUID.randomUUID().toString();
		}
	}

	public static void onResume() {
		resumed++;
	}

	public static void onPause() {
		paused++;
	}

	public static void trackEvent(AdjustEvent event) {
		trackedEvents.add(event);
	}

	public static String getAdid() {
		return adid;
	}
}
