/*
 * Single static gateway to the Firebase-backed sign-in, realtime database and remote config
 * helpers. init reads a comma-separated FIREBASE_FUNCTION manifest value and turns on module
 * flags. Every later method checks those flags first. When a module is off, it logs, reports
 * failure through the caller's callback, or returns null or false. Otherwise it delegates to
 * EmailSignIn, FacebookSignIn, GoogleSign, RealtimeDB or RemoteConfigs and catches their
 * exceptions. init must run first, because all flags start false.
 */
package com.sellevio.utils.data.firebase;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sellevio.utils.data.modle.CurrentUser;
import com.sellevio.utils.utils.DLog;
import com.sellevio.utils.utils.SystemUtils;

import java.util.Map;

public class FirebaseSdkAgent {

	/**
	 * Set whenever FIREBASE_FUNCTION is non-empty, even if none of its entries are recognized. The
	 * email methods depend on this flag alone.
	 */
	private static boolean initialized = false;
	private static boolean facebookEnabled = false;
	private static boolean googleEnabled = false;
	private static boolean realtimeDbEnabled = false;
	private static boolean remoteConfigsEnabled = false;

	public static void init() {
		String function = SystemUtils.getMetaDataInApp("FIREBASE_FUNCTION");
		if (!TextUtils.isEmpty(function)) {
			initialized = true;
			// Entries are matched exactly, with no trimming or case folding. "google,facebook"
			// enables both, but "google, facebook" leaves facebook off because its entry is "
			// facebook". Unknown names are ignored, and a duplicate just sets the same flag again.
			String[] functions = function.split(",");
			for (String fun : functions) {
				if ("google".equals(fun)) {
					googleEnabled = true;
				} else if ("facebook".equals(fun)) {
					facebookEnabled = true;
				} else if ("realtimedb".equals(fun)) {
					realtimeDbEnabled = true;
				} else if ("remoteconfigs".equals(fun)) {
					remoteConfigsEnabled = true;
				}
			}
		}
	}

	/**
	 * Returns null when the agent is not initialized or EmailSignIn throws, so callers must handle
	 * null.
	 */
	public static CurrentUser getCurrentUser() {
		CurrentUser user = null;
		if(!initialized) {
			DLog.e("未集Firebase Auth相關SDK or 未开启该模块的配置");
			return user;
		}
		try {
			user = EmailSignIn.getCurrentUser();
		} catch (Exception e) {
			DLog.e(e);
		}
		return user;
	}

	public static void signOut() {
		if(!initialized) {
			DLog.e("未集Firebase相關SDK or 未开启该模块的配置");
			return ;
		}
		try {
			// Email sign-out runs whenever the agent is initialized, while Facebook and Google
			// sign-out run only for enabled modules. An exception in one step skips the steps
			// after it.
			if(initialized) {
				EmailSignIn.signOut();
			}
			if(facebookEnabled) {
				FacebookSignIn.signOut();
			}
			if(googleEnabled) {
				GoogleSign.signOut();
			}
		} catch (Exception e) {
			DLog.e(e);
		}
	}

	public static void createUserWithEmailAndPassword(@NonNull String email, @NonNull String password,
			@NonNull SignCallBack back) {
		// A disabled module is reported to the callback at once. Success or a later failure is
		// left to EmailSignIn through the same callback.
		if(!initialized) {
			DLog.e("未集Firebase Auth相關SDK or 未开启该模块的配置");
			if (back != null) {
				back.signFailed("未集Firebase Auth相關SDK or 未开启该模块的配置");
			}
			return;
		}
		try {
			EmailSignIn.createUserWithEmailAndPassword(email, password, back);
		} catch (Exception e) {
			DLog.e(e);
			if (back != null) {
				back.signFailed(e.getMessage());
			}
		}
	}

	public static void signInWithEmailAndPassword(@NonNull String email, @NonNull String password,
			@NonNull SignCallBack back) {
		if(!initialized) {
			DLog.e("未集Firebase Auth相關SDK or 未开启该模块的配置");
			if (back != null) {
				back.signFailed("未集Firebase Auth相關SDK or 未开启该模块的配置");
			}
			return;
		}
		try {
			EmailSignIn.signInWithEmailAndPassword(email, password, back);
		} catch (Exception e) {
			DLog.e(e);
			if (back != null) {
				back.signFailed(e.getMessage());
			}
		}
	}

