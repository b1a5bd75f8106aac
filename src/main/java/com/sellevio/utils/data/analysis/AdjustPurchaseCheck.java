/*
 * Verifies an in-app purchase through the Adjust purchase SDK and reports the outcome as Adjust
 * events. onCreate initialises the purchase SDK from app metadata when the debug-metadata switch
 * is on, and verifyPurchase relies on that setup. verifyPurchase checks the switch, the configured
 * token string and the price data. It then fills two static token maps from Constant strings
 * through loadTokenMaps and passes the purchase to AdjustPurchase.verifyPurchase. The asynchronous
 * callback turns the verification state into a numeric code for the caller, picks the event token
 * for that state and tracks it with order id and revenue through AdjustPla; a passed verification
 * can also track a per-sku event.
 */
package com.sellevio.utils.data.analysis;

import android.text.TextUtils;

import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.purchase.ADJPConfig;
import com.adjust.sdk.purchase.ADJPLogLevel;
import com.adjust.sdk.purchase.ADJPVerificationInfo;
import com.adjust.sdk.purchase.ADJPVerificationState;
import com.adjust.sdk.purchase.AdjustPurchase;
import com.adjust.sdk.purchase.OnADJPVerificationFinished;
import com.sellevio.utils.data.analysis.platform.AdjustPla;
import com.sellevio.utils.data.modle.AdjustPurchaseData;
import com.sellevio.utils.plugin.Constant;
import com.sellevio.utils.utils.DLog;
import com.sellevio.utils.utils.SystemUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * adjust 第三方数据统计，Purchase管理器
 *
 * 校验订单后，按校验结果上报对应的事件token；校验成功时，若sku配置了事件token，另上报一次sku事件。
 */
public class AdjustPurchaseCheck {
    /**
     * Maps outcome keys "success", "failed", "unknow" and "other" to event tokens; filled by
     * loadTokenMaps and read by every later verification callback.
     */
    private static Map<String, String> verificationEventTokens = new HashMap<>();//订单校验验证token
    /**
     * Maps an item sku to the extra event token tracked when a purchase of that sku passes
     * verification.
     */
    private static Map<String, String> skuEventTokens = new HashMap<>();//订单写入token,sku表

    /**
     * Initialises the purchase SDK only when the ADJUST_SWITCH metadata is true; otherwise it does
     * nothing and later verifications still return early on the same switch.
     */
    public static void onCreate() {
        boolean adjustSwitch = SystemUtils.getMetaDataInDeubg("ADJUST_SWITCH");
        if (DLog.isDebug()) {
            DLog.d("AdjustPurchase -  onCreate switch =>" + adjustSwitch);
        }
        try {
            if (adjustSwitch) {
                String ADJUST_TOKEN = SystemUtils.getMetaDataInApp("ADJUST_APPTOKEN");
                String ADJUST_ENVIRONMENT = SystemUtils.getMetaDataInApp("ADJUST_ENVIRONMENT");
                // An empty environment falls back to sandbox, and so does any value other than
                // "sandbox" or "production"; for example, "prod" becomes "sandbox".
                if (TextUtils.isEmpty(ADJUST_ENVIRONMENT)) {
                    ADJUST_ENVIRONMENT = "sandbox";
                    if (DLog.isDebug()) {
                        DLog.d("AdjustPurchase -  ADJUST_ENVIRONMENT is null!");
                    }
                } else if (!ADJUST_ENVIRONMENT.equals("sandbox") && !ADJUST_ENVIRONMENT.equals("production")) {
                    if (DLog.isDebug()) {
                        DLog.e("AdjustPurchase -  ADJUST_ENVIRONMENT is not valid!!! ADJUST_ENVIRONMENT==>" + ADJUST_ENVIRONMENT + ", ADJUST_ENVIRONMENT will be set to sandbox!");
                    }
                    ADJUST_ENVIRONMENT = "sandbox";
                }
                if (DLog.isDebug()) {
                    DLog.d("AdjustPurchase -  ADJUST_APPTOKEN: " + ADJUST_TOKEN);
                }
                ADJPConfig config = new ADJPConfig(ADJUST_TOKEN, ADJUST_ENVIRONMENT);
                // Verbose SDK logging is set whether or not DLog is in debug mode.
                config.setLogLevel(ADJPLogLevel.VERBOSE);
                AdjustPurchase.init(config);
            }
        } catch (Exception e) {
            // Any exception during config or init is logged and swallowed, so the caller never
            // learns that the SDK was left uninitialised.
            DLog.e("AdjustPurchase - onCreate error", e);
        }
    }

