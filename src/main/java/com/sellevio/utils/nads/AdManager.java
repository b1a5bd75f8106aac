/*
 * Keeps one adapter per configured network, type and ad id, built lazily by cache, which needs a
 * current activity set through the lifecycle hooks. The has and show calls walk the config's list
 * for a type in order and use the first adapter ready for the page. When none is ready, they ask
 * cache to load that type instead. Adapter events pass through adsListener, which clears loading
 * flags, tracks what is on screen and reloads a type once its ad closes, before the game's
 * listener hears them.
 */
package com.sellevio.utils.nads;

import android.app.Activity;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sellevio.utils.adboost.ExitAd;
import com.sellevio.utils.adboost.InterstitialAd;
import com.sellevio.utils.adboost.listener.ExitListener;
import com.sellevio.utils.adboost.model.AdConfig;
import com.sellevio.utils.ads.AdListener;
import com.sellevio.utils.ads.common.Constant;
import com.sellevio.utils.ads.model.AdBase;
import com.sellevio.utils.data.analysis.PlatformManager;
import com.sellevio.utils.nads.ad.AdAdapter;
import com.sellevio.utils.nads.ad.BannerAdAdapter;
import com.sellevio.utils.nads.ad.NativeAdAdapter;
import com.sellevio.utils.nads.ad.VideoAdAdapter;
import com.sellevio.utils.nads.ad.facebook.FacebookBanner;
import com.sellevio.utils.nads.ad.fbidding.FbiddingBanner;
import com.sellevio.utils.nads.ad.inmobi.InMoBiAdVideo;
import com.sellevio.utils.nads.ad.ironsource.IronSourceInterstitial;
import com.sellevio.utils.nads.ad.ironsource.IronSourceSDK;
import com.sellevio.utils.nads.ad.ironsource.IronSourceVideo;
import com.sellevio.utils.nads.ad.mobvista.MobvistaInterstitial;
import com.sellevio.utils.nads.ad.mobvista.MobvistaSDK;
import com.sellevio.utils.nads.ad.mobvista.MobvistaVideo;
import com.sellevio.utils.nads.ad.self.SelfBanner;
import com.sellevio.utils.nads.ad.self.SelfInterstitial;
import com.sellevio.utils.nads.ad.self.SelfNative;
import com.sellevio.utils.nads.ad.tapjoy.TapjoyInterstitial;
import com.sellevio.utils.nads.ad.tapjoy.TapjoyOfferWall;
import com.sellevio.utils.nads.ad.tapjoy.TapjoyVideo;
import com.sellevio.utils.nads.manager.OfferWallManager;
import com.sellevio.utils.nads.model.AdsData;
import com.sellevio.utils.nads.service.AdConfigService;
import com.sellevio.utils.plugin.AppStart;
import com.sellevio.utils.plugin.BaseAgent;
import com.sellevio.utils.utils.ConditionUtils;
import com.sellevio.utils.utils.DLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The mediation core: creates the adapters of the configured networks, keeps them loaded, shows the
 * first ready one of a type (config order) and reports their events to the game's listener.
 */
public class AdManager {
	/**
	 * getInstance creates this on its first call, without locking.
	 */
	private static AdManager instance;
	/** the exit ad; null shows none */
	public static ExitAd exitAd;
	/** the ads on screen, by type hash */
	public final SparseArray<AdBase> onShowMap = new SparseArray<AdBase>();
	/**
	 * Keyed name_type_adId, the same key getCreatedAdAdapter rebuilds from an AdBase; resetAd
	 * clears it.
	 */
	private final HashMap<String, AdAdapter> adapters = new HashMap<String, AdAdapter>();
	/**
	 * One overlay per activity, added once to its content and reused by later showBanner calls;
	 * onDestroy drops it.
	 */
	private final HashMap<Activity, FrameLayout> bannerLayouts = new HashMap<Activity, FrameLayout>();
	/**
	 * The native overlay currently shown, if any; hideNative removes it before a new one goes up.
	 */
	private ViewGroup nativeLayout;
	private AdListener devAdListener;
	/**
	 * Set once preload has run its first load round; resetAd clears it so the new config preloads
	 * again.
	 */
	private boolean preloaded;
	/**
	 * Elapsed realtime of the last interstitial shown, 0 before any; read by the gap check.
	 */
	private long interstitialShowTime;

