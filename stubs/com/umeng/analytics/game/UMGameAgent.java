// Stand-in for the Umeng game analytics SDK (not the real library): records the calls it gets.
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMGameAgent extends MobclickAgent {

	public static void init(Context context) {
		calls.add("game:init");
	}

	public static void onResume(Context context) {
		calls.add("game:onResume");
	}

	public static void onPause(Context context) {
		calls.add("game:onPause");
	}

	public static void onKillProcess(Context context) {
		calls.add("game:onKillProcess");
	}
}
