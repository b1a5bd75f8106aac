/*
 * Sets up the SDK when the process starts. It publishes itself and a preference cache as statics,
 * then fills Constant from manifest meta-data, the locale, the files dir and the stored consent
 * flags. Finally it starts each subsystem in turn.
 */
package com.sellevio.utils.plugin;

import android.app.Application;

import com.sellevio.utils.adboost.SelfAgent;
import com.sellevio.utils.adboost.model.AdConfig;
import com.sellevio.utils.data.analysis.PlatformManager;
import com.sellevio.utils.data.firebase.FirebaseSdkAgent;
import com.sellevio.utils.nads.NGAdsAgent;
import com.sellevio.utils.task.TaskAgent;
import com.sellevio.utils.utils.PrefCache;
import com.sellevio.utils.utils.SystemUtils;

import java.util.Locale;

/**
 * The Application a host app names in its manifest: it starts the SDK.
 */
public class AppStart extends Application {
	public static Application mApp;
	public static PrefCache cache;

	@Override
	public void onCreate() {
		super.onCreate();
		// mApp and cache are set first because the init calls below reach them through these
		// statics, as AppManager and TaskAgent do.
		mApp = this;
		cache = new PrefCache(this);
		Constant.pubid = SystemUtils.getMetaDataInApp("PUB_ID");
		Constant.appkey = SystemUtils.getMetaDataInApp("APP_KEY");
		Constant.currentDomain = SystemUtils.getMetaDataInApp("SERVER_DOMAIN");
		Constant.language = Locale.getDefault().getLanguage();
		// The path ends in a slash, giving <files>/pub/, so TaskAgent appends task_template to it
		// directly.
		Constant.publicResourceDir = getFilesDir() + "/pub/";
		Constant.agreePolicy = cache.getBoolean("agreePolicy");
		Constant.confirm_gdpr = cache.getBoolean("confirm_gdpr");
		PlatformManager.initSDK();
		FirebaseSdkAgent.init();
		AppManager.getInstance().initLocalAppData();
		AdConfig.initFromJson();
		SelfAgent.initData(this);
		NGAdsAgent.initData(this);
		// TaskAgent starts last and reads publicResourceDir, which is set above.
		TaskAgent.init();
	}
}