	/** Every adapter's events: kept track of here and passed on to the game's listener. */
	public final AdListener adsListener = new AdListener() {
		@Override
		public void onAdInit(AdBase data) {
			if (devAdListener != null) {
				devAdListener.onAdInit(data);
			}
		}

		@Override
		public void onAdStartLoad(AdBase data) {
			if (devAdListener != null) {
				devAdListener.onAdStartLoad(data);
			}
		}

		@Override
		public void onAdLoadSucceeded(AdBase data) {
			// Loading ends on success, no fill and error alike, so cache may try that adapter
			// again.
			loadEnded(data);
			if (devAdListener != null) {
				devAdListener.onAdLoadSucceeded(data);
			}
		}

		@Override
		public void onAdNoFound(AdBase data) {
			loadEnded(data);
			if (devAdListener != null) {
				devAdListener.onAdNoFound(data);
			}
		}

		@Override
		public void onAdError(AdBase data, String msg, Exception e) {
			loadEnded(data);
			DLog.e(data.name + " " + data.type + ": " + msg, e);
			if (devAdListener != null) {
				devAdListener.onAdError(data, msg, e);
			}
		}

		@Override
		public void onAdShow(AdBase data) {
			// Keyed by the type name's hash, matching AdType's keys, so only one ad per type
			// counts as on screen.
			onShowMap.put(data.type.hashCode(), data);
			if ("interstitial".equals(data.type)) {
				// Elapsed realtime is unaffected by wall clock changes, so the gap check keeps
				// working if the user changes the clock.
				interstitialShowTime = SystemClock.elapsedRealtime();
			}
			if (devAdListener != null) {
				devAdListener.onAdShow(data);
			}
		}

		@Override
		public void onAdView(AdBase data) {
			if (devAdListener != null) {
				devAdListener.onAdView(data);
			}
		}

		@Override
		public void onAdViewEnd(AdBase data) {
			// Offer videos also tell the offer wall manager that the video ended.
			if ("offer".equals(data.type)) {
				OfferWallManager.getInstance().onOfferVideoEnd();
			}
			if (devAdListener != null) {
				devAdListener.onAdViewEnd(data);
			}
		}

		@Override
		public void onAdClicked(AdBase data) {
			if (devAdListener != null) {
				devAdListener.onAdClicked(data);
			}
		}

		@Override
		public void onAdClosed(AdBase data) {
			onShowMap.remove(data.type.hashCode());
			if (devAdListener != null) {
				devAdListener.onAdClosed(data);
			}
			// Reloads the closed ad's type after the game hears the close, so the next show can
			// find a fresh ad.
			cache(data.type, "closed");
		}

		@Override
		public void onRewarded(AdBase data) {
			if (devAdListener != null) {
				devAdListener.onRewarded(data);
			}
		}
	};

	public static AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	public void setDevAdListener(AdListener listener) {
		devAdListener = listener;
	}

	/**
	 * Reads the ad config and starts Mobvista when it is configured.
	 */
	public void initData() {
		exitAd = ExitAd.getInstance();
		resetAd();
	}

	/**
	 * Re-reads the ad config and replaces the adapters, loaded again once an activity is current.
	 */
	public void resetAd() {
		AdConfigService service = AdConfigService.getInstance();
		// Fills adDatas_AdIds and allAdDatas, which the Mobvista scan below and cache both read.
		service.initFromJson();
		if (AdPlatform.isPlatformSdkIn("mobvista")) {
			// Starts the Mobvista SDK at most once per reset, and only when a config entry names
			// it.
			for (int i = 0; i < service.adDatas_AdIds.size(); i++) {
				if ("mobvista".equals(service.adDatas_AdIds.valueAt(i).name)) {
					MobvistaSDK.initAd();
					break;
				}
			}
		}
		// Drops the created adapters so cache builds them from the new config; the fineadboost
		// ones come back as the same singletons.
		adapters.clear();
		preloaded = false;
		// Does nothing until an activity is current; onCreate or onResume tries again.
		preload();
	}

	/** Logs whether a bundled SDK's version field equals the tested version. */
	public static void checkVersion(String className, String fieldName, String expected, String platform) {
		try {
			// Reads a public static field by reflection; a missing class or field lands in the
			// catch and is logged.
			checkVersion(String.valueOf(Class.forName(className).getField(fieldName).get(null)), expected, platform);
		} catch (Exception e) {
			DLog.e(platform + " SDK version not found", e);
		}
	}

