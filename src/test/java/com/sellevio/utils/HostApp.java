package com.sellevio.utils;

import android.os.Bundle;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.sellevio.utils.adboost.SelfAgent;
import com.sellevio.utils.plugin.AppStart;

import org.junit.Assert;
import org.robolectric.Shadows;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import backend.BackendStub;

/**
 * The test host app: AppStart with the manifest meta-data a game gives, the backend stand-in as
 * its server.
 */
public class HostApp extends AppStart {
	public static BackendStub backend;

	@Override
	public void onCreate() {
		try {
			if (backend == null) {
				backend = new BackendStub();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		Bundle meta = meta();
		meta.putString("SERVER_DOMAIN", backend.domain());
		meta.putString("PUB_ID", "pub1");
		meta.putString("APP_KEY", "key1");
		meta.putBoolean("UMENG_SWITCH", true);
		meta.putBoolean("FACEBOOK_SWITCH", true);
		meta.putBoolean("ADJUST_SWITCH", true);
		meta.putString("ADJUST_APPTOKEN", "adjtoken");
		meta.putString("ADJUST_ENVIRONMENT", "sandbox");
		meta.putString("GA_KEY", "gakey");
		meta.putString("GA_SECRET", "gasecret");
		meta.putString("FIREBASE_FUNCTION", "google,facebook,realtimedb,remoteconfigs");
		super.onCreate();
	}

	/** what a page's bridge call of OfferModule's method answers, sent as the page's script would */
	public static String prompt(WebView webView, String method, String args) {
		JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
			@Override
			public void onJsResultComplete(JsResult result) {
			}
		});
		Shadows.shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "",
				"OfferBridge://OfferModule/" + method + "?" + args, "", result);
		return result.getStringResult();
	}

	/**
	 * serves the app config and lets SelfAgent fetch and apply it; again, should an older fetch (the
	 * app start's) land after it
	 */
	public static void fetchConfig(String cfg) throws Exception {
		backend.serve("/sdk/config", cfg.getBytes(StandardCharsets.UTF_8));
		int tries = 0;
		do {
			SelfAgent.initData(mApp);
			for (int i = 0; i < 300 && !cfg.equals(cache.getString("last_app_cfg")); i++) {
				Shadows.shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			Thread.sleep(50);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		} while (!cfg.equals(cache.getString("last_app_cfg")) && ++tries < 5);
		Assert.assertEquals(cfg, cache.getString("last_app_cfg"));
	}

	/** installs an app of the package */
	public void install(String pkg) {
		android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
		info.packageName = pkg;
		Shadows.shadowOf(getPackageManager()).installPackage(info);
	}

	/** the host's manifest meta-data */
	public Bundle meta() {
		android.content.pm.ApplicationInfo info = Shadows.shadowOf(getPackageManager())
				.getInternalMutablePackageInfo(getPackageName()).applicationInfo;
		if (info.metaData == null) {
			info.metaData = new Bundle();
		}
		return info.metaData;
	}
}
