/*
 * Shared singleton native adapter for the in-house ad module. Each loadAd creates a new
 * NativeAdView with a new listener, and the listener sets ready and loading. bindView fills the
 * inherited adLayout with either the self native view or a task native view. The choice comes from
 * the per-page mode returned by detectionSelfTask and, in mode 1, from showSelfTask. isReady
 * returns the flag from the last load or show event.
 */
package com.sellevio.utils.nads.ad.self;

import com.sellevio.utils.adboost.NativeAdView;
import com.sellevio.utils.adboost.listener.AdListener;
import com.sellevio.utils.adboost.model.AdConfig;
import com.sellevio.utils.adboost.model.DataAdapter;
import com.sellevio.utils.nads.ad.NativeAdAdapter;
import com.sellevio.utils.nads.model.AdsData;
import com.sellevio.utils.plugin.AppStart;
import com.sellevio.utils.task.TaskAgent;
import com.sellevio.utils.task.TaskViewListener;

public class SelfNative extends NativeAdAdapter {

    private static SelfNative instance = null;

    public static SelfNative getInstance() {
        if (instance == null) {
            instance = new SelfNative();
        }
        return instance;
    }

    private SelfNative() {
        // The name "fineadboost" also serves as adId, as in the other self adapters.
        adData = new AdsData(getName(), "native");
        adData.adId = getName();
    }

    private NativeAdView nativeAdView;

    @Override
    public void loadAd() {
        adsListener.onAdInit(adData);
        // Unlike the banner, every call replaces the view, so an older view already added to
        // adLayout is no longer the one being loaded.
        nativeAdView = new NativeAdView(AppStart.mApp);
        nativeAdView.setAdListener(createAdListener());
        loading = true;
        nativeAdView.loadAd();
        adsListener.onAdStartLoad(adData);
    }

    private AdListener createAdListener() {
        return new AdListener() {
            @Override
            public void onAdError(String message) {
                ready = false;
                loading = false;
                adsListener.onAdError(adData, message, null);
            }

            @Override
            public void onAdLoaded() {
                ready = true;
                loading = false;
                adsListener.onAdLoadSucceeded(adData);
            }

            @Override
            public void onAdClicked() {
                adsListener.onAdClicked(adData);
            }

            @Override
            public void onAdShow() {
                // Showing clears ready, so isReady stays false until the next successful load; the
                // onAdShow report to adsListener comes from bindView, not from here.
                super.onAdShow();
                ready = false;
                loading = false;
            }
        };
    }

    @Override
    public void bindView(String page) {
        // The page is stored even when the method returns early: there is no layout, or loadAd has
        // not run.
        adData.page = page;
        if (adLayout == null || nativeAdView == null) return;
        // Modes: -1, 3 and unlisted values use the self ad only. In mode 1, a showSelfTask result
        // of 1 tries the self ad first, otherwise the task ad first. Mode 2 tries the task ad
        // first and falls back to the self ad, unlike the banner's mode 2.
        switch (AdConfig.getInstance().detectionSelfTask("native", page)) {
            case -1:
                if (DataAdapter.hasSelfAd("native", page)) {
                    // Old content is removed and onAdShow is reported before the view is attached;
                    // showAd is then called only on the self view.
                    adLayout.removeAllViews();
                    adsListener.onAdShow(adData);
                    adLayout.addView(nativeAdView);
                    nativeAdView.showAd();
                }
                break;
            case 1:
                if (AdConfig.getInstance().showSelfTask("native", page) == 1) {
                    if (DataAdapter.hasSelfAd("native", page)) {
                        adLayout.removeAllViews();
                        adsListener.onAdShow(adData);
                        adLayout.addView(nativeAdView);
                        nativeAdView.showAd();
                    } else if (TaskAgent.hasNativeTaskData()) {
                        adLayout.removeAllViews();
                        adsListener.onAdShow(adData);
                        // The task view gets empty callbacks, so its show and close events are not
                        // reported.
                        adLayout.addView(TaskAgent.getTaskNativeView(new TaskViewListener() {
                            @Override
                            public void onShow() {

                            }

                            @Override
                            public void onClose() {

                            }
                        }));
                    }
                } else {
                    if (TaskAgent.hasNativeTaskData()) {
                        adLayout.removeAllViews();
                        adsListener.onAdShow(adData);
                        adLayout.addView(TaskAgent.getTaskNativeView(new TaskViewListener() {
                            @Override
                            public void onShow() {

                            }

                            @Override
                            public void onClose() {

                            }
                        }));
                    } else if (DataAdapter.hasSelfAd("native", page)) {
                        adLayout.removeAllViews();
                        adsListener.onAdShow(adData);
                        adLayout.addView(nativeAdView);
                        nativeAdView.showAd();
                    }
                }
                break;
            case 2:
                if (TaskAgent.hasNativeTaskData()) {
                    adLayout.removeAllViews();
                    adsListener.onAdShow(adData);
                    adLayout.addView(TaskAgent.getTaskNativeView(new TaskViewListener() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onClose() {

                        }
                    }));
                } else if (DataAdapter.hasSelfAd("native", page)) {
                    adLayout.removeAllViews();
                    adsListener.onAdShow(adData);
                    adLayout.addView(nativeAdView);
                    nativeAdView.showAd();
                }
                break;
            case 3:
                if (DataAdapter.hasSelfAd("native", page)) {
                    adLayout.removeAllViews();
                    adsListener.onAdShow(adData);
                    adLayout.addView(nativeAdView);
                    nativeAdView.showAd();
                }
                break;
            default:
                // If no content is available in any mode, the layout keeps its previous views and
                // no callback is made.
                if (DataAdapter.hasSelfAd("native", page)) {
                    adLayout.removeAllViews();
                    adsListener.onAdShow(adData);
                    adLayout.addView(nativeAdView);
                    nativeAdView.showAd();
                }
                break;
        }
    }

    @Override
    public boolean isReady() {
        // Reflects only the last listener event: load success sets it, and an error or a show
        // clears it.
        return ready;
    }

    @Override
    public String getName() {
        return "fineadboost";
    }

}
