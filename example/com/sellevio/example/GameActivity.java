/*
 * A single activity with an empty FrameLayout that wires the ad SDK into its lifecycle and offers
 * one method per feature for ExampleGame to call. onCreate installs an AdListener that prints ad
 * events, then hands the activity to NGAdsAgent. Every later lifecycle callback is forwarded as
 * well: after super on the way up (start, resume) and before super on the way down (pause, stop,
 * destroy). print is the shared log line that the test also uses.
 */
package com.sellevio.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.sellevio.utils.adboost.SelfAgent;
import com.sellevio.utils.ads.AdListener;
import com.sellevio.utils.ads.model.AdBase;
import com.sellevio.utils.data.analysis.PlatformManager;
import com.sellevio.utils.data.analysis.PurchaseCallBack;
import com.sellevio.utils.data.firebase.FirebaseSdkAgent;
import com.sellevio.utils.data.firebase.SignCallBack;
import com.sellevio.utils.data.modle.AdjustPurchaseData;
import com.sellevio.utils.data.modle.CurrentUser;
import com.sellevio.utils.nads.NGAdsAgent;
import com.sellevio.utils.task.manager.TaskManager;

/**
 * The example game's one screen: it forwards its lifecycle to NGAdsAgent and calls each job once.
 */
public class GameActivity extends Activity {

	/**
	 * Package-private so ExampleGame writes to the same "[game]"-prefixed standard output stream.
	 */
	static void print(String line) {
		System.out.println("[game] " + line);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
		// Installed before NGAdsAgent.onCreate, so the listener is in place from the SDK's first
		// call. Each callback prints the ad's name and type.
		NGAdsAgent.setAdListener(new AdListener() {
			@Override
			public void onAdShow(AdBase ad) {
				print("ad shown: " + ad.name + " " + ad.type);
			}

			@Override
			public void onRewarded(AdBase ad) {
				print("reward for the player: " + ad.name + " " + ad.type);
			}

			@Override
			public void onAdClosed(AdBase ad) {
				print("ad closed: " + ad.name + " " + ad.type);
			}
		});
		NGAdsAgent.onCreate(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		NGAdsAgent.onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		NGAdsAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		// Teardown callbacks reach NGAdsAgent before super, while setup callbacks reach it after
		// super.
		NGAdsAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		NGAdsAgent.onStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		NGAdsAgent.onDestroy(this);
		super.onDestroy();
	}

	/** The ads: banner, interstitial, rewarded video and native. */
	void showAds() {
		// Each has* result is printed just before its show call, so the log shows whether that
		// show had a ready ad.
		print("hasBanner(home) = " + NGAdsAgent.hasBanner("home"));
		NGAdsAgent.showBanner(this);
		print("hasInterstitial(pause) = " + NGAdsAgent.hasInterstitial("pause"));
		NGAdsAgent.showInterstitial("pause");
		print("hasVideo(reward) = " + NGAdsAgent.hasVideo("reward"));
		NGAdsAgent.showVideo("reward");
		print("hasNative(home) = " + NGAdsAgent.hasNative("home"));
		// Native ad for the "home" placement at position 0,0 with a width of 600 and a height of
		// 300.
		NGAdsAgent.showNative(this, 0, 0, 600, 300, "home");
	}

	/** The offer wall and the task list, each on its own screen. */
	void openWalls() {
		// Opens the offer wall for ad_task_type 0 through an activity start from the application
		// context.
		SelfAgent.showOffer(0);
		TaskManager.getInstance().showTaskList(this, null, "task_list");
	}

	/** A purchase's verification and the player's account. */
	void checkPurchaseAndSignIn() {
		// The result arrives later through onVerificationFinished as a code and a message, which
		// are only printed.
		PlatformManager.verifyPurchase(new AdjustPurchaseData("order-1", "gems_100", "purchase-token", "payload", "USD",
				990000L), new PurchaseCallBack() {
			@Override
			public void onVerificationFinished(int code, String msg) {
				print("purchase verification = " + code + " (" + msg + ")");
			}
		});
		// The outcome arrives through signSuccess or signFailed; both only print.
		FirebaseSdkAgent.createUserWithEmailAndPassword("player@example.test", "secret-1", new SignCallBack() {
			@Override
			public void signSuccess(CurrentUser user) {
				print("signed in, uid = " + user.getUid());
			}

			@Override
			public void signFailed(String msg) {
				print("sign-in failed: " + msg);
			}
		});
	}

	void exit() {
		NGAdsAgent.exitGame(this);
	}
}
