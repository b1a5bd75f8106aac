/*
 * Runs four SDK services under Robolectric: HTTP GET against the local backend in HostApp.backend,
 * zip extraction by FileUtils, JSBridge dispatch of prompts to a module, and ConditionUtils rules.
 * The tests share static state (Constant.gameLevel, JSBridge's config, AppStart.cache), so each
 * sets what it reads first.
 */
package com.sellevio.utils.utils;

import android.app.Activity;
import android.webkit.WebView;

import com.sellevio.utils.HostApp;
import com.sellevio.utils.plugin.AppStart;
import com.sellevio.utils.plugin.Constant;
import com.sellevio.utils.utils.http.Callback;
import com.sellevio.utils.utils.http.HttpClient;
import com.sellevio.utils.utils.http.Request;
import com.sellevio.utils.utils.http.Response;
import com.sellevio.utils.utils.jsbridge.JSBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	/** a bridge module of the shape the pages call */
	public static class Echo {
		/**
		 * Joins the v argument and the model view with a slash so a test sees both; optString
		 * gives an empty string when v is absent.
		 */
		public static Object echo(Activity activity, WebView webView, Object modelView, JSONObject args) {
			return args.optString("v") + "/" + modelView;
		}
	}

	private static String[] get(String path) throws InterruptedException {
		// The one-element array carries the callback's result out, and the latch makes the
		// asynchronous call blocking.
		final String[] result = new String[1];
		final CountDownLatch done = new CountDownLatch(1);
		HttpClient.get(new Request(Constant.getUrlTemplate(Constant.currentDomain, path)), new Callback() {
			@Override
			public void onResponse(Response response) {
				result[0] = "ok:" + new String(response.responseContent, StandardCharsets.UTF_8);
				done.countDown();
			}

			@Override
			public void onFailure(Request request, IOException e) {
				result[0] = "failed:" + request.url;
				done.countDown();
			}
		});
		// Fails the test if neither callback fires within ten seconds.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		return result;
	}

	@Test
	public void httpGetAnswersBodyOrFailure() throws Exception {
		HostApp.backend.serve("/hello", "hi".getBytes(StandardCharsets.UTF_8));
		assertEquals("ok:hi", get("/hello")[0]);
		// An unserved path is expected to reach onFailure, and a path without a leading slash
		// still gives currentDomain plus /missing.
		assertEquals("failed:" + Constant.currentDomain + "/missing", get("missing")[0]);
		// The https scheme and a slash are expected between domain and path.
		assertEquals("https://example.test/a", Constant.getUrlTemplate("example.test", "a"));
	}

	@Test
	public void unzipExtractsFoldersAndFiles() throws Exception {
		File zip = new File(AppStart.mApp.getCacheDir(), "t.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// The directory entry comes before the file, so extraction must create dir first;
			// closing the stream writes the zip's central directory.
			out.putNextEntry(new ZipEntry("dir/"));
			out.putNextEntry(new ZipEntry("dir/a.htm"));
			out.write("page".getBytes(StandardCharsets.UTF_8));
		}
		File dest = new File(AppStart.mApp.getCacheDir(), "out/");
		FileUtils.unzipFiles(zip, dest.getPath());
		assertEquals("page", new String(Files.readAllBytes(new File(dest, "dir/a.htm").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void bridgeDispatchesPromptToModuleAndBack() {
		// The config is static, so clearing it drops modules and protocols left by other tests.
		JSBridge.getConfig().clear();
		JSBridge.getConfig().setProtocol("TestBridge").registerModule(Echo.class);
		// The prompt with v=x runs Echo.echo with modelView mv, giving x/mv; no query gives /mv,
		// and an unknown method or another scheme gives null.
		assertEquals("x/mv", JSBridge.callJsPrompt(null, null, "mv", "TestBridge://Echo/echo?{\"v\":\"x\"}"));
		assertEquals("/mv", JSBridge.callJsPrompt(null, null, "mv", "TestBridge://Echo/echo"));
		assertNull(JSBridge.callJsPrompt(null, null, "mv", "TestBridge://Echo/nothing?{}"));
		assertNull(JSBridge.callJsPrompt(null, null, "mv", "Other://Echo/echo?{}"));
		WebView webView = new WebView(RuntimeEnvironment.getApplication());
		JSBridge.injectJs(webView);
		// Injection is checked only through the javascript: URL last loaded.
		assertTrue(Shadows.shadowOf(webView).getLastLoadedUrl().startsWith("javascript:window.TestBridge="));
	}

	@Test
	public void conditionsEvaluateLevelTagAndAdControl() {
		Constant.gameLevel = 3;
		// An empty condition holds.
		assertTrue(ConditionUtils.app("", "banner", null, null));
		assertTrue(ConditionUtils.app("level>=3 && adtype==banner", "banner", null, null));
		// Level 3 is not above 3; the next rule holds through tag!=home, while ordering on tag and
		// the unknown key mood give false.
		assertFalse(ConditionUtils.app("level>3", "banner", null, null));
		assertTrue(ConditionUtils.app("level<2 || tag!=home", "banner", "pause", null));
		assertFalse(ConditionUtils.app("tag>home", "banner", "pause", null));
		assertFalse(ConditionUtils.app("mood==1", "banner", null, null));

		// No ad control applies without a cached last_app_cfg.
		assertFalse(ConditionUtils.adCtrl("interstitial", "switchin", null));
		AppStart.cache.put("last_app_cfg", "{\"adtype_ctrl\":{\"ad_ctrl\":[{\"adtype\":\"video,interstitial\","
				+ "\"condition\":\"tag==switchin\"}]}}");
		// Interstitial is listed and switchin meets the condition; pause fails it and banner is
		// not listed.
		assertTrue(ConditionUtils.adCtrl("interstitial", "switchin", null));
		assertFalse(ConditionUtils.adCtrl("interstitial", "pause", null));
		assertFalse(ConditionUtils.adCtrl("banner", "switchin", null));
	}
}