	/** Logs whether a bundled SDK's version equals the tested version. */
	public static void checkVersion(String version, String expected, String platform) {
		// Exact string match: "1.2" against "1.2.0" logs a mismatch.
		if (expected.equals(version)) {
			DLog.d(platform + " SDK version " + version);
		} else {
			DLog.e(platform + " SDK version " + version + " is not the tested " + expected);
		}
	}

	public void onCreate(Activity activity) {
		// Set before preload, because cache loads nothing without a current activity.
		BaseAgent.currentActivity = activity;
		PlatformManager.onCreate(activity);
		preload();
	}

	public void onStart(Activity activity) {
		BaseAgent.currentActivity = activity;
	}

	public void onResume(Activity activity) {
		BaseAgent.currentActivity = activity;
		preload();
		// Runs after preload, so adapters that preload just created also get onResume.
		for (AdAdapter adapter : adapters.values()) {
			adapter.onResume();
		}
		IronSourceSDK.onResume(activity);
		PlatformManager.onResume(activity);
	}

	public void onPause(Activity activity) {
		for (AdAdapter adapter : adapters.values()) {
			adapter.onPause();
		}
		IronSourceSDK.onPause(activity);
		PlatformManager.onPause(activity);
	}

	/** Nothing to forward: the SDKs follow onPause. */
	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
		// Drops this activity's banner overlay so a destroyed activity is neither kept nor reused.
		bannerLayouts.remove(activity);
		// Forgets the native overlay only when it belongs to the destroyed activity.
		if (nativeLayout != null && nativeLayout.getContext() == activity) {
			nativeLayout = null;
		}
		// Clears the current activity only if it is this one, since a newer activity may already
		// have replaced it.
		if (BaseAgent.currentActivity == activity) {
			BaseAgent.currentActivity = null;
		}
	}

	/**
	 * @return whether the game handles the back key itself (the config's backpressed_ctrl is 0)
	 */
	public boolean canBackPressed() {
		return AdConfig.getInstance().backpressed_ctrl == 0;
	}

	/**
	 * Shows the exit ad; its Exit ends the game.
	 */
	public void exitGame() {
		// Captured now, so Exit finishes the activity that was current when exitGame was called.
		final Activity activity = BaseAgent.currentActivity;
		ExitListener listener = new ExitListener() {
			@Override
			public void onExit() {
				PlatformManager.onExit(AppStart.mApp);
				if (activity != null) {
					activity.finish();
				}
			}

			@Override
			public void onNo() {
			}
		};
		// With no exit ad or no activity, the game exits at once without asking.
		if (exitAd != null && activity != null) {
			exitAd.show(activity, listener);
		} else {
			listener.onExit();
		}
	}

	/**
	 * @return the adapter created for the configured ad, null if none
	 */
	public AdAdapter getCreatedAdAdapter(AdBase data) {
		// Same key as in cache: network facebook, type banner and ad id 123 give
		// facebook_banner_123.
		return data == null ? null : adapters.get(data.name + "_" + data.type + "_" + data.adId);
	}

	/**
	 * @return the first created adapter of the type, in config order, that is ready for the page
	 */
	public AdAdapter getReadyAdAdapter(String type, String page) {
		// allAdDatas is keyed by the type's hash; each list's order is its priority.
		ArrayList<AdsData> datas = AdConfigService.getInstance().allAdDatas.get(type.hashCode());
		if (datas != null) {
			for (AdsData data : datas) {
				AdAdapter adapter = getCreatedAdAdapter(data);
				// Config order decides: an earlier ready adapter wins even if a later one finished
				// loading first.
				if (adapter != null && adapter.isReady(page)) {
					return adapter;
				}
			}
		}
		return null;
	}

	/**
	 * Loads each configured ad of the type that is neither ready nor loading, creating its adapter
	 * first; nothing loads before an activity is current (the SDKs need it).
	 */
	public void cache(String type, String reason) {
		ArrayList<AdsData> datas = AdConfigService.getInstance().allAdDatas.get(type.hashCode());
		// Without an activity nothing is created or loaded; preload runs the first round once one
		// is set.
		if (datas == null || BaseAgent.currentActivity == null) {
			return;
		}
		for (AdsData data : datas) {
			AdAdapter adapter = getCreatedAdAdapter(data);
			// Creates adapters only for networks whose SDK AdPlatform reports as bundled.
			if (adapter == null && AdPlatform.isPlatformSdkIn(data.name)) {
				// newAdapter picks by name_type; any combination it does not list gets no adapter
				// and is skipped.
				adapter = newAdapter(data.name + "_" + type);
				if (adapter == null) {
					continue;
				}
				// Keeps any adData the adapter already has; only an adapter without one takes this
				// config entry.
				if (adapter.adData == null) {
					adapter.adData = data;
				}
				// Stored under the key getCreatedAdAdapter builds, so later passes find it instead
				// of creating another.
				adapters.put(data.name + "_" + type + "_" + data.adId, adapter);
			}
			// The loading flag blocks a second load while one is in flight; isReady(null) checks
			// readiness without a page.
			if (adapter != null && !adapter.loading && !adapter.isReady(null)) {
				DLog.d("AdManager", "cache", data.name, type, null, reason);
				// Set before loadAd, so a load event fired during loadAd still finds it set and
				// clears it.
				adapter.loading = true;
				adapter.loadAd();
			}
		}
	}

	/**
	 * Self ad adapters are shared singletons; every other network gets a new instance per
	 * configured ad.
	 */
	private static AdAdapter newAdapter(String nameType) {
		switch (nameType) {
			case "fineadboost_banner":
				return SelfBanner.getInstance();
			case "fineadboost_interstitial":
				return SelfInterstitial.getInstance();
			case "fineadboost_native":
				return SelfNative.getInstance();
			case "tapjoy_interstitial":
				return new TapjoyInterstitial();
			case "tapjoy_video":
				return new TapjoyVideo();
			case "tapjoy_offer":
				return new TapjoyOfferWall();
			case "ironsrc_interstitial":
				return new IronSourceInterstitial();
			case "ironsrc_video":
				return new IronSourceVideo();
			case "mobvista_interstitial":
				return new MobvistaInterstitial();
			case "mobvista_video":
				return new MobvistaVideo();
			case "inmobi_video":
				return new InMoBiAdVideo();
			case "facebook_banner":
				return new FacebookBanner();
			case "fbidding_banner":
				return new FbiddingBanner();
			default:
				return null;
		}
	}

	private void preload() {
		if (!preloaded && BaseAgent.currentActivity != null) {
			preloaded = true;
			SparseArray<ArrayList<AdsData>> all = AdConfigService.getInstance().allAdDatas;
			for (int i = 0; i < all.size(); i++) {
				// Each list's first entry supplies the type name, since the map holds only its
				// hash; one cache call runs per configured type.
				cache(all.valueAt(i).get(0).type, "init");
			}
		}
	}

	/**
	 * Runs on every load outcome; an event for an ad with no created adapter changes nothing.
	 */
	private void loadEnded(AdBase data) {
		AdAdapter adapter = getCreatedAdAdapter(data);
		if (adapter != null) {
			adapter.loading = false;
		}
	}

	public boolean hasInterstitial(String page) {
		return has("interstitial", page);
	}

	public boolean hasVideo(String page) {
		return has("video", page);
	}

	public boolean hasNative(String page) {
		return has("native", page);
	}

	public boolean hasOfferVideo(String page) {
		return has("offer", page);
	}

	/**
	 * A miss also starts loading that type, so a later call may find it ready.
	 */
	private boolean has(String type, String page) {
		if (getReadyAdAdapter(type, page) != null) {
			return true;
		}
		cache(type, "no ad");
		return false;
	}

	public void showInterstitial(String page) {
		show(getReadyAdAdapter("interstitial", page), "interstitial", page);
	}

	public void showOfferVideo(String page) {
		show(getReadyAdAdapter("offer", page), "offer", page);
	}

	public void showVideo(String page, boolean needRewarded) {
		AdAdapter adapter = getReadyAdAdapter("video", page);
		// The cast requires every video adapter to be a VideoAdAdapter; the reward flag is set
		// before show.
		if (adapter != null) {
			((VideoAdAdapter) adapter).needRewarded = needRewarded;
		}
		show(adapter, "video", page);
	}

	/**
	 * A null adapter shows nothing and queues a load of the type instead.
	 */
	private void show(AdAdapter adapter, String type, String page) {
		if (adapter != null) {
			adapter.show(page);
		} else {
			cache(type, "no ad");
		}
	}

	/**
	 * Closes the self interstitial; no network can close its own, which only stops counting as on
	 * screen.
	 */
	public void hideInterstitial() {
		InterstitialAd.getInstance().hide();
		onShowMap.remove("interstitial".hashCode());
	}

	/**
	 * @return true when ad control blocks the page's interstitial or, for a gap, the interstitial gap
	 *         (seconds) since the last one has not passed
	 */
	public boolean interstitialHasCtl(String page, boolean isGap) {
		// Example: a 30-second gap, the last interstitial at 100000 ms and now at 120000 ms give
		// 20000 < 30000, so it is blocked. With interstitialShowTime still 0, the gap never
		// blocks.
		return ConditionUtils.adCtrl("interstitial", page, null)
				|| (isGap && interstitialShowTime > 0 && SystemClock.elapsedRealtime() - interstitialShowTime
						< AdConfig.getInstance().getGapByType("interstitial") * 1000L);
	}

	public void showBefAftInterstitial(AdAdapter adapter, String page) {
		// Uses the given adapter directly, skipping config order; if it is not ready for the page,
		// every interstitial of the config is loaded instead.
		if (adapter.isReady(page)) {
			adapter.show(page);
		} else {
			cache("interstitial", "not ready");
		}
	}

	public void showBanner(Activity activity) {
		showBanner(activity, Gravity.BOTTOM);
	}

	/**
	 * Shows the ready banner over the activity's content, then loads the next one.
	 *
	 * @param position Gravity.TOP or Gravity.BOTTOM
	 */
	public void showBanner(Activity activity, int position) {
		// Banners are picked with a null page.
		BannerAdAdapter adapter = (BannerAdAdapter) getReadyAdAdapter("banner", null);
		if (adapter == null) {
			cache("banner", "no ad");
			return;
		}
		View view = adapter.getBannerView();
		// Detaches the view from any earlier overlay, because a view can have only one parent.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// Full width and the banner's own height, pinned to position and centered horizontally.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, position | Gravity.CENTER_HORIZONTAL);
		FrameLayout layout = bannerLayouts.get(activity);
		// The first banner in an activity adds the overlay with these params; later banners only
		// update its gravity.
		if (layout == null) {
			layout = new FrameLayout(activity);
			bannerLayouts.put(activity, layout);
			activity.addContentView(layout, params);
		} else {
			layout.setLayoutParams(params);
		}
		layout.removeAllViews();
		layout.addView(view);
		// Banners report their show here, so onShowMap and the game's listener learn of it; the
		// next banner then loads.
		adsListener.onAdShow(adapter.getAdData());
		cache("banner", "shown");
	}

	public void hideBanner() {
		// Empties every activity's overlay but keeps the overlays for reuse.
		for (FrameLayout layout : bannerLayouts.values()) {
			layout.removeAllViews();
		}
		onShowMap.remove("banner".hashCode());
	}

	/**
	 * Shows the ready native ad at x, y with the given size over the activity's content.
	 */
	public void showNative(Activity activity, int x, int y, int width, int height, String page) {
		NativeAdAdapter adapter = readyNative(page);
		if (adapter != null) {
			// A new overlay each time, tinted with the game's native background color and placed
			// by pixel margins.
			FrameLayout layout = new FrameLayout(activity);
			layout.setBackgroundColor(Constant.nativeBackgroundColor);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
			params.leftMargin = x;
			params.topMargin = y;
			activity.addContentView(layout, params);
			// The adapter binds into the overlay and the manager keeps it, so hideNative can
			// remove it later.
			nativeLayout = adapter.adLayout = layout;
			adapter.bindView(page);
		}
	}

	/**
	 * Shows the ready native ad as the parent's child at index.
	 */
	public void showNative(ViewGroup parent, int index, String page) {
		NativeAdAdapter adapter = readyNative(page);
		if (adapter != null) {
			FrameLayout layout = new FrameLayout(parent.getContext());
			// Inserted at index among the parent's children, so the parent's own layout places it.
			parent.addView(layout, index);
			nativeLayout = adapter.adLayout = layout;
			adapter.bindView(page);
		}
	}

	private NativeAdAdapter readyNative(String page) {
		// Removes any native ad on screen first, even when no new one turns out to be ready.
		hideNative();
		NativeAdAdapter adapter = (NativeAdAdapter) getReadyAdAdapter("native", page);
		if (adapter == null) {
			cache("native", "no ad");
		}
		return adapter;
	}

	public void hideNative() {
		// Removed from whichever parent holds it, either an activity overlay or a host view.
		if (nativeLayout != null && nativeLayout.getParent() != null) {
			((ViewGroup) nativeLayout.getParent()).removeView(nativeLayout);
		}
		nativeLayout = null;
		onShowMap.remove("native".hashCode());
	}
}
