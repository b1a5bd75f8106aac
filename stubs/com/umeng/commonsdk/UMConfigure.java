// Stand-in for the Umeng SDK (not the real library): records what it was given.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
	public static int deviceType;

	public static void init(Context context, int deviceType, String pushSecret) {
		UMConfigure.deviceType = deviceType;
	}

	public static void setLogEnabled(boolean enabled) {
	}
}
