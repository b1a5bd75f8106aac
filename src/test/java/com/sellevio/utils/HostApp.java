package com.sellevio.utils;

import android.os.Bundle;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.sellevio.utils.plugin.AppStart;

import org.robolectric.Shadows;

import java.io.IOException;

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
