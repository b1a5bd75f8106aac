/*
 * Robolectric tests that drive PlatformManager's static analytics calls and then check what they
 * left in the Umeng, Adjust, Facebook and GameAnalytics classes. Those classes keep their results
 * in static fields such as MobclickAgent.calls, Adjust.trackedEvents and UMConfigure.deviceType.
 * Because that state is shared across tests, setUp clears the recorded calls and resets
 * PlatformManager's private umengGdprHandled flag through reflection. tearDown restores the
 * default locale and the Adjust verification state. Each test sets the Umeng mode,
 * Constant.agreePolicy or the GameAnalytics switch it needs before calling PlatformManager, since
 * those settings carry over from earlier calls.
 */
package com.sellevio.utils.data.analysis;

import android.app.Activity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.purchase.ADJPVerificationState;
import com.adjust.sdk.purchase.AdjustPurchase;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.gameanalytics.sdk.GameAnalytics;
import com.sellevio.utils.HostApp;
import com.sellevio.utils.data.analysis.platform.UmengPla;
import com.sellevio.utils.data.modle.AdjustPurchaseData;
import com.sellevio.utils.data.utils.GDPR;
import com.sellevio.utils.data.utils.YiException;
import com.sellevio.utils.plugin.AppStart;
import com.sellevio.utils.plugin.Constant;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PlatformManagerTest {
	/**
	 * The test application is a HostApp, which exposes the meta() bundle and the backend used in
	 * the assertions below.
	 */
	private final HostApp app = (HostApp) RuntimeEnvironment.getApplication();
	/**
	 * Saved so tearDown can undo the Locale.setDefault calls in the consent test; otherwise later
	 * tests would run under its German or US locale.
	 */
	private final Locale locale = Locale.getDefault();
	private Activity activity;

	@Before
	public void setUp() {
		MobclickAgent.calls.clear();
		Adjust.trackedEvents.clear();
		// Reset so each test starts with the GDPR question unhandled; the consent test depends on
		// onCreate deciding it again.
		ReflectionHelpers.setStaticField(PlatformManager.class, "umengGdprHandled", false);
		// Built but not created: the tests hand it straight to the PlatformManager lifecycle
		// methods.
		activity = Robolectric.buildActivity(Activity.class).get();
	}

	@After
	public void tearDown() {
		Locale.setDefault(locale);
		// Put back so a Passed or Failed state set by the purchase test is not seen by a later
		// verifyPurchase.
		AdjustPurchase.state = ADJPVerificationState.ADJPVerificationStateNotVerified;
	}

	@Test
	public void startReadsMetaDataAndStartsAnalyticsAsSwitched() {
		// These are cleared first so the assertions can only pass if app.onCreate sets them again.
		FacebookSdk.initialized = false;
		AppEventsLogger.activated = false;
		UMConfigure.deviceType = 0;
		// app.onCreate stores the app and cache in AppStart, reads the pub id and app key from the
		// metadata, and starts each SDK whose switch is on.
		app.onCreate();
		assertSame(app, AppStart.mApp);
		assertNotNull(AppStart.cache);
		assertEquals("pub1", Constant.pubid);
		assertEquals("key1", Constant.appkey);
		assertEquals(HostApp.backend.domain(), Constant.currentDomain);
		assertTrue(Constant.publicResourceDir.endsWith("/pub/"));
		assertTrue(FacebookSdk.initialized && AppEventsLogger.activated);
		assertEquals(1, UMConfigure.deviceType);
		assertFalse(PlatformManager.getAdjustAdId().isEmpty());

		FacebookSdk.initialized = false;
		UMConfigure.deviceType = 0;
		// Turning both switches off in the metadata and calling initSDK again shows that the
		// switches are read on every init rather than kept from onCreate.
		app.meta().putBoolean("FACEBOOK_SWITCH", false);
		app.meta().putBoolean("UMENG_SWITCH", false);
		PlatformManager.initSDK();
		assertFalse(FacebookSdk.initialized);
		assertEquals(0, UMConfigure.deviceType);
	}

	@Test
	public void lifecycleReachesUmengInItsModeGameAnalyticsAndAdjust() {
		// Policy already agreed, so Umeng does not wait for consent here.
		Constant.agreePolicy = true;
		PlatformManager.initUmAnalytics(UmengPla.ANALY_ON_NORMAL);
		GameAnalytics.gameKey = null;
		PlatformManager.onCreate(activity);
		PlatformManager.onResume(activity);
		PlatformManager.onPause(activity);
		PlatformManager.onExit(activity);
		// onExit is what reaches Umeng's onKillProcess; the two scenario entries come before the
		// lifecycle calls.
		assertEquals(Arrays.asList("scenario:E_UM_NORMAL", "scenario:E_UM_NORMAL", "onResume", "onPause",
				"onKillProcess"), MobclickAgent.calls);
		assertEquals("gakey", GameAnalytics.gameKey);

		MobclickAgent.calls.clear();
		// In game mode the same resume is recorded with a "game:" prefix.
		PlatformManager.initUmAnalytics(UmengPla.ANALY_ON_GAME);
		PlatformManager.onResume(activity);
		assertEquals(Arrays.asList("game:onResume"), MobclickAgent.calls);
		try {
			// 5 is neither of the UmengPla modes used here, and initUmAnalytics throws YiException
			// for it.
			PlatformManager.initUmAnalytics(5);
			fail("an invalid mode is refused");
		} catch (Exception e) {
			assertTrue(e instanceof YiException);
		}

		GameAnalytics.gameKey = null;
		// With the switch off, onCreate leaves gameKey null. It is switched back on at 111 because
		// the flag is static.
		PlatformManager.initGaAnalySwitch(false);
		PlatformManager.onCreate(activity);
		assertNull(GameAnalytics.gameKey);
		PlatformManager.initGaAnalySwitch(true);

		// The counters are read first so that the assertions measure only this controller's resume
		// and pause. Robolectric's lifecycle alone raises them, with no PlatformManager call from
		// the test.
		int resumed = Adjust.resumed;
		int paused = Adjust.paused;
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
		controller.pause();
		assertEquals(resumed + 1, Adjust.resumed);
		assertEquals(paused + 1, Adjust.paused);
	}

	@Test
	public void umengWaitsForConsentOrAnAnswerOutsideTheEea() {
		PlatformManager.initUmAnalytics(UmengPla.ANALY_ON_GAME);
		// Under a German locale, onCreate holds back Umeng's game init. GDPR.agree() stores
		// agreePolicy in both Constant and AppStart.cache and then runs the held-back init and
		// resume.
		Locale.setDefault(Locale.GERMANY);
		PlatformManager.onCreate(activity);
		assertFalse(MobclickAgent.calls.contains("game:init"));
		GDPR.agree();
		assertTrue(Constant.agreePolicy && AppStart.cache.getBoolean("agreePolicy"));
		assertTrue(MobclickAgent.calls.containsAll(Arrays.asList("game:init", "game:onResume")));

		MobclickAgent.calls.clear();
		// The flag is cleared so onCreate decides again. After a disagree, a US locale still lets
		// Umeng start.
		ReflectionHelpers.setStaticField(PlatformManager.class, "umengGdprHandled", false);
		GDPR.disagree();
		Locale.setDefault(Locale.US);
		PlatformManager.onCreate(activity);
		assertTrue(MobclickAgent.calls.containsAll(Arrays.asList("game:init", "game:onResume")));
	}

	@Test
	public void verifyPurchaseReportsTheStateAndTracksItsRevenueEvent() {
		// Each comma-separated pair maps a verification outcome, or a SKU, to the Adjust event
		// token it is tracked under.
		Constant.adjust_purchase_token = "success:tS,failed:tF,unknow:tU,other:tO";
		Constant.adjust_sku_token = "gems:tG";
		// A one-element array lets the anonymous callback write the code it receives.
		final int[] code = {-1};
		PurchaseCallBack callBack = new PurchaseCallBack() {
			@Override
			public void onVerificationFinished(int c, String msg) {
				code[0] = c;
			}
		};
		// The price is in micros, so 4990000 becomes a revenue of 4990000 / 1,000,000 = 4.99.
		AdjustPurchaseData data = new AdjustPurchaseData("o1", "gems", "ptoken", "payload", "USD", 4990000L);

		// Passed answers code 0 and tracks two events: first the SKU event "tG" with revenue,
		// currency and the orderId callback parameter, then the success token "tS".
		AdjustPurchase.state = ADJPVerificationState.ADJPVerificationStatePassed;
		PlatformManager.verifyPurchase(data, callBack);
		assertEquals(0, code[0]);
		assertEquals(2, Adjust.trackedEvents.size());
		AdjustEvent sku = Adjust.trackedEvents.get(0);
		assertEquals("tG", sku.token);
		assertEquals(4.99, sku.revenue, 1e-9);
		assertEquals("USD", sku.currency);
		assertEquals("o1", sku.callbackParameters.get("orderId"));
		assertEquals("tS", Adjust.trackedEvents.get(1).token);

		// Failed, Unknown and NotVerified answer codes 1, 2 and 3. Each tracks only its own
		// outcome token, which carries the revenue, and no SKU event.
		String[] tokens = {"tF", "tU", "tO"};
		ADJPVerificationState[] states = {ADJPVerificationState.ADJPVerificationStateFailed,
				ADJPVerificationState.ADJPVerificationStateUnknown,
				ADJPVerificationState.ADJPVerificationStateNotVerified};
		for (int i = 0; i < states.length; i++) {
			Adjust.trackedEvents.clear();
			AdjustPurchase.state = states[i];
			PlatformManager.verifyPurchase(data, callBack);
			assertEquals(i + 1, code[0]);
			assertEquals(1, Adjust.trackedEvents.size());
			assertEquals(tokens[i], Adjust.trackedEvents.get(0).token);
			assertEquals(4.99, Adjust.trackedEvents.get(0).revenue, 1e-9);
		}
	}
}
