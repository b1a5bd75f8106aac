package com.sellevio.utils.data.firebase;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.HashMap;
import java.util.Map;

/**
 * Firebase remote configs: in-app defaults, overridden by the fetched values.
 */
public class RemoteConfigs {
	private static final RemoteConfigs instance = new RemoteConfigs();

	/**
	 * Answers a fetch: every config as a string, or the failure's message.
	 */
	public interface FetchConfigBack {
		void onSuccess(Map<String, String> configs);

		void onFail(String msg);
	}

	public static RemoteConfigs getInstance() {
		return instance;
	}

	public boolean init(Map<String, Object> defaultConfigs) {
		FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaultConfigs);
		return true;
	}

	/**
	 * Fetches and activates the remote values, then answers all configs.
	 */
	public void getConfig(final FetchConfigBack back) {
		final FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
		config.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
			@Override
			public void onComplete(Task<Boolean> task) {
				if (back == null) {
					return;
				}
				if (!task.isSuccessful()) {
					back.onFail(task.getException().getMessage());
					return;
				}
				Map<String, String> configs = new HashMap<String, String>();
				for (Map.Entry<String, FirebaseRemoteConfigValue> entry : config.getAll().entrySet()) {
					configs.put(entry.getKey(), entry.getValue().asString());
				}
				back.onSuccess(configs);
			}
		});
	}
}
