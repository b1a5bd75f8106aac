/*
 * Drives the SDK's self-promotion features end to end under Robolectric against the test backend.
 * It covers fetching and applying the app config, picking self ads from weights, building store
 * and launch intents, the banner, native and interstitial views, the offer wall's bridge, push
 * notifications, referrer reports and the exit dialog. Work that runs on worker threads is awaited
 * with until, which also drains the main looper so that posted callbacks run. tearDown puts back
 * the static level, task type and current activity that tests change.
 */
package com.sellevio.utils.adboost;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellevio.utils.HostApp;
import com.sellevio.utils.R;
import com.sellevio.utils.adboost.listener.AdListener;
import com.sellevio.utils.adboost.listener.ExitListener;
import com.sellevio.utils.adboost.model.AdConfig;
import com.sellevio.utils.adboost.model.DataAdapter;
import com.sellevio.utils.adboost.model.OptionPush;
import com.sellevio.utils.adboost.model.Push;
import com.sellevio.utils.adboost.model.SelfAdData;
import com.sellevio.utils.adboost.utils.ActionUtils;
import com.sellevio.utils.plugin.AppStart;
import com.sellevio.utils.plugin.BaseAgent;
import com.sellevio.utils.plugin.Constant;
import com.sellevio.utils.utils.ImgLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdboostTest {
	/**
	 * Cast to HostApp, which this run must use as its application; its install helper makes
	 * packages look installed.
	 */
	private final HostApp app = (HostApp) RuntimeEnvironment.getApplication();
	/**
	 * Records listener callbacks in order, so a test can compare the whole sequence as one string
	 * such as "[loaded, show, clicked]".
	 */
	private final List<String> events = new ArrayList<String>();
	/**
	 * Declared as AdListener but built as ExitListener, so exitAdAnswersExitOrNo can cast it back
	 * and receive exit and no.
	 */
	private final AdListener listener = new ExitListener() {
		@Override
		public void onAdError(String msg) {
			events.add("error");
		}

		@Override
		public void onAdLoaded() {
			events.add("loaded");
		}

		@Override
		public void onAdClicked() {
			events.add("clicked");
		}

		@Override
		public void onAdShow() {
			events.add("show");
		}

		@Override
		public void onAdClosed() {
			events.add("closed");
		}

		@Override
		public void onExit() {
			events.add("exit");
		}

		@Override
		public void onNo() {
			events.add("no");
		}
	};

	/**
	 * These fields are static, so a value one test sets would otherwise carry into the tests after
	 * it.
	 */
	@After
	public void tearDown() {
		Constant.taskType = 0;
		Constant.gameLevel = 0;
		BaseAgent.currentActivity = null;
	}

	/**
	 * Polls up to 500 times, 10 ms apart, and idles the main looper each round so that handler
	 * posts from worker threads run. The final assert fails the test if the condition is still
	 * false when time runs out.
	 */
	private static void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.call());
	}

	/** serves the stand-in's config, template zip and icon, and lets SelfAgent fetch and apply the config */
	private static String serveAndFetch() throws Exception {
		// Puts the backend's live domain in place of ${domain}, so every URL in the config points
		// at the test backend.
		final String cfg = new String(Files.readAllBytes(Paths.get("stubs/backend/adboost/app_config.json")),
				StandardCharsets.UTF_8).replace("${domain}", HostApp.backend.domain());
		// The template folder is served as a zip and the placeholder drawable as the campaign
		// icon, before the config that names them is fetched.
		HostApp.backend.serveZip("/adboost/template.zip", new File("stubs/backend/adboost/template"))
				.serve("/res/alpha.png", Files.readAllBytes(Paths.get("src/main/res/drawable/sellevio_placeholder.png")));
		HostApp.fetchConfig(cfg);
		return cfg;
	}

	private static void apply(String cfg) {
		AppStart.cache.put("last_app_cfg", cfg);
		AdConfig.initFromJson();
	}

	/**
	 * Counts logged backend requests whose path starts with prefix; the tests use it to tell
	 * whether a download happened again.
	 */
	private static int requests(String prefix) {
		int n = 0;
		for (String r : HostApp.backend.requests) {
			n += r.startsWith(prefix) ? 1 : 0;
		}
		return n;
	}

	/**
	 * Each call removes one recorded activity start, so null means no further start happened.
	 */
	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void appConfigIsFetchedStoredParsedAndItsTemplateUnzippedOncePerVersion() throws Exception {
		String cfg = serveAndFetch();
		AdConfig config = AdConfig.getInstance();
		// The expected numbers come from app_config.json, so changing that file means changing
		// these asserts.
		assertEquals(60, config.getGapByType("interstitial"));
		assertEquals(20, config.getGapByType("video"));
		assertEquals(30, config.getGapByType("banner"));
		assertEquals(2, config.getOfferTemplateByName("follow"));
		assertEquals(0, config.getOfferTemplateByName("share"));
		assertEquals("https://example.test/game", config.getAppParams("share_url"));
		// An unknown app parameter is expected to read as "" rather than null.
		assertEquals("", config.getAppParams("none"));
		assertEquals(1, config.banner_style);
		assertEquals("3600", OptionPush.getInstance().options.get("interval"));
		assertTrue(Push.getInstance().hasPush());
		assertEquals("Hot", config.getConditionStyleByName("interstitial").title);
		// At level 5 the interstitial style is expected to have closedelay 3, so the style is
		// picked by a condition on Constant.gameLevel.
		Constant.gameLevel = 5;
		assertEquals(3, config.getConditionStyleByName("interstitial").closedelay);
		assertNull(config.getConditionStyleByName("banner"));

		final File page = new File(SelfConstant.upZipTemplatePath, "offerwall.htm");
		// Both unzipped pages plus the stored template version "1" together show that the extract
		// finished.
		until(() -> page.exists() && new File(SelfConstant.upZipTemplatePath, "taskdetail.htm").exists()
				&& "1".equals(AppStart.cache.getString("page_template_version")));
		// Applying the same config again must not download the template again. The 200 ms sleep
		// gives a download that was started by mistake time to reach the backend log.
		int downloads = requests("/adboost/template.zip");
		AdConfig.initFromJson();
		Thread.sleep(200);
		assertEquals(downloads, requests("/adboost/template.zip"));
		// Raising page_template_version to "2" is expected to start a new download.
		apply(cfg.replace("\"page_template_version\": \"1\"", "\"page_template_version\": \"2\""));
		until(() -> requests("/adboost/template.zip") > downloads);
		// a version whose download fails is fetched again when the config is next applied
		String missing = cfg.replace("\"page_template_version\": \"1\"", "\"page_template_version\": \"3\"")
				.replace("/adboost/template.zip", "/adboost/missing.zip");
		apply(missing);
		until(() -> requests("/adboost/missing.zip") == 1);
		apply(missing);
		until(() -> requests("/adboost/missing.zip") == 2);

		// Renaming the push key removes the push section, so hasPush turns false and no push ad is
		// picked.
		apply(cfg.replace("\"push\"", "\"nopush\""));
		assertFalse(Push.getInstance().hasPush());
		assertNull(DataAdapter.getPushAd());
	}

	/**
	 * Builds a minimal config with one campaign and banner weights written as "a:b". A null weight
	 * leaves out its list, and adCtrl fills the ad_ctrl rule's adtype. The rule has no condition,
	 * so ConditionUtils.adCtrl would match banner only if adtype listed banner or "default";
	 * "none" and "offer" list neither.
	 */
	private static String ctrl(String boostWeight, String adWeight, String adCtrl) {
		return "{\"campaign\":[{\"pkgname\":\"com.example.alpha\"}],\"adtype_ctrl\":{"
				+ (boostWeight == null ? "" : "\"boost_ctrl\":[{\"adtype\":\"banner\",\"weight\":\"" + boostWeight + "\"}],")
				+ (adWeight == null ? "" : "\"ad_weight\":[{\"adtype\":\"banner\",\"weight\":\"" + adWeight + "\"}],")
				+ "\"ad_ctrl\":[{\"adtype\":\"" + adCtrl + "\"}]}}";
	}

	@Test
	public void adConfigDecidesSelfAdsAndTasksAndShowsNoSelfAdWithoutWeights() {
		apply(ctrl("1:1", "0:1", "none"));
		// With boost 1:1 and task type 0, banner detection is expected to give 3, and native,
		// which has no rule, gives -1.
		assertEquals(3, AdConfig.getInstance().detectionSelfTask("banner", null));
		assertEquals(-1, AdConfig.getInstance().detectionSelfTask("native", null));
		assertTrue(AdConfig.getInstance().canShowSelfAd("banner", null));
		assertTrue(DataAdapter.hasSelfAd("banner", null));
		assertFalse(DataAdapter.hasSelfAd("interstitial", null));
		Constant.taskType = 1;
		// With Constant.taskType 1, each boost pair maps to one task: 1:1 to 1, 0:1 to 2, 1:0 to 3
		// and 0:0 to 4. The weight string is the assert message, so a failure names its case.
		String[][] cases = {{"1:1", "1"}, {"0:1", "2"}, {"1:0", "3"}, {"0:0", "4"}};
		for (String[] c : cases) {
			apply(ctrl(c[0], "0:1", "none"));
			assertEquals(c[0], Integer.parseInt(c[1]), AdConfig.getInstance().detectionSelfTask("banner", null));
		}
		apply(ctrl("1:1", "0:1", "offer"));
		assertEquals(3, AdConfig.getInstance().detectionSelfTask("banner", null));
		apply(ctrl("1:0", "1:0", "none"));
		assertEquals(1, AdConfig.getInstance().showSelfTask("banner", null));
		assertEquals(-1, AdConfig.getInstance().showSelfTask("native", null));
		assertFalse(DataAdapter.hasSelfAd("banner", null));
		// An ad weight whose first part is 2147483646 against 1 is expected to rule the banner
		// self ad out.
		apply(ctrl("1:1", "2147483646:1", "none"));
		assertFalse(AdConfig.getInstance().canShowSelfAd("banner", null));
		// Without ad_weight, showSelfTask still gives 2 for boost 0:1, yet no self ad may be shown
		// or picked.
		apply(ctrl("0:1", null, "none"));
		assertEquals(2, AdConfig.getInstance().showSelfTask("banner", null));
		assertFalse(AdConfig.getInstance().canShowSelfAd("banner", null));
		assertNull(DataAdapter.getSelfAd("banner", null));
		// Without boost_ctrl, detection is expected to give -1.
		apply(ctrl(null, "0:1", "none"));
		assertEquals(-1, AdConfig.getInstance().detectionSelfTask("banner", null));
		// With no active network, SystemUtils.isNetworkAvailable is false and hasSelfAd is
		// expected to be false.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(DataAdapter.hasSelfAd("banner", null));
	}

	@Test
	public void campaignsSkipInstalledAppsAndOpenTheirUrlAppOrStore() throws Exception {
		serveAndFetch();
		// Before any installs one offer is listed. After alpha and gamma are installed the offer
		// list is empty and the native ad falls to beta, so installed packages are skipped.
		assertEquals(1, DataAdapter.getOffer(1).size());
		app.install("com.example.alpha");
		app.install("com.example.gamma");
		assertTrue(DataAdapter.getOffer(0).isEmpty());
		assertEquals("com.example.beta", DataAdapter.getSelfAd("native", "home").pkgname);
		assertNull(DataAdapter.getPushAd());

		SelfAdData data = new SelfAdData();
		// An ad with neither a package nor a url gets no intent, and a package that is not
		// installed opens its store page.
		assertNull(ActionUtils.getIntent(app, data));
		data.pkgname = "com.example.delta";
		assertEquals("market://details?id=com.example.delta", ActionUtils.getIntent(app, data).getDataString());
		// A launcher activity for alpha lets the package manager resolve alpha's launch intent, so
		// the intent targets alpha's component instead of the store.
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.example.alpha";
		launcher.activityInfo.name = "Main";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.alpha"), launcher);
		data.pkgname = "com.example.alpha";
		assertEquals("com.example.alpha", ActionUtils.getIntent(app, data).getComponent().getPackageName());
		// Once a url is set, the intent views that url and carries FLAG_ACTIVITY_NEW_TASK, which
		// starting an activity from the application context requires.
		data.url = "https://example.test/a";
		Intent intent = ActionUtils.getIntent(app, data);
		assertEquals(data.url, intent.getDataString());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void selfBannerAndNativeLoadShowTheirCampaignAndOpenItOnClick() throws Exception {
		serveAndFetch();
		// With beta installed, alpha is the only campaign left, and both views should show it.
		app.install("com.example.beta");
		final BannerAdView banner = new BannerAdView(AppStart.mApp);
		NativeAdView nativeView = new NativeAdView(AppStart.mApp);
		// NativeAdView is a BannerAdView, so one loop runs both views through load, show and
		// click. The banner takes the click itself, and the native view takes it on the button in
		// its row's third child.
		for (BannerAdView view : new BannerAdView[] {banner, nativeView}) {
			events.clear();
			view.setAdListener(listener);
			view.loadAd();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(view.isReady());
			view.showAd();
			// The row's second child holds the texts, and its first TextView is the title.
			assertEquals("Alpha", ((TextView) ((ViewGroup) view.row.getChildAt(1)).getChildAt(0)).getText().toString());
			if (view == banner) {
				view.performClick();
			} else {
				((Button) view.row.getChildAt(2)).performClick();
			}
			assertEquals("[loaded, show, clicked]", events.toString());
			// Alpha is not installed, so each click is expected to open its store page.
			assertEquals("market://details?id=com.example.alpha", nextStarted().getDataString());
		}
		// The icon starts as the placeholder resource and changes once ImgLoader's download lands
		// and its redraw is posted to the main thread.
		until(() -> shadowOf(((ImageView) banner.row.getChildAt(0)).getDrawable()).getCreatedFromResId()
				!= R.drawable.sellevio_placeholder);
		assertTrue(ImgLoader.getInstance().exists(HostApp.backend.domain() + "/res/alpha.png"));
		// resized inside the layout that shows it, as each reload does
		FrameLayout shown = new FrameLayout(AppStart.mApp);
		shown.addView(banner);
		// SMART_BANNER is expected to make the banner fill its parent's width.
		banner.setAdSize(AdSize.SMART_BANNER);
		shown.measure(0, 0);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, banner.getLayoutParams().width);
		// The native view's second text is the long description, and its button takes the
		// campaign's color.
		assertEquals("Alpha long", ((TextView) ((ViewGroup) nativeView.row.getChildAt(1)).getChildAt(1)).getText().toString());
		assertEquals(Color.parseColor("#2E7D32"), ((ColorDrawable) nativeView.row.getChildAt(2).getBackground()).getColor());
		// The click report reaches the backend from a worker thread, so the test waits up to 5
		// seconds for it.
		assertNotNull(HostApp.backend.awaitRequest("/stat/adboost?placement=native&action=click&pkgname=com.example.alpha", 5000));

		// With alpha installed as well, no campaign is left for the banner: loadAd reports only
		// error and the view is not ready.
		app.install("com.example.alpha");
		events.clear();
		banner.loadAd();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[error]", events.toString());
		assertFalse(banner.isReady());
	}

	@Test
	public void selfInterstitialShowsOverTheActivityOpensTheCampaignAndCloses() throws Exception {
		serveAndFetch();
		app.install("com.example.beta");
		InterstitialAd ad = InterstitialAd.getInstance();
		ad.setAdListener(listener);
		assertTrue(InterstitialAd.hasInterstitial(null));
		ad.loadAd();
		// With no current activity the first show fails, which produces the "error" between loaded
		// and show. Once an activity is set, the second show opens a dialog whose click opens the
		// campaign and closes it.
		BaseAgent.currentActivity = null;
		ad.show("pause");
		BaseAgent.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		ad.show("pause");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals("[loaded, error, show, clicked, closed]", events.toString());
		assertEquals("market://details?id=com.example.alpha", nextStarted().getDataString());
		// The report carries the page name that was passed to show.
		assertNotNull(HostApp.backend.awaitRequest("/stat/adboost?placement=interstitial&page=pause&action=click", 5000));
	}

	@Test
	public void offerWallListsOffersThroughItsBridgeAndReturnsFromDetail() throws Exception {
		serveAndFetch();
		// The wall page comes from the unzipped template, so the test waits for the page before
		// opening the wall.
		until(() -> new File(SelfConstant.upZipTemplatePath, "offerwall.htm").exists());
		SelfAgent.showOffer(0);
		// showOffer starts SelfAdActivity, and building the activity from that intent runs it as
		// the system would.
		Activity activity = Robolectric.buildActivity(SelfAdActivity.class, nextStarted()).setup().get();
		WebView webView = activity.findViewById(R.id.sellevio_webView);
		String wall = "file:///" + SelfConstant.upZipTemplatePath + "/offerwall.htm";
		assertEquals(wall, shadowOf(webView).getLastLoadedUrl());

		// Each prompt passes through the WebView's chrome client and JSBridge into OfferModule and
		// returns the method's answer string.
		JSONObject offers = new JSONObject(HostApp.prompt(webView, "getOfferDatas", "{}"));
		assertEquals("Recommended for you", offers.getString("offerTipTitle"));
		assertEquals(1, offers.getJSONArray("list").length());
		assertEquals("Start", offers.getJSONArray("list").getJSONObject(0).getString("coins"));
		// An answer of "" means the method returned null or an empty string; this call also
		// switches the WebView to the detail page.
		assertEquals("", HostApp.prompt(webView, "gotoTaskDetial", "{\"index\":0}"));
		assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/taskdetail.htm"));
		JSONObject detail = new JSONObject(HostApp.prompt(webView, "getTaskDetailData", "{}"));
		assertEquals("Alpha offer", detail.getString("title"));
		assertEquals("Next", detail.getString("offerTipEarn"));
		// Pressing back on the detail page returns to the wall instead of closing the activity.
		activity.onBackPressed();
		assertEquals(wall, shadowOf(webView).getLastLoadedUrl());
		assertFalse(activity.isFinishing());

		// Alpha is not installed, so both the offer and the follow link lead to its store page.
		HostApp.prompt(webView, "gotoMarketByOffer", "{\"index\":0}");
		assertEquals("market://details?id=com.example.alpha", nextStarted().getDataString());
		HostApp.prompt(webView, "gotoFollow", "{}");
		assertEquals("market://details?id=com.example.alpha", nextStarted().getDataString());
		assertNotNull(HostApp.backend.awaitRequest("/stat/adboost?placement=offer&action=click&pkgname=com.example.alpha", 5000));
		HostApp.prompt(webView, "gotoTaskDetial", "{\"index\":0}");
		HostApp.prompt(webView, "gotoOffer", "{}");
		assertEquals(wall, shadowOf(webView).getLastLoadedUrl());
		// The bridge's finish call closes the activity.
		HostApp.prompt(webView, "finish", "{}");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void connectivityPostsThePushAndItsTapOpensTheCampaignOnce() throws Exception {
		serveAndFetch();
		// Counts the config fetches so far, because the connectivity broadcast must cause one
		// more.
		final int fetches = requests("/sdk/config");
		// CONNECTIVITY_ACTION is expected to fetch the config again and post exactly one
		// notification, for gamma's push campaign.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		until(() -> requests("/sdk/config") > fetches);
		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("Gamma", posted.get(0).extras.getString(Notification.EXTRA_TITLE));

		// Sending the tap's PendingIntent opens gamma's store page. The second nextStarted returns
		// null, which shows that only one activity started.
		posted.get(0).contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.example.gamma", nextStarted().getDataString());
		assertNull(nextStarted());
		assertNotNull(HostApp.backend.awaitRequest("/stat/adboost?placement=push&action=click&pkgname=com.example.gamma", 5000));
	}

	@Test
	public void installReferrerReachesTheBackendPlainOrUrlEncoded() throws Exception {
		// One referrer is sent plain and one URL-encoded. Both are expected to reach the backend
		// decoded, with pubid appended; pub1 comes from HostApp's PUB_ID meta-data.
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("referrer", "utm_source=plain&utm_medium=cpc"));
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("referrer", "utm_source%3Dencoded%26utm_campaign%3Dspring"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(HostApp.backend.awaitRequest("/stat/referrer?utm_source=plain&utm_medium=cpc&pubid=pub1", 5000));
		assertNotNull(HostApp.backend.awaitRequest("/stat/referrer?utm_source=encoded&utm_campaign=spring&pubid=pub1", 5000));
	}

	@Test
	public void exitAdAnswersExitOrNo() {
		// The positive button is expected to answer exit and clear the showing state, and the
		// negative button answers no.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ExitAd exit = ExitAd.getInstance();
		exit.show(activity, (ExitListener) listener);
		assertTrue(exit.hasShowExit());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(exit.hasShowExit());
		exit.show(activity, (ExitListener) listener);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[exit, no]", events.toString());
	}
}
