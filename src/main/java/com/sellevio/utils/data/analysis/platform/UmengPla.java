/*
 * Puts Umeng analytics behind one enable flag and a mode, normal or game. applicationOnCreate
 * reads UMENG_SWITCH and initializes UMConfigure. onCreate sets the scenario for the current mode.
 * onResume, onPause and onExit route to MobclickAgent in normal mode or to UMGameAgent otherwise.
 * Call setAnalyType before onCreate so that the scenario and the later lifecycle calls use the
 * same agent.
 */
package com.sellevio.utils.data.analysis.platform;

import android.content.Context;

import com.sellevio.utils.data.utils.YiException;
import com.sellevio.utils.plugin.AppStart;
import com.sellevio.utils.utils.DLog;
import com.sellevio.utils.utils.DeviceUtil;
import com.sellevio.utils.utils.SystemUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import lombok.SneakyThrows;

public class UmengPla {
	public static final int ANALY_ON_NORMAL = 0;
	public static final int ANALY_ON_GAME = 1;

	/**
	 * Defaults to game mode; in the lifecycle methods, any value other than ANALY_ON_NORMAL
	 * selects UMGameAgent.
	 */
	private static int analyType = ANALY_ON_GAME;
	/**
	 * Starts true, so the lifecycle methods act even if applicationOnCreate never ran. Once it
	 * runs, the manifest flag replaces this default.
	 */
	private static boolean enabled = true;

	public static void applicationOnCreate() {
		enabled = SystemUtils.getMetaDataBoolean("UMENG_SWITCH");
		if (DLog.isDebug()) {
			DLog.d("UmengPla applicationOnCreate switch==>" + enabled);
		}
		if (enabled) {
			boolean isPad = DeviceUtil.isPad(AppStart.mApp);
			if (DLog.isDebug()) {
				DLog.d("UmengPla isPad ==>" + isPad);
			}
			// device type: 2 for pads, 1 otherwise
			if (isPad) {
				UMConfigure.init(AppStart.mApp, 2, null);
			} else {
				UMConfigure.init(AppStart.mApp, 1, null);
			}
			UMConfigure.setLogEnabled(DLog.isDebug());
		}
	}

	@SneakyThrows
	public static void setAnalyType(int analyType) {
		if (analyType == ANALY_ON_NORMAL || analyType == ANALY_ON_GAME) {
			UmengPla.analyType = analyType;
		} else {
			throw new YiException("Umeng AnalyType must be " + ANALY_ON_NORMAL + "(Normal) or " + ANALY_ON_GAME
					+ "(Game), default " + ANALY_ON_GAME);
		}
	}

	public static void onCreate(Context context) {
		if (enabled) {
			if (DLog.isDebug()) {
				DLog.d("UmengPla onCreate");
			}
			try {
				// Both agents get the same scenario so they agree; only game mode also calls
				// UMGameAgent.init.
				if (analyType == ANALY_ON_NORMAL) {
					if (DLog.isDebug()) {
						DLog.d("UmengPla set Normal Scenario");
					}
					MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
					UMGameAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
				} else {
					if (DLog.isDebug()) {
						DLog.d("UmengPla set Game Scenario");
					}
					MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_GAME);
					UMGameAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_GAME);
					UMGameAgent.init(context);
				}
			} catch (Exception e) {
				DLog.e(e);
			}
		}
	}

	public static void onResume(Context context) {
		if (enabled) {
			if (DLog.isDebug()) {
				DLog.d("UmengPla onResume");
			}
			try {
				// The branch must match the one taken at onCreate. Changing analyType between
				// resume and pause would send the pause to a different agent than the resume.
				if (analyType == ANALY_ON_NORMAL) {
					MobclickAgent.onResume(context);
				} else {
					UMGameAgent.onResume(context);
				}
			} catch (Exception e) {
				DLog.e(e);
			}
		}
	}

	public static void onPause(Context context) {
		if (enabled) {
			if (DLog.isDebug()) {
				DLog.d("UmengPla onPause");
			}
			try {
				if (analyType == ANALY_ON_NORMAL) {
					MobclickAgent.onPause(context);
				} else {
					UMGameAgent.onPause(context);
				}
			} catch (Exception e) {
				DLog.e(e);
			}
		}
	}

	public static void onExit(Context context) {
		if (enabled) {
			if (DLog.isDebug()) {
				DLog.d("UmengPla onExit");
			}
			try {
				if (analyType == ANALY_ON_NORMAL) {
					// Process-kill notice goes to the agent chosen by the same mode test as the
					// other lifecycle calls.
					MobclickAgent.onKillProcess(context);
				} else {
					UMGameAgent.onKillProcess(context);
				}
			} catch (Exception e) {
				DLog.e(e);
			}
		}
	}
}