	public static void findBackPassword(String emailAddress) {
		if(!initialized) {
			DLog.e("未集Firebase Auth相關SDK or 未开启该模块的配置");
			return;
		}
		try {
			EmailSignIn.findBackPassword(emailAddress);
		} catch (Exception e) {
			DLog.e(e);
		}
	}

	public static boolean writeCurrentUserConfigs(@NonNull Object obj,
			@NonNull RealtimeDBSaveListener callBack) {
		boolean ret = false;
		// Returns false and calls onFailed when the realtime database module is off or the call
		// throws. Otherwise it returns RealtimeDB's result, and completion arrives through
		// callBack.
		if(!initialized||!realtimeDbEnabled) {
			DLog.e("未集成实时数据库相關SDK or 未开启该模块的配置");
			if (callBack != null) {
				callBack.onFailed();
			}
			return ret;
		}
		try {
			ret = RealtimeDB.writeCurrentUserConfigs(obj, callBack);
		} catch (Exception e) {
			DLog.e(e);
			if (callBack != null) {
				callBack.onFailed();
			}
		}
		return ret;
	}

	public static <T> void getCurrentUserConfigs(@NonNull Class<T> tClass,
			@NonNull RealtimeDBQueryListener callBack) {
		if(!initialized||!realtimeDbEnabled) {
			if (callBack != null) {
				// Code 400 marks a disabled module and 401 an exception while starting the query,
				// so listeners can tell them apart; the other query methods use the same codes.
				callBack.queryFailed(400,
						"未集实时数据库成相關SDK or 未开启该模块的配置");
			}
			return ;
		}
		try {
			RealtimeDB.getCurrentUserConfigs(tClass, callBack);
		} catch (Exception e) {
			DLog.e(e);
			if (callBack != null) {
				callBack.queryFailed(401, e.getMessage());
			}
		}
	}

	public static void getCurrentUserConfigs(@NonNull RealtimeDBQueryListener callBack) {
		if(!initialized||!realtimeDbEnabled) {
			if (callBack != null) {
				callBack.queryFailed(400,
						"未集实时数据库成相關SDK or 未开启该模块的配置");
			}
			return;
		}
		try {
			RealtimeDB.getCurrentUserConfigs(callBack);
		} catch (Exception e) {
			DLog.e(e);
			if (callBack != null) {
				callBack.queryFailed(401, e.getMessage());
			}
		}
	}

	public static boolean writeConfigs(@NonNull String firstPath, @NonNull String secondPath,
			@NonNull Object obj, @NonNull RealtimeDBSaveListener callBack) {
		boolean ret = false;
		if(!initialized||!realtimeDbEnabled) {
			DLog.e("未集成实时数据库相關SDK or 未开启该模块的配置");
			if (callBack != null) {
				callBack.onFailed();
			}
			return ret;
		}
		try {
			// firstPath and secondPath are passed to RealtimeDB unchanged; failure handling
			// matches writeCurrentUserConfigs.
			ret = RealtimeDB.writeConfigs(firstPath, secondPath, obj, callBack);
		} catch (Exception e) {
			DLog.e(e);
			if (callBack != null) {
				callBack.onFailed();
			}
		}
		return ret;
	}

	public static <T> void getConfigs(@NonNull String firstPath, @NonNull String secondPath,
			@NonNull Class<T> tClass, @NonNull RealtimeDBQueryListener callBack) {
		if(!initialized||!realtimeDbEnabled) {
			if (callBack != null) {
				callBack.queryFailed(400,
						"未集成实时数据库相關SDK or 未开启该模块的配置");
			}
			return ;
		}
		try {
			RealtimeDB.getConfigs(firstPath, secondPath, tClass, callBack);
		} catch (Exception e) {
			DLog.e(e);
			if (callBack != null) {
				callBack.queryFailed(401, e.getMessage());
			}
		}
	}

