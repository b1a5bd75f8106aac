/*
 * Prepares the SDK's startup environment before AppStart.onCreate runs. It starts BackendStub and
 * serves four things from it: the example app config with ${domain} replaced by the stub's
 * address, two template folders as zips, and an image. It then writes the meta-data the SDK
 * expects into Robolectric's package info. The static backend is what ExampleGame reads to print
 * the domain. super.onCreate comes last, after the meta-data and the purchase token string are in
 * place.
 */
package com.sellevio.example;

import android.os.Bundle;

import com.sellevio.utils.plugin.AppStart;
import com.sellevio.utils.plugin.Constant;

import org.robolectric.Shadows;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import backend.BackendStub;

/**
 * The example game's Application: the SDK's AppStart with the manifest meta-data a game gives (under
 * Robolectric, through its package manager). It first starts the backend stand-in on 127.0.0.1 with
 * the example's app config, the page templates and an icon.
 */
public class GameApp extends AppStart {
	static BackendStub backend;

	@Override
	public void onCreate() {
		try {
			backend = new BackendStub();
			// The relative paths resolve against the working directory, so the run must start from
			// the project root.
			String config = new String(Files.readAllBytes(Paths.get("example/app_config.json")), StandardCharsets.UTF_8);
			backend.serve("/sdk/config", config.replace("${domain}", backend.domain()).getBytes(StandardCharsets.UTF_8))
					.serveZip("/adboost/template.zip", new File("stubs/backend/adboost/template"))
					.serveZip("/task/offer_v1.zip", new File("stubs/backend/task/template"))
					.serve("/res/puzzle.png", Files.readAllBytes(Paths.get("src/main/res/drawable/sellevio_placeholder.png")));
		} catch (IOException e) {
			// Any read failure stops the app's creation instead of starting the SDK without its
			// backend.
			throw new IllegalStateException(e);
		}
		Bundle meta = new Bundle();
		meta.putString("SERVER_DOMAIN", backend.domain());
		meta.putString("PUB_ID", "example-pub");
		meta.putString("APP_KEY", "example-app");
		meta.putBoolean("UMENG_SWITCH", true);
		meta.putBoolean("FACEBOOK_SWITCH", true);
		meta.putBoolean("ADJUST_SWITCH", true);
		meta.putString("ADJUST_APPTOKEN", "example-adjust-token");
		meta.putString("ADJUST_ENVIRONMENT", "sandbox");
		meta.putString("GA_KEY", "example-ga-key");
		meta.putString("GA_SECRET", "example-ga-secret");
		meta.putString("FIREBASE_FUNCTION", "google,facebook,realtimedb,remoteconfigs");
		// Sets the bundle as the application's meta-data in Robolectric's package manager, before
		// super.onCreate runs.
		Shadows.shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).applicationInfo.metaData = meta;
		// Comma-separated result:token pairs, set before super.onCreate.
		Constant.adjust_purchase_token = "success:ex-ok,failed:ex-failed,unknow:ex-unknown,other:ex-other";
		super.onCreate();
	}
}