    /**
     * Every early return below skips the callback, so the caller gets no result when the switch is
     * off, the token string is empty or the price data is invalid.
     */
    protected static void verifyPurchase(AdjustPurchaseData adjustPurchaseData, PurchaseCallBack callBack) {

        boolean adjustSwitch = SystemUtils.getMetaDataInDeubg("ADJUST_SWITCH");
        if (!adjustSwitch) {
            if (DLog.isDebug()) {
                DLog.d("AdjustPurchase - you has not open adjust purchase analytics or has no adjust purchase library, please confirm！ if you want use adjust purchase analytics,please Turn on the switch!");
            }
            return;
        }
        // Only the outcome-token string is required; an empty sku-token string just means no
        // per-sku event is ever tracked.
        if (TextUtils.isEmpty(Constant.adjust_purchase_token)) {
            if (DLog.isDebug()) {
                DLog.d("AdjustPurchase - tokens is null, you need set first");
            }
            return;
        }
        // A null purchase, an empty currency code or a price of zero or less stops here before any
        // SDK call.
        if (adjustPurchaseData == null || TextUtils.isEmpty(adjustPurchaseData.getPriceCurrencyCode()) || adjustPurchaseData.getPrice() <= 0) {
            if (DLog.isDebug()) {
                DLog.d("AdjustPurchase - the price or priceCurrencyCode of this purchase is empty!");
            }
            return;
        }
        try {
            // Loaded before verification so the maps are populated by the time the asynchronous
            // callback reads them.
            loadTokenMaps();
            AdjustPurchase.verifyPurchase(adjustPurchaseData.getItemSku(), adjustPurchaseData.getItemToken(), adjustPurchaseData.getDeveloperPayload(), new OnADJPVerificationFinished() {
                @Override
                public void onVerificationFinished(ADJPVerificationInfo verificationInfo) {
                    AdjustEvent event;
                    // Callback codes are 0 for passed, 1 for failed, 2 for unknown and 3 for any
                    // other state. The caller is told before any event is tracked, even when no
                    // token is configured for that state.
                    if (verificationInfo.getVerificationState() == ADJPVerificationState.ADJPVerificationStatePassed) {//校验成功
                        if (DLog.isDebug()) {
                            DLog.d("AdjustPurchase -  onVerificationFinished ADJPVerificationStatePassed");
                        }
                        if (callBack != null) {
                            callBack.onVerificationFinished(0, verificationInfo.getMessage());
                        }
                        String itemSku = adjustPurchaseData.getItemSku();
                        if (DLog.isDebug()) {
                            DLog.d("AdjustPurchase -  statistics sku: " + itemSku);
                        }
                        // The sku event is tracked before and independently of the "success" token
                        // check, so it is sent even when that check returns early.
                        if (skuEventTokens.containsKey(itemSku)) {
                            String token = skuEventTokens.get(itemSku);
                            AdjustEvent adjustEvent = new AdjustEvent(token);//创建事件
                            adjustEvent.setOrderId(adjustPurchaseData.getOrderId());
                            adjustEvent.addCallbackParameter("orderId", adjustPurchaseData.getOrderId());
                            // Price is divided by one million; for example, 990000 becomes revenue
                            // 0.99 in the given currency code.
                            adjustEvent.setRevenue(adjustPurchaseData.getPrice() / 1000000D, adjustPurchaseData.getPriceCurrencyCode());
                            AdjustPla.trackEvent(adjustEvent);
                        } else {
                            if (DLog.isDebug()) {
                                DLog.d("AdjustPurchase -  statistics sku is not included!");
                            }
                        }

                        if (verificationEventTokens.containsKey("success")) {
                            event = new AdjustEvent(verificationEventTokens.get("success"));
                        } else {
                            if (DLog.isDebug()) {
                                DLog.d("AdjustPurchase -  has not set RevenueEventPassedToken");
                            }
                            // Returning here skips the shared tracking at the end, but the sku
                            // event above has already been sent.
                            return;
                        }
                    } else if (verificationInfo.getVerificationState() == ADJPVerificationState.ADJPVerificationStateFailed) {//校验失败
                        if (DLog.isDebug()) {
                            DLog.d("AdjustPurchase -  onVerificationFinished ADJPVerificationStateFailed");
                        }
                        if (callBack != null) {
                            callBack.onVerificationFinished(1, verificationInfo.getMessage());
                        }
                        if (verificationEventTokens.containsKey("failed")) {
                            event = new AdjustEvent(verificationEventTokens.get("failed"));
                        } else {
                            if (DLog.isDebug()) {
                                DLog.d("AdjustPurchase -  has not set RevenueEventFailedToken");
                            }
                            return;
                        }

                    } else if (verificationInfo.getVerificationState() == ADJPVerificationState.ADJPVerificationStateUnknown) {//校验未知
                        if (DLog.isDebug()) {
                            DLog.d("AdjustPurchase -  onVerificationFinished ADJPVerificationStateUnknown");
                        }
                        if (callBack != null) {
                            callBack.onVerificationFinished(2, verificationInfo.getMessage());
                        }
                        if (verificationEventTokens.containsKey("unknow")) {
                            event = new AdjustEvent(verificationEventTokens.get("unknow"));
                        } else {
                            if (DLog.isDebug()) {
                                DLog.d("AdjustPurchase -  has not set RevenueEventUnknownToken");
                            }
                            return;
                        }
                    } else {//本地验证或者其他
                        if (DLog.isDebug()) {
                            DLog.d("AdjustPurchase -  onVerificationFinished ADJPVerificationStateNotVerified");
                        }
                        if (callBack != null) {
                            callBack.onVerificationFinished(3, verificationInfo.getMessage());
                        }
                        if (verificationEventTokens.containsKey("other")) {
                            event = new AdjustEvent(verificationEventTokens.get("other"));
                        } else {
                            if (DLog.isDebug()) {
                                DLog.d("AdjustPurchase -  has not set RevenueEventNotVerifiedToken");
                            }
                            return;
                        }
                    }
                    if (DLog.isDebug()) {
                        DLog.d("AdjustPurchase -  start trackEvent of adjust purchase --");
                    }
                    // Reached only when a token was found for the state; each outcome event gets
                    // the same order id, callback parameter and revenue as the sku event.
                    event.setOrderId(adjustPurchaseData.getOrderId());
                    event.addCallbackParameter("orderId", adjustPurchaseData.getOrderId());
                    event.setRevenue(adjustPurchaseData.getPrice() / 1000000D, adjustPurchaseData.getPriceCurrencyCode());
                    AdjustPla.trackEvent(event);
                }
            });
        } catch (Exception e) {
            DLog.e("AdjustPurchase -  verifyPurchase", e);
        }
    }

