// Stand-in for the Facebook core SDK (not the real library).
package com.facebook;

import android.content.Context;

public class FacebookSdk {
	public static boolean initialized;

	public static void sdkInitialize(Context context) {
		initialized = true;
	}
}
