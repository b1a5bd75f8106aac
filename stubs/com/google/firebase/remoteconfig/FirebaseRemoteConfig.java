// Stand-in for Firebase Remote Config (not the real library): the published values live in the
// static server map; a fetch activates them over the in-app defaults.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
	/** the values published on the server */
	public static final Map<String, String> server = new HashMap<String, String>();
	private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
	private final Map<String, String> defaults = new HashMap<String, String>();
	private final Map<String, String> activated = new HashMap<String, String>();

	public static FirebaseRemoteConfig getInstance() {
		return instance;
	}

	public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaultsMap) {
		defaults.clear();
		for (Map.Entry<String, Object> entry : defaultsMap.entrySet()) {
			defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return new Task<Void>(null, null);
	}

	/** Activates the server's values; the result says whether they changed. */
	public synchronized Task<Boolean> fetchAndActivate() {
		boolean changed = !activated.equals(server);
		activated.clear();
		activated.putAll(server);
		return new Task<Boolean>(changed, null);
	}

	public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
		Map<String, String> values = new HashMap<String, String>(defaults);
		values.putAll(activated);
		Map<String, FirebaseRemoteConfigValue> all = new HashMap<String, FirebaseRemoteConfigValue>();
		for (Map.Entry<String, String> entry : values.entrySet()) {
			all.put(entry.getKey(), new FirebaseRemoteConfigValue(entry.getValue()));
		}
		return all;
	}
}