    // 解析 "key:token,key:token" 格式的配置
    private static void loadTokenMaps() {
        // Parsing runs only while the map is empty, so after the first successful load, later
        // changes to the Constant string are ignored. If no entry parses, the map stays empty and
        // parsing is retried on the next call.
        if (verificationEventTokens.isEmpty() && !TextUtils.isEmpty(Constant.adjust_purchase_token)) {
            String[] purchaseToken = Constant.adjust_purchase_token.split(",");
            for (String token : purchaseToken) {
                // Each comma-separated entry must split into exactly two parts. "success:abc" maps
                // success to abc, while "bad" or "a:b:c" are skipped. A repeated key keeps the
                // later token.
                String[] pToken = token.split(":");
                if (pToken != null && pToken.length == 2) {
                    verificationEventTokens.put(pToken[0], pToken[1]);
                }
            }
        }
        if (skuEventTokens.isEmpty() && !TextUtils.isEmpty(Constant.adjust_sku_token)) {
            String[] skuToken = Constant.adjust_sku_token.split(",");
            for (String token : skuToken) {
                // Same parsing rule as above, keyed by sku instead of outcome.
                String[] stToken = token.split(":");
                if (stToken != null && stToken.length == 2) {
                    skuEventTokens.put(stToken[0], stToken[1]);
                }
            }
        }

    }

}
