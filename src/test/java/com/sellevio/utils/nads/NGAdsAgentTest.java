/*
 * Robolectric tests of NGAdsAgent, the facade a game calls for ads, driven end to end. Each test
 * serves an app config JSON through HostApp.fetchConfig, forwards the activity lifecycle by hand,
 * and asserts the AdListener events recorded as "event name type page". The ad SDK classes have
 * static switches such as failLoads and closeEarly that make loads fail or videos close early;
 * tearDown resets them together with the Constant fields the tests change. Work posted to the main
 * looper runs only when idle() is called, and until() polls a condition for background loads, so
 * assertions come after one of the two.
 */
package com.sellevio.utils.nads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.inmobi.sdk.InMobiSdk;
import com.ironsource.mediationsdk.IronSource;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.sellevio.utils.HostApp;
import com.sellevio.utils.R;
import com.sellevio.utils.adboost.SelfAgent;
import com.sellevio.utils.ads.AdListener;
import com.sellevio.utils.ads.common.Constant;
import com.sellevio.utils.ads.model.AdBase;
import com.sellevio.utils.nads.ad.self.SelfBanner;
import com.sellevio.utils.nads.ad.self.SelfInterstitial;
import com.sellevio.utils.nads.ad.self.SelfNative;
import com.sellevio.utils.nads.service.AdConfigService;
import com.sellevio.utils.plugin.AppStart;
import com.sellevio.utils.plugin.BaseAgent;
import com.tapjoy.Tapjoy;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NGAdsAgentTest {
	private final HostApp app = (HostApp) RuntimeEnvironment.getApplication();
	/** "event name type page" of each event the game's listener gets */
	private final List<String> events = new ArrayList<String>();
	private Activity activity;

	/**
	 * Every callback appends one line. A null page shows that the ad was loaded or shown without a
	 * page, for example during start or for banners.
	 */
	private final AdListener listener = new AdListener() {
		private void add(String event, AdBase data) {
			events.add(event + " " + data.name + " " + data.type + " " + data.page);
		}

		@Override
		public void onAdInit(AdBase data) {
			add("init", data);
		}

		@Override
		public void onAdStartLoad(AdBase data) {
			add("load", data);
		}

		@Override
		public void onAdLoadSucceeded(AdBase data) {
			add("loaded", data);
		}

		@Override
		public void onAdNoFound(AdBase data) {
			add("nofill", data);
		}

		@Override
		public void onAdError(AdBase data, String msg, Exception e) {
			add("error", data);
		}

		@Override
		public void onAdShow(AdBase data) {
			add("show", data);
		}

		@Override
		public void onAdView(AdBase data) {
			add("view", data);
		}

		@Override
		public void onAdClicked(AdBase data) {
			add("click", data);
		}

		@Override
		public void onAdClosed(AdBase data) {
			add("closed", data);
		}

		@Override
		public void onRewarded(AdBase data) {
			add("rewarded", data);
		}
	};

	@Before
	public void setUp() {
		// Dropping the AdManager singleton means adapters and load state from an earlier test are
		// rebuilt rather than reused.
		ReflectionHelpers.setStaticField(AdManager.class, "instance", null);
		// Reset so that every test starts from the same interstitial gap state.
		ReflectionHelpers.setStaticField(NGAdsAgent.class, "interstitialGapSkipped", false);
		NGAdsAgent.setAdListener(listener);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// These statics outlive a test, so each one a test may set is restored here.
		BaseAgent.currentActivity = null;
		Constant.homeShowInterstitial = false;
		Constant.checkVersionEnable = false;
		Constant.fbTestId = null;
		com.sellevio.utils.plugin.Constant.gameLevel = 0;
		com.sellevio.utils.plugin.Constant.taskType = 0;
		AdView.failLoads = false;
		IronSource.failLoads = false;
		MIntegralSDK.failLoads = false;
		InMobiSdk.failLoads = false;
		Tapjoy.failLoads = false;
		closeVideosEarly(false);
	}

	/** the player closes each network's video before its end */
	private static void closeVideosEarly(boolean early) {
		// The chained assignment gives all four networks the same value.
		Tapjoy.closeEarly = IronSource.closeEarly = MIntegralSDK.closeEarly = InMobiSdk.closeEarly = early;
	}

	private static void idle() {
		// Runs every task queued on the paused main looper up to now.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void until(Callable<Boolean> done) throws Exception {
		// This makes up to 300 rounds of idle plus a 10 ms sleep, about 3 seconds, so background
		// threads can post their results. The final assertTrue fails the test if the condition is
		// still false.
		for (int i = 0; i < 300 && !done.call(); i++) {
			idle();
			Thread.sleep(10);
		}
		assertTrue(done.call());
	}

	/** serves an app config with these ad networks, app keys and adtype_ctrl entries; SelfAgent fetches and applies it */
	private static void config(String adnets, String appKeys, String ctrl) throws Exception {
		// For example, config("", "", "") serves {"app":{},"adnets":[],"adtype_ctrl":{}}, an empty
		// but valid config.
		HostApp.fetchConfig("{\"app\":{" + appKeys + "},\"adnets\":[" + adnets + "],\"adtype_ctrl\":{" + ctrl + "}}");
	}

	private static String net(String name, String type, String adId) {
		// net("ironsrc","interstitial","ironsrc_1") gives
		// {"name":"ironsrc","type":"interstitial","ad_id":"ironsrc_1"}.
		return "{\"name\":\"" + name + "\",\"type\":\"" + type + "\",\"ad_id\":\"" + adId + "\"}";
	}

	/** serves the stand-in's self ad campaigns with the fineadboost banner and interstitial under these ad weights */
	private static void selfAds(String adWeight) throws Exception {
		// The ${domain} placeholder is replaced with the backend's domain, so the campaign urls in
		// the file point at HostApp.backend.
		JSONObject cfg = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/adboost/app_config.json")),
				StandardCharsets.UTF_8).replace("${domain}", HostApp.backend.domain()));
		// The file's adnets are replaced with one fineadboost entry each for banner, interstitial
		// and native.
		cfg.put("adnets", new JSONArray("[" + net("fineadboost", "banner", "fineadboost") + ","
				+ net("fineadboost", "interstitial", "fineadboost") + "," + net("fineadboost", "native", "fineadboost") + "]"));
		cfg.getJSONObject("adtype_ctrl").put("ad_weight", new JSONArray(adWeight));
		// The self ad singletons are dropped so that the next fetch builds them from this config.
		ReflectionHelpers.setStaticField(SelfBanner.class, "instance", null);
		ReflectionHelpers.setStaticField(SelfInterstitial.class, "instance", null);
		ReflectionHelpers.setStaticField(SelfNative.class, "instance", null);
		HostApp.fetchConfig(cfg.toString());
	}

	/** the game's activity starts, forwarding its lifecycle */
	private void start() {
		// Same order as a real activity start; the final idle runs the loads that start posts.
		NGAdsAgent.onCreate(activity);
		NGAdsAgent.onStart(activity);
		NGAdsAgent.onResume(activity);
		idle();
	}

	private void homeAndReturn() {
		// A close-system-dialogs broadcast with reason homekey is how the agent learns that Home
		// was pressed. The pause, stop, start and resume calls then act out the return.
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		idle();
		NGAdsAgent.onPause(activity);
		NGAdsAgent.onStop(activity);
		NGAdsAgent.onStart(activity);
		NGAdsAgent.onResume(activity);
		idle();
	}

	@Test
	public void startReadsTheAdConfigStartsMobvistaAndChecksVersionsWhenEnabled() throws Exception {
		config(net("ironsrc", "interstitial", "ironsrc_1") + "," + net("mobvista", "video", "a_b_u1"),
				"\"ironsrc_appkey\":\"is1\",\"mobvista_appid\":\"m1\",\"mobvista_appkey\":\"mk\"",
				"\"banner_style\":1,\"ad_delay\":{\"ironsrc\":{\"before\":true}}");
		AdConfigService service = AdConfigService.getInstance();
		// allAdDatas is keyed by the hashCode of the ad type string.
		assertEquals("ironsrc_1", service.allAdDatas.get("interstitial".hashCode()).get(0).adId);
		assertEquals("is1", service.ironsourceAppKey);
		assertEquals(1, AdConfigService.banner_style);
		assertTrue(service.getAdDelay().hasBefore("ironsrc"));
		// The mobvista app id from the app config reaches the MIntegral SDK config at start.
		assertEquals("m1", MIntegralSDKFactory.getMIntegralSDK().config.get("appId"));

		// Debuggable is set only for this block and cleared in finally, so other tests run on a
		// non-debuggable app.
		app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		try {
			ShadowLog.clear();
			// versionChecked is cleared so that initData runs the version check again.
			ReflectionHelpers.setStaticField(NGAdsAgent.class, "versionChecked", false);
			NGAdsAgent.initData(app);
			// Without setVersionEnable(true), no version lines are logged.
			assertFalse(ShadowLog.getLogs().toString().contains("SDK version"));
			NGAdsAgent.setVersionEnable(true);
			NGAdsAgent.initData(app);
			String logs = ShadowLog.getLogs().toString();
			// Every listed SDK logs its version and none logs a mismatch; unityads is not checked
			// at all.
			for (String sdk : new String[] {"facebook", "inmobi", "ironsrc", "mobvista", "tapjoy", "chartboost", "applovin"}) {
				assertTrue(sdk, logs.contains(sdk + " SDK version"));
			}
			assertFalse(logs.contains("not the tested") || logs.contains("unityads"));
		} finally {
			app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
		}
	}

	@Test
	public void lifecycleFollowsTheActivityAndAReturnFromHomeShowsTheSwitchinInterstitial() throws Exception {
		config(net("ironsrc", "interstitial", "ironsrc_2"), "\"ironsrc_appkey\":\"is1\"", "");
		MobclickAgent.calls.clear();
		// With this on, the return from Home shows an interstitial with the page "switchin".
		NGAdsAgent.setHomeShowInterstitial(true);
		start();
		assertSame(activity, BaseAgent.currentActivity);
		assertTrue(events.contains("loaded ironsrc interstitial null"));
		homeAndReturn();
		assertTrue(events.contains("show ironsrc interstitial switchin"));
		// The agent's onPause is also forwarded to Umeng.
		assertTrue(MobclickAgent.calls.toString().contains("onPause"));

		// another reason than Home, and ad control, show none
		events.clear();
		// The recentapps reason does not count as Home, so this pause and resume show nothing.
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
		idle();
		NGAdsAgent.onPause(activity);
		NGAdsAgent.onResume(activity);
		idle();
		// An ad_ctrl rule on interstitials with the condition tag==switchin keeps the next Home
		// return from showing one.
		config(net("ironsrc", "interstitial", "ironsrc_2"), "",
				"\"ad_ctrl\":[{\"adtype\":\"interstitial\",\"condition\":\"tag==switchin\"}]");
		homeAndReturn();
		assertFalse(events.toString().contains("show"));

		// onDestroy clears the current activity.
		NGAdsAgent.onDestroy(activity);
		assertNull(BaseAgent.currentActivity);
	}

	@Test
	public void interstitialIsLoadedShownAndHiddenPerPage() throws Exception {
		config(net("ironsrc", "interstitial", "ironsrc_3"), "\"ironsrc_appkey\":\"is1\"", "");
		start();
		events.clear();
		assertTrue(NGAdsAgent.hasInterstitial("menu"));
		// This listener records where the interstitial key sits in onShowMap before and after
		// hideInterstitial, called from inside onAdShow, and then passes the event on to the main
		// listener.
		final List<Integer> shownKeys = new ArrayList<Integer>();
		NGAdsAgent.setAdListener(new AdListener() {
			@Override
			public void onAdShow(AdBase data) {
				shownKeys.add(AdManager.getInstance().onShowMap.indexOfKey("interstitial".hashCode()));
				NGAdsAgent.hideInterstitial();
				shownKeys.add(AdManager.getInstance().onShowMap.indexOfKey("interstitial".hashCode()));
				listener.onAdShow(data);
			}
		});
		NGAdsAgent.showInterstitial("menu");
		idle();
		assertEquals("[show ironsrc interstitial menu]", events.toString());
		// The key is present while the ad shows (index >= 0), and hideInterstitial removes it
		// (negative index).
		assertTrue(shownKeys.get(0) >= 0 && shownKeys.get(1) < 0);
		// the shown ad is spent and the next one loads
		assertTrue(NGAdsAgent.hasInterstitial("menu"));
	}

	@Test
	public void beforeAndAfterInterstitialFollowAdControlGapAndDelay() throws Exception {
		String ironsrc = net("ironsrc", "interstitial", "ironsrc_4");
		config(ironsrc, "\"ironsrc_appkey\":\"is1\"", "\"ad_gap\":\"interstitial:60\"");
		start();
		events.clear();
		// without ad_delay any slot shows at once
		NGAdsAgent.showInterstitial(true, 2, 900, "p1", 0);
		idle();
		assertTrue(events.contains("show ironsrc interstitial p1"));

		// a "before" network shows in the before slot and skips the after slot; the gap then blocks
		config(ironsrc, "", "\"ad_gap\":\"interstitial:60\",\"ad_delay\":{\"ironsrc\":{\"before\":true}}");
		events.clear();
		NGAdsAgent.showInterstitial(false, 1, 0, "p2", 0);
		NGAdsAgent.showInterstitial(false, 2, 0, "p2", 0);
		idle();
		// Splitting on "show" gives one more piece than there are matches, so "[show ironsrc
		// interstitial p2]" gives 2 pieces, which means one show.
		assertEquals(1, events.toString().split("show").length - 1);
		events.clear();
		NGAdsAgent.showInterstitial(true, 1, 0, "p3", 0);
		NGAdsAgent.showInterstitial(true, 2, 0, "p3", 0);
		idle();
		assertFalse(events.toString().contains("show"));

		// otherwise the after slot shows after the network's delay, else after delayCtl
		config(ironsrc, "", "\"ad_delay\":{\"ironsrc\":{\"delay\":500}}");
		events.clear();
		NGAdsAgent.showInterstitial(false, 1, 0, "p4", 0);
		NGAdsAgent.showInterstitial(false, 2, 100, "p4", 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertFalse(events.toString().contains("show"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(events.contains("show ironsrc interstitial p4"));
		// A "default" entry is not the network's own, so the delayCtl of 100 ms applies and the ad
		// shows within 100 ms.
		config(ironsrc, "", "\"ad_delay\":{\"default\":{\"delay\":500}}");
		events.clear();
		NGAdsAgent.showInterstitial(false, 2, 100, "p5", 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(events.contains("show ironsrc interstitial p5"));

		// ad control (here by the game level) blocks the before slot and so the after slot
		config(ironsrc, "", "\"ad_delay\":{\"ironsrc\":{}},\"ad_ctrl\":[{\"adtype\":\"interstitial\",\"condition\":\"level>=3\"}]");
		// The level is 3 when the before slot runs and the rule blocks it. Dropping the level to 1
		// does not free the after slot, because a blocked before slot blocks it too.
		NGAdsAgent.setLevel(3);
		events.clear();
		NGAdsAgent.showInterstitial(false, 1, 0, "p6", 0);
		NGAdsAgent.setLevel(1);
		NGAdsAgent.showInterstitial(false, 2, 0, "p6", 0);
		idle();
		assertFalse(events.toString().contains("show"));
	}

	@Test
	public void rewardedVideoOfEachNetworkEndsInRewardedThenClosed() throws Exception {
		// Each row holds one rewarded video network and the app keys it needs; the config is
		// served again for each network.
		String[][] nets = {
				{net("tapjoy", "video", "tj||vid"), "\"tapjoy_appkey\":\"tk\""},
				{net("ironsrc", "video", "ironsrc_5"), "\"ironsrc_appkey\":\"is1\""},
				{net("mobvista", "video", "a_b_u5"), "\"mobvista_appid\":\"m1\",\"mobvista_appkey\":\"mk\""},
				{net("inmobi", "video", "im_1234"), ""}};
		start();
		for (String[] n : nets) {
			config(n[0], n[1], "");
			until(() -> NGAdsAgent.hasVideo("shop"));
			assertEquals(1, NGAdsAgent.hasVideoOrTask("shop"));
			events.clear();
			NGAdsAgent.showVideo("shop");
			idle();
			// {"name":" is 9 characters long, so this cuts out the network name, for example
			// "tapjoy".
			String name = n[0].substring(9, n[0].indexOf("\","));
			// n[0] is the assertion message, so a failure names the network.
			assertEquals(n[0], "[show " + name + " video shop, rewarded " + name + " video shop, closed "
					+ name + " video shop]", events.subList(0, 3).toString());
			// closed before its end, the video earns nothing
			until(() -> NGAdsAgent.hasVideo("shop"));
			// Set only around this show and turned off again before the next network's loads.
			closeVideosEarly(true);
			events.clear();
			NGAdsAgent.showVideo("shop");
			idle();
			closeVideosEarly(false);
			assertEquals(n[0], "[show " + name + " video shop, closed " + name + " video shop]", events.subList(0, 2).toString());
		}
	}

	@Test
	public void bannerShowsAtTheGivenEdgeAndReportsItsEvents() throws Exception {
		config(net("facebook", "banner", "fb_1"), "", "");
		// The test device id is handed to AdSettings.testDevices.
		NGAdsAgent.setFacebookTestId("device1");
		start();
		assertTrue(NGAdsAgent.hasBanner("home"));
		assertTrue(AdSettings.testDevices.contains("device1"));
		NGAdsAgent.showBanner(activity);
		idle();
		FrameLayout content = activity.findViewById(android.R.id.content);
		// The banner container is added as the last child of the content view.
		FrameLayout layout = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) layout.getLayoutParams()).gravity);
		layout.getChildAt(0).performClick();
		idle();
		// The banner loads again after it shows, so load and loaded appear twice, each followed by
		// a view. The click comes last. The page is null because showBanner takes no page.
		assertEquals("[init facebook banner null, load facebook banner null, loaded facebook banner null, "
				+ "show facebook banner null, load facebook banner null, view facebook banner null, "
				+ "loaded facebook banner null, view facebook banner null, click facebook banner null]", events.toString());
		// Hiding removes the ad view but keeps the container. showBanner with TOP reuses that same
		// container with new gravity rather than adding another one.
		NGAdsAgent.hideBanner(activity);
		assertEquals(0, layout.getChildCount());
		NGAdsAgent.showBanner(activity, Gravity.TOP);
		assertEquals(1, layout.getChildCount());
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) layout.getLayoutParams()).gravity);
		assertSame(layout, content.getChildAt(content.getChildCount() - 1));
	}

	@Test
	public void loadFbBannerReloadsFacebookAndFbiddingBanners() throws Exception {
		config(net("facebook", "banner", "fb_1") + "," + net("fbidding", "banner", "fbb_1"), "", "");
		start();
		assertTrue(NGAdsAgent.hasBanner("home"));
		// With AdView loads failing, loadFbBanner reloads both the facebook and the fbidding
		// banner. Both report errors, and no banner is left.
		AdView.failLoads = true;
		events.clear();
		NGAdsAgent.loadFbBanner();
		idle();
		assertEquals("[load facebook banner null, load fbidding banner null, "
				+ "error facebook banner null, error fbidding banner null]", events.toString());
		assertFalse(NGAdsAgent.hasBanner("home"));
	}

	@Test
	public void nativeHasNoNetworkAdapterSoNothingIsShown() throws Exception {
		config(net("facebook", "banner", "fb_1"), "", "");
		start();
		LinearLayout parent = new LinearLayout(activity);
		int contentChildren = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildCount();
		// Only id 2 reports a native, yet neither showNative call adds a view to the parent or to
		// the content view.
		assertFalse(NGAdsAgent.hasNative("p"));
		assertFalse(NGAdsAgent.hasNative(1, "p"));
		assertTrue(NGAdsAgent.hasNative(2, "p"));
		assertFalse(NGAdsAgent.hasNative(3, "p"));
		NGAdsAgent.showNative(activity, 0, 0, 100, 100, "p");
		NGAdsAgent.showNative(parent, 0, "p");
		NGAdsAgent.hideNative();
		assertEquals(0, parent.getChildCount());
		assertEquals(contentChildren, ((FrameLayout) activity.findViewById(android.R.id.content)).getChildCount());
	}

	@Test
	public void offerWallVideosEarnTheRewardSet() throws Exception {
		config(net("tapjoy", "offer", "tj||wall"), "\"tapjoy_appkey\":\"tk\"", "");
		start();
		// The balance is read first so the assertions check the increase: the offer wall adds 5,
		// then the offer video adds 5 more, for balance + 10.
		NGAdsAgent.setTJOfferVideoReward(5);
		int balance = NGAdsAgent.getCurrencyBalance();
		until(() -> NGAdsAgent.hasTapjoyOffer("shop"));
		NGAdsAgent.showTapjoyOffer("shop");
		idle();
		assertEquals(balance + 5, NGAdsAgent.getCurrencyBalance());
		until(() -> NGAdsAgent.hasOfferVideo("shop"));
		NGAdsAgent.showOfferVideo("shop");
		idle();
		assertEquals(balance + 10, NGAdsAgent.getCurrencyBalance());
		assertTrue(events.contains("closed tapjoy offer shop"));
	}

	@Test
	public void tapjoyWithNoFillSaysSoAndLoadsAgain() throws Exception {
		config(net("tapjoy", "offer", "tj||wall") + "," + net("tapjoy", "video", "tj||vid"), "\"tapjoy_appkey\":\"tk\"", "");
		Tapjoy.failLoads = true;
		start();
		// The non-short-circuit & calls both has methods on every poll. After nofill, both ads
		// load again with no further call from the test once failLoads is off.
		until(() -> !NGAdsAgent.hasTapjoyOffer("shop") & !NGAdsAgent.hasVideo("shop")
				&& events.toString().contains("nofill tapjoy offer") && events.toString().contains("nofill tapjoy video"));
		Tapjoy.failLoads = false;
		until(() -> NGAdsAgent.hasTapjoyOffer("shop") & NGAdsAgent.hasVideo("shop"));
	}

	@Test
	public void interstitialGiftIsAnInterstitialElseARewardedVideo() throws Exception {
		config(net("ironsrc", "video", "ironsrc_6"), "\"ironsrc_appkey\":\"is1\"", "");
		// While IronSource loads fail there is neither an interstitial nor a video, so there is no
		// gift. With only a video network configured, the gift plays the rewarded video.
		IronSource.failLoads = true;
		start();
		assertFalse(NGAdsAgent.hasInterstitialGift("gift"));
		IronSource.failLoads = false;
		assertTrue(NGAdsAgent.hasInterstitialGift("gift"));
		NGAdsAgent.showInterstitialGift("gift");
		idle();
		assertTrue(events.contains("rewarded ironsrc video gift"));

		// Once an interstitial network is also configured and loaded, the gift is that
		// interstitial and no video events appear.
		config(net("ironsrc", "video", "ironsrc_6") + "," + net("ironsrc", "interstitial", "ironsrc_7"), "", "");
		until(() -> NGAdsAgent.hasInterstitial("gift"));
		events.clear();
		NGAdsAgent.showInterstitialGift("gift");
		idle();
		assertTrue(events.contains("closed ironsrc interstitial gift"));
		assertFalse(events.toString().contains("video"));
	}

	@Test
	public void backKeyFollowsTheConfigAndExitEndsTheGameOnExit() throws Exception {
		// Without backpressed_ctrl the back key is allowed; a value of 1 refuses it.
		config("", "", "");
		assertTrue(NGAdsAgent.canBackPressed());
		config("", "", "\"backpressed_ctrl\":1");
		assertFalse(NGAdsAgent.canBackPressed());

		start();
		MobclickAgent.calls.clear();
		NGAdsAgent.exitGame(activity);
		// The negative button leaves the activity running. The positive button reports
		// onKillProcess to Umeng and finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(activity.isFinishing());
		NGAdsAgent.exitGame(activity);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(MobclickAgent.calls.toString().contains("onKillProcess"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void resetAdReloadsTheConfigAndAdaptersAndChildDirectedIsStored() throws Exception {
		config(net("ironsrc", "interstitial", "ironsrc_8"), "\"ironsrc_appkey\":\"is1\"", "");
		start();
		assertTrue(NGAdsAgent.hasInterstitial("p"));
		// The cached last_app_cfg is swapped for a mobvista-only config. resetAd rebuilds from it,
		// so the next interstitial comes from mobvista.
		AppStart.cache.put("last_app_cfg", "{\"adnets\":[" + net("mobvista", "interstitial", "a_b_u8") + "]}");
		NGAdsAgent.resetAd();
		idle();
		NGAdsAgent.showInterstitial("p");
		idle();
		assertTrue(events.contains("closed mobvista interstitial p"));

		NGAdsAgent.setIsChildDirected(true);
		assertTrue(AppStart.cache.getBoolean("isChildDirected"));
	}

	@Test
	public void mediationTakesTheFirstReadyNetworkLoadsEachAdOnceAndOffersTasksWithoutVideo() throws Exception {
		config(net("ironsrc", "interstitial", "ironsrc_9") + "," + net("mobvista", "interstitial", "a_b_u9"),
				"\"ironsrc_appkey\":\"is1\",\"mobvista_appid\":\"m1\",\"mobvista_appkey\":\"mk\"", "");
		// With ironsrc failing, mediation falls through to mobvista. Two hasInterstitial calls
		// start only one ironsrc load.
		IronSource.failLoads = true;
		start();
		NGAdsAgent.hasInterstitial("p");
		NGAdsAgent.hasInterstitial("p");
		assertEquals(1, events.toString().split("load ironsrc").length - 1);
		NGAdsAgent.showInterstitial("p");
		idle();
		assertTrue(events.contains("closed mobvista interstitial p"));

		// without a video, a task where the config allows one
		config("", "", "\"boost_ctrl\":[{\"adtype\":\"video\",\"weight\":\"1:1\"}]");
		assertEquals(0, NGAdsAgent.hasVideoOrTask("p"));
		com.sellevio.utils.plugin.Constant.taskType = 1;
		assertEquals(2, NGAdsAgent.hasVideoOrTask("p"));

		ShadowLog.clear();
		// checkVersion logs the network, the found version and the tested version in one line.
		AdManager.checkVersion("6.0", "6.4.8", "vungle");
		assertTrue(ShadowLog.getLogs().get(0).msg.contains("vungle SDK version 6.0 is not the tested 6.4.8"));
	}

	/** the game starts with Alpha loaded in the self banner; then only Beta, with no icon url, is left to load */
	private void selfBannerOfAlphaThenOnlyBeta() throws Exception {
		// Clearing the recorded requests lets awaitRequest see only this test's traffic.
		HostApp.backend.requests.clear();
		// Beta is installed while the start loads and Alpha is not; the packages are swapped after
		// the start.
		app.install("com.example.beta");
		selfAds("[{\"adtype\":\"default\",\"weight\":\"0:1\"}]");
		start();
		shadowOf(app.getPackageManager()).removePackage("com.example.beta");
		app.install("com.example.alpha");
	}

	/** the icon and texts of the self banner on screen */
	private ViewGroup selfBannerRow() {
		FrameLayout content = activity.findViewById(android.R.id.content);
		// The path is content's last child (the container), then its first child (the banner),
		// then that view's first child: the row, with the icon at index 0 and the text column at
		// index 1.
		return (ViewGroup) ((ViewGroup) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0)).getChildAt(0);
	}

	@Test
	public void aSelfBannerClickOpensAndReportsTheCampaignOnScreen() throws Exception {
		selfBannerOfAlphaThenOnlyBeta();
		assertTrue(events.contains("loaded fineadboost banner null") && events.contains("loaded fineadboost native null"));
		NGAdsAgent.showBanner(activity);
		ViewGroup row = selfBannerRow();
		assertEquals("Alpha", ((TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(0)).getText().toString());
		((View) row.getParent()).performClick();
		assertEquals("market://details?id=com.example.alpha", shadowOf(app).getNextStartedActivity().getDataString());
		assertNotNull(HostApp.backend.awaitRequest("/stat/adboost?placement=banner&action=click&pkgname=com.example.alpha", 5000));
	}

	@Test
	public void aSelfBannerShowsItsOwnIconElseThePlaceholder() throws Exception {
		// The backend serves an image at /res/alpha.png so that Alpha's icon can load.
		HostApp.backend.serve("/res/alpha.png", Files.readAllBytes(Paths.get("src/main/res/mipmap/sellevio_task_white_back.png")));
		selfBannerOfAlphaThenOnlyBeta();
		NGAdsAgent.showBanner(activity);
		final ImageView icon = (ImageView) selfBannerRow().getChildAt(0);
		// Waits until the downloaded icon replaces the placeholder. The second showBanner then
		// shows Beta, which has no icon url, and the same ImageView shows the placeholder again.
		until(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.sellevio_placeholder);
		NGAdsAgent.showBanner(activity);
		assertEquals("Beta", ((TextView) ((ViewGroup) selfBannerRow().getChildAt(1)).getChildAt(0)).getText().toString());
		assertEquals(R.drawable.sellevio_placeholder, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aSelfInterstitialThatOnlyThePagesWeightAllowsShowsOnThatPage() throws Exception {
		selfAds("[{\"adtype\":\"default\",\"weight\":\"1:0\"},"
				+ "{\"adtype\":\"interstitial\",\"weight\":\"0:2\",\"priority\":1,\"condition\":\"tag==boss\"}]");
		start();
		// The default weight rule gives the pause page no self interstitial, while the
		// interstitial rule whose condition is tag==boss allows one on the boss page.
		assertFalse(NGAdsAgent.hasInterstitial("pause"));
		assertTrue(NGAdsAgent.hasInterstitial("boss"));
		events.clear();
		NGAdsAgent.showInterstitial("boss");
		idle();
		// The self interstitial is shown as a Dialog.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(events.contains("show fineadboost interstitial boss"));
		assertFalse(events.toString().contains("error"));
	}

	@Test
	public void hideInterstitialClosesTheSelfInterstitial() throws Exception {
		selfAds("[{\"adtype\":\"default\",\"weight\":\"0:1\"}]");
		start();
		NGAdsAgent.showInterstitial("pause");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// hideInterstitial dismisses that dialog and reports closed under the page it was shown
		// for.
		NGAdsAgent.hideInterstitial();
		idle();
		assertFalse(dialog.isShowing());
		assertTrue(events.contains("closed fineadboost interstitial pause"));
	}
}
