// Stand-in for the Facebook app events SDK (not the real library).
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
	public static boolean activated;

	public static void activateApp(Application application) {
		activated = true;
	}
}
