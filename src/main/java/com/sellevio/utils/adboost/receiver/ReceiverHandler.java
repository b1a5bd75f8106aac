/*
 * Dispatches broadcast intents by action. A start-referrer intent naming this app's package opens
 * the ad it carries. A connectivity change refreshes local app data and ad data, then tries to
 * show the push ad. An install referrer is parsed for UTM fields, which are reported through
 * DataAgent. onReceive catches and logs any exception from these paths.
 */
package com.sellevio.utils.adboost.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.sellevio.utils.adboost.PushAd;
import com.sellevio.utils.adboost.SelfAgent;
import com.sellevio.utils.adboost.SelfConstant;
import com.sellevio.utils.adboost.model.SelfAdData;
import com.sellevio.utils.adboost.utils.ActionUtils;
import com.sellevio.utils.adboost.utils.EventUtils;
import com.sellevio.utils.data.DataAgent;
import com.sellevio.utils.plugin.AppManager;
import com.sellevio.utils.utils.DLog;
import com.sellevio.utils.utils.JsonUtils;

import java.util.HashMap;

final class ReceiverHandler {
    /**
     * The index order here is the argument order passed to DataAgent.trackGoogleEvent.
     */
    private static final String[] utmKeys = { "utm_source", "utm_medium",
            "utm_term", "utm_content", "utm_campaign" };

    public static void onReceive(Context context, Intent intent) {
        if (intent != null) {
            try{
                String action = intent.getAction();
                if ("com.android.app.START_REFERRER".equals(action)) {
                    if (!TextUtils.isEmpty(intent
                            .getStringExtra("packageName"))) {
                        String referrerPackageName = intent
                                .getStringExtra("packageName");
                        // Intents naming any other package are ignored.
                        if (context.getPackageName().equals(referrerPackageName)) {
                            SelfAdData data = JsonUtils.parseObject(
                                    intent.getStringExtra("selfAdData"),
                                    SelfAdData.class);
                            Intent actionIntent = ActionUtils.getIntent(context,
                                    data);
                            // startPushAction runs only when ActionUtils can build an intent for
                            // the parsed ad.
                            if (actionIntent != null) {
                                startPushAction(context, actionIntent, data);
                            }
                        }
                    }
                } else if (ConnectivityManager.CONNECTIVITY_ACTION
                        .equals(action)) {
                    // On every connectivity change, local app data and ad data are refreshed
                    // before the push ad is tried.
                    AppManager.getInstance().initLocalAppData();
                    SelfAgent.initData(null);
                    PushAd.getInstance().showPush(context);

                } else if ("com.android.vending.INSTALL_REFERRER".equals(action)) {
                    trackReferrer(intent);
                }
            }catch (Exception e){
                DLog.e("onReceive error", e);
            }

        }
    }

    /**
     * Parses "k=v&k=v" pairs; for example, "utm_source=a&utm_medium=b" gives source a and medium
     * b. Pieces without exactly one "=" are skipped, and a later duplicate key overwrites an
     * earlier one. A missing referrer extra throws, and onReceive catches it.
     */
    private static void trackReferrer(Intent intent) {
        String referrer = intent.getStringExtra("referrer");

        HashMap<String, String> params = new HashMap<String, String>();
        String[] itemStrings = referrer.split("&");
        for (String itemString : itemStrings) {
            String[] kv = itemString.split("=");
            if (kv.length == 2) {
                params.put(kv[0], kv[1]);
            }
        }

        // fall back to URL-encoded separators
        if (params.size() == 0) {
            // Runs only when the plain pass found nothing; for example,
            // "utm_source%3Da%26utm_medium%3Db" yields a single item with no "=" in the first
            // pass.
            itemStrings = referrer.split("%26");
            for (String itemString : itemStrings) {
                String[] kv = itemString.split("%3D");
                if (kv.length == 2) {
                    params.put(kv[0], kv[1]);
                }
            }
        }

        // Keys missing from the referrer are passed as null.
        DataAgent.trackGoogleEvent(params.get(utmKeys[0]), params.get(utmKeys[1]), params.get(utmKeys[2]), params.get(utmKeys[3]), params.get(utmKeys[4]));
    }

    /**
     * Opens the ad under the "push" placement and sends a click event only when the data agent is
     * present; failures are logged, not rethrown.
     */
    private static void startPushAction(Context context, Intent intent,
                                        SelfAdData data) {
        try {
            DLog.d("adboost", "push", data.page, "click==>" + data.pkgname);
            ActionUtils.gotoAction(context, data, "push");
            if (SelfConstant.hasDataAgent) {
                EventUtils.event("push", null, "click", data);
            }
        } catch (Exception e) {
            DLog.e(e);
        }
    }
}