	public static void getConfigs(@NonNull String firstPath, @NonNull String secondPath,
			@NonNull RealtimeDBQueryListener callBack) {
		if(!initialized||!realtimeDbEnabled) {
			if (callBack != null) {
				callBack.queryFailed(400,
						"未集成实时数据库相關SDK or 未开启该模块的配置");
			}
			return ;
		}
		try {
			RealtimeDB.getConfigs(firstPath, secondPath, callBack);
		} catch (Exception e) {
			DLog.e(e);
			if (callBack != null) {
				callBack.queryFailed(401, e.getMessage());
			}
		}
	}

	public static void signInWithGoogle(@NonNull Activity activity, @NonNull SignCallBack back) {
		// Needs both init and the google entry. Pair it with signInWithGoogleOnActivityResult,
		// which hands the activity's result codes and intent on to GoogleSign.
		if(!initialized||!googleEnabled) {
			DLog.e("未集成Google 登录相關SDK or 未开启该模块的配置");
			if (back != null) {
				back.signFailed("未集成Google 登录相關SDK or 未开启该模块的配置");
			}
			return;
		}
		try {
			GoogleSign.signInWithGoogle(activity,back);
		} catch (Exception e) {
			DLog.e(e);
			if (back != null) {
				back.signFailed(e.getMessage());
			}
		}
	}

	public static void signInWithGoogleOnActivityResult(int requestCode, int resultCode, Intent data) {
		// There is no callback here, so a disabled module or an exception is only logged.
		if(!initialized||!googleEnabled) {
			DLog.e("未集成Google 登录相關SDK or 未开启该模块的配置");
			return;
		}
		try {
			GoogleSign.signInWithGoogleOnActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			DLog.e(e);
		}
	}

	public static void signInWithFacebook(@NonNull Activity activity, @NonNull SignCallBack back) {
		if(!initialized||!facebookEnabled) {
			DLog.e("未集成Facebook 登录相關SDK or 未开启该模块的配置");
			if (back != null) {
				back.signFailed("未集成Facebook 登录相關SDK or 未开启该模块的配置");
			}
			return;
		}
		try {
			FacebookSignIn.signInWithFacebook(activity,back);
		} catch (Exception e) {
			DLog.e(e);
			if (back != null) {
				back.signFailed(e.getMessage());
			}
		}
	}

	public static void signInWithFacebookOnActivityResult(int requestCode, int resultCode, Intent data) {
		// Like the Google variant, this only forwards the activity result, and problems are only
		// logged.
		if(!initialized||!facebookEnabled) {
			DLog.e("未集成Facebook 登录相關SDK or 未开启该模块的配置");
			return;
		}
		try {
			FacebookSignIn.signInWithFacebookOnActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			DLog.e(e);
		}
	}

	public static boolean initRemoteCofigs(@NonNull Map<String, Object> defaultConfigs) {
		boolean ret = false;
		// Returns false when remote configs are off or init throws; otherwise it returns
		// RemoteConfigs.init's result for the given defaults.
		if(!initialized||!FirebaseSdkAgent.remoteConfigsEnabled) {
			DLog.e("未集成 RemoteConfigs 相關SDK or 未开启该模块的配置");
			return ret;
		}
		try {
			ret = RemoteConfigs.getInstance().init(defaultConfigs);
		} catch (Exception e) {
			DLog.e(e);
		}
		return ret;
	}

	public static void getRemoteCofigs(@NonNull RemoteConfigs.FetchConfigBack back) {
		// Failures before or while starting the fetch go to back.onFail with a message; fetched
		// values come back through the same callback from RemoteConfigs.
		if(!initialized||!FirebaseSdkAgent.remoteConfigsEnabled) {
			if (back != null) {
				back.onFail("未集成 RemoteConfigs 相關SDK or 未开启该模块的配置");
			}
			return;
		}
		try {
			RemoteConfigs.getInstance().getConfig(back);
		} catch (Exception e) {
			DLog.e(e);
			if (back != null) {
				back.onFail(e.getMessage());
			}
		}
	}

}
