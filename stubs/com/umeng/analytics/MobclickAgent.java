// Stand-in for the Umeng analytics SDK (not the real library): records the calls it gets.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
	public static final List<String> calls = new ArrayList<String>();

	public enum EScenarioType {
		E_UM_NORMAL, E_UM_GAME
	}

	public static void setScenarioType(Context context, EScenarioType type) {
		calls.add("scenario:" + type);
	}

	public static void onResume(Context context) {
		calls.add("onResume");
	}

	public static void onPause(Context context) {
		calls.add("onPause");
	}

	public static void onKillProcess(Context context) {
		calls.add("onKillProcess");
	}
}
