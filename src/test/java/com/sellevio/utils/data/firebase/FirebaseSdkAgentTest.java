/*
 * Robolectric tests of FirebaseSdkAgent's static sign-in, Realtime Database and Remote Config
 * calls, each of which answers through one shared Answers recorder. The assertions read
 * answers.got right after each call, so the tests rely on every callback arriving before the call
 * returns and in the order the calls were made. setUp signs out so that each test starts with no
 * current user. The module test turns the agent's private enable flags off through reflection and
 * then calls init() so that the FIREBASE_FUNCTION metadata decides which modules are on.
 */
package com.sellevio.utils.data.firebase;

import android.app.Activity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sellevio.utils.HostApp;
import com.sellevio.utils.data.modle.CurrentUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirebaseSdkAgentTest {

	/** Records what each callback answered. */
	static class Answers implements SignCallBack, RealtimeDBSaveListener, RealtimeDBQueryListener,
			RemoteConfigs.FetchConfigBack {
		/**
		 * Sign-ins add "signed:" plus the uid or "signFailed", saves add "saved" or "saveFailed",
		 * queries add the data itself or the failure code, and fetches add the config map or
		 * "fetchFailed".
		 */
		final List<Object> got = new ArrayList<Object>();

		public void signSuccess(CurrentUser user) {
			got.add("signed:" + user.getUid());
		}

		public void signFailed(String msg) {
			got.add("signFailed");
		}

		public void onSuccess() {
			got.add("saved");
		}

		public void onFailed() {
			got.add("saveFailed");
		}

		public void querySuccess(Object data) {
			got.add(data);
		}

		public void queryFailed(int code, String msg) {
			got.add(code);
		}

		public void onSuccess(Map<String, String> configs) {
			got.add(configs);
		}

		public void onFail(String msg) {
			got.add("fetchFailed");
		}
	}

	/** configs a game stores */
	static class Level {
		/**
		 * Read back as a Level by the typed query, and as a map whose number comes back as a Long
		 * by the untyped one.
		 */
		int level;
		String name;
	}

	private final Answers answers = new Answers();

	@Before
	public void setUp() {
		// Clears the current user, so getCurrentUser starts out null in every test.
		FirebaseSdkAgent.signOut();
	}

	@Test
	public void emailAccountCreatesSignsInResetsAndSignsOut() {
		// Creating an account also signs it in, so there is exactly one signSuccess and a current
		// user at once.
		FirebaseSdkAgent.createUserWithEmailAndPassword("a@b.c", "pw1", answers);
		CurrentUser user = FirebaseSdkAgent.getCurrentUser();
		assertEquals(Collections.singletonList("signed:" + user.getUid()), answers.got);
		FirebaseSdkAgent.signOut();
		assertNull(FirebaseSdkAgent.getCurrentUser());

		// A second create with the same email fails (got[1]) and the wrong password fails
		// (got[2]). The original password then signs in as the same uid, so got[3] equals got[0].
		FirebaseSdkAgent.createUserWithEmailAndPassword("a@b.c", "pw2", answers);
		FirebaseSdkAgent.signInWithEmailAndPassword("a@b.c", "wrong", answers);
		assertNull(FirebaseSdkAgent.getCurrentUser());
		FirebaseSdkAgent.signInWithEmailAndPassword("a@b.c", "pw1", answers);
		assertEquals(user.getUid(), FirebaseSdkAgent.getCurrentUser().getUid());
		assertEquals(answers.got.get(0), answers.got.get(3));
		assertEquals("signFailed", answers.got.get(1));
		assertEquals("signFailed", answers.got.get(2));

		// Only the registered address gets a reset email; the unknown one leaves resetEmails
		// unchanged.
		FirebaseSdkAgent.findBackPassword("a@b.c");
		FirebaseSdkAgent.findBackPassword("nobody@b.c");
		assertEquals(Collections.singletonList("a@b.c"), FirebaseAuth.getInstance().resetEmails);
	}

	@Test
	public void googleAndFacebookSignInCompleteThroughTheActivityResult() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		// Google sign-in starts an activity for result; the test feeds that request code back with
		// RESULT_OK to finish it.
		FirebaseSdkAgent.signInWithGoogle(activity, answers);
		ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
		FirebaseSdkAgent.signInWithGoogleOnActivityResult(picker.requestCode, Activity.RESULT_OK, picker.intent);
		String google = FirebaseSdkAgent.getCurrentUser().getUid();
		assertEquals(Collections.singletonList("signed:" + google), answers.got);

		FirebaseSdkAgent.signInWithFacebook(activity, answers);
		ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
		// The Facebook login asks for the email permission.
		assertTrue(login.intent.getStringArrayListExtra("permissions").contains("email"));
		// A cancelled result answers signFailed. RESULT_OK, even with null data, signs in under a
		// uid different from the Google one.
		FirebaseSdkAgent.signInWithFacebookOnActivityResult(login.requestCode, Activity.RESULT_CANCELED, null);
		assertEquals("signFailed", answers.got.get(1));
		FirebaseSdkAgent.signInWithFacebookOnActivityResult(login.requestCode, Activity.RESULT_OK, null);
		String facebook = FirebaseSdkAgent.getCurrentUser().getUid();
		assertNotEquals(google, facebook);
		assertEquals("signed:" + facebook, answers.got.get(2));
	}

	@Test
	public void modulesLeftOffAnswerThroughTheFailurePath() {
		// Every flag is switched off first, so only init's reading of FIREBASE_FUNCTION can turn a
		// module on.
		for (String flag : new String[]{"googleEnabled", "facebookEnabled", "realtimeDbEnabled", "remoteConfigsEnabled"}) {
			ReflectionHelpers.setStaticField(FirebaseSdkAgent.class, flag, false);
		}
		((HostApp) RuntimeEnvironment.getApplication()).meta().putString("FIREBASE_FUNCTION", "google, realtimedb");
		FirebaseSdkAgent.init();
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		FirebaseSdkAgent.signInWithFacebook(activity, answers);
		FirebaseSdkAgent.getConfigs("a", "b", answers);
		assertFalse(FirebaseSdkAgent.writeConfigs("a", "b", "v", answers));
		assertFalse(FirebaseSdkAgent.initRemoteCofigs(Collections.<String, Object>emptyMap()));
		FirebaseSdkAgent.getRemoteCofigs(answers);
		// The order follows the calls: Facebook signFailed, getConfigs queryFailed with 400,
		// writeConfigs returns false and adds saveFailed, initRemoteCofigs returns false and adds
		// nothing, and getRemoteCofigs adds fetchFailed.
		assertEquals(Arrays.<Object>asList("signFailed", 400, "saveFailed", "fetchFailed"), answers.got);
	}

	@Test
	public void realtimeDbWritesThenReadsTheUsersAndAPathsConfigs() {
		// With no user signed in, the user query fails with code 401; remove(0) leaves got empty
		// for what follows.
		FirebaseSdkAgent.getCurrentUserConfigs(answers);
		assertEquals(401, answers.got.remove(0));
		FirebaseSdkAgent.createUserWithEmailAndPassword("db@b.c", "pw", answers);
		answers.got.clear();
		Level level = new Level();
		level.level = 3;
		level.name = "cave";
		// The write stores the object under the current user. The typed read rebuilds a Level, and
		// the untyped read gives a Map in which 3 comes back as 3L.
		assertTrue(FirebaseSdkAgent.writeCurrentUserConfigs(level, answers));
		FirebaseSdkAgent.getCurrentUserConfigs(Level.class, answers);
		FirebaseSdkAgent.getCurrentUserConfigs(answers);
		assertEquals("saved", answers.got.get(0));
		assertEquals("cave", ((Level) answers.got.get(1)).name);
		assertEquals(3L, ((Map<?, ?>) answers.got.get(2)).get("level"));

		answers.got.clear();
		// Path configs work the same way. An unwritten path such as week2 answers querySuccess
		// with null rather than a failure.
		assertTrue(FirebaseSdkAgent.writeConfigs("rank", "week1", Collections.singletonMap("top", "ann"), answers));
		FirebaseSdkAgent.getConfigs("rank", "week1", Map.class, answers);
		FirebaseSdkAgent.getConfigs("rank", "week2", answers);
		assertEquals(Arrays.asList("saved", Collections.singletonMap("top", "ann"), null), answers.got);
	}

	@Test
	public void remoteConfigsFetchOverridesTheDefaults() {
		Map<String, Object> defaults = new HashMap<String, Object>();
		defaults.put("coins", 10);
		defaults.put("mode", "easy");
		assertTrue(FirebaseSdkAgent.initRemoteCofigs(defaults));
		// The server values are cleared and only mode is set. The fetch then returns every config
		// as a string, so the default 10 becomes "10" and mode becomes "hard".
		FirebaseRemoteConfig.server.clear();
		FirebaseRemoteConfig.server.put("mode", "hard");
		FirebaseSdkAgent.getRemoteCofigs(answers);
		Map<?, ?> configs = (Map<?, ?>) answers.got.get(0);
		assertEquals("10", configs.get("coins"));
		assertEquals("hard", configs.get("mode"));
	}
}
