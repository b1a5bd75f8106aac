/*
 * Drives the example game end to end under Robolectric. It builds GameActivity and waits until the
 * app config is cached and every ad type reports ready. It then runs the ads, the offer wall and
 * task screens, purchase verification with sign-in, and finally the exit dialog. Background work
 * finishes on the main looper, so each step idles that looper before it reads results. Every check
 * prints its outcome through GameActivity.print and nothing is asserted, so a timeout shows up as
 * a printed line rather than a failure.
 */
package com.sellevio.example;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.sellevio.utils.adboost.ExitAd;
import com.sellevio.utils.nads.NGAdsAgent;
import com.sellevio.utils.plugin.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example game under Robolectric, Android's host here:
 * mvn -B test -Dtest=ExampleGame -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApp.class)
public class ExampleGame {

	/**
	 * Calls done up to 1000 times, idling the main looper and sleeping 10 ms between tries, so it
	 * waits about 10 s at most. It calls done once more at the end and never throws on timeout; it
	 * only appends ": timed out" to the printed line.
	 */
	private static void waitFor(String what, Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1000 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		GameActivity.print(what + (done.call() ? "" : ": timed out"));
	}

	@Test
	public void play() throws Exception {
		GameActivity.print("backend stand-in at " + GameApp.backend.domain());
		final GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		waitFor("app config fetched, ads loaded", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// All five must hold at once. "last_app_cfg" is written in a runnable posted to
				// the main thread by SelfAgent.initData, which is why waitFor idles the looper.
				return AppStart.cache.getString("last_app_cfg") != null && NGAdsAgent.hasBanner("home")
						&& NGAdsAgent.hasInterstitial("pause") && NGAdsAgent.hasVideo("reward") && NGAdsAgent.hasNative("home");
			}
		});
		game.showAds();
		// Runs callbacks the show calls posted, such as BannerAdView's onAdLoaded or onAdError,
		// before the walls open.
		shadowOf(Looper.getMainLooper()).idle();

		game.openWalls();
		// Drains every activity start recorded on the application's shadow. SelfAgent.showOffer
		// starts its screen from AppStart.mApp, so that is where the start is recorded.
		for (Intent started; (started = shadowOf(AppStart.mApp).getNextStartedActivity()) != null; ) {
			GameActivity.print("screen opened: " + started.getComponent().getShortClassName());
		}

		game.checkPurchaseAndSignIn();

		game.exit();
		// Takes the most recent dialog Robolectric recorded; exit() must have shown an
		// AlertDialog, or the click below has nothing to act on.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		GameActivity.print("exit dialog shown = " + ExitAd.getInstance().hasShowExit());
		// On ExitAd's dialog the positive button calls ExitListener.onExit. The idle after it lets
		// that work run before isFinishing is read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GameActivity.print("game finished = " + game.isFinishing());
	}
}
