/*
 * Shared singleton banner adapter for the in-house ad module. loadAd creates one BannerAdView on
 * first use, sets its size from banner_style on every call and starts a load. The listener sets
 * ready and loading. getBannerView clears ready and calls showAd. It then chooses between the self
 * banner and a task banner view, using the mode from detectionSelfTask and, in mode 1,
 * showSelfTask. isReady needs the adapter flag and the view's own readiness.
 */
package com.sellevio.utils.nads.ad.self;

import android.view.View;

import com.sellevio.utils.adboost.AdSize;
import com.sellevio.utils.adboost.BannerAdView;
import com.sellevio.utils.adboost.listener.AdListener;
import com.sellevio.utils.adboost.model.AdConfig;
import com.sellevio.utils.adboost.model.DataAdapter;
import com.sellevio.utils.nads.ad.BannerAdAdapter;
import com.sellevio.utils.nads.model.AdsData;
import com.sellevio.utils.nads.service.AdConfigService;
import com.sellevio.utils.plugin.AppStart;
import com.sellevio.utils.task.TaskAgent;
import com.sellevio.utils.task.TaskViewListener;

public class SelfBanner extends BannerAdAdapter {

    private static SelfBanner instance = null;

    private BannerAdView bannerAdView;

    /**
     * The instance is created on first call and shared by all callers after that.
     */
    public static SelfBanner getInstance() {
        if (instance == null) {
            instance = new SelfBanner();
        }
        return instance;
    }

    private SelfBanner() {
        // The name "fineadboost" also serves as adId, so reports from this adapter carry no
        // separate ad id.
        adData = new AdsData(getName(), "banner");
        adData.adId = getName();
    }

    @Override
    public void loadAd() {
        // Init is reported and the listener is attached only when the view is first created; later
        // loads reuse that view.
        if (bannerAdView == null) {
            adsListener.onAdInit(adData);
            bannerAdView = new BannerAdView(AppStart.mApp);
            bannerAdView.setAdListener(createAdListener());
        }

        // A banner_style of 0 selects AdSize.BANNER and any other value selects SMART_BANNER. The
        // size is set again on each load, so a style change takes effect at the next load.
        if (AdConfigService.banner_style == 0) {
            bannerAdView.setAdSize(AdSize.BANNER);
        } else {
            bannerAdView.setAdSize(AdSize.SMART_BANNER);
        }

        loading = true;
        bannerAdView.loadAd();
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
        };
    }

    @Override
    public View getBannerView() {
        // ready is cleared and showAd is called before a view is chosen, even when a task view is
        // returned instead.
        ready = false;
        if (bannerAdView != null) bannerAdView.showAd();
        // Modes: -1, 3 and unlisted values return the self banner when one exists. In mode 1, a
        // showSelfTask result of 1 tries the self banner first, otherwise the task banner first.
        // Mode 2 tries only the task banner.
        switch (AdConfig.getInstance().detectionSelfTask("banner", null)) {
            case -1:
                if (DataAdapter.hasSelfAd("banner", null)) {
                    return bannerAdView;
                }
                break;
            case 1:
                if (AdConfig.getInstance().showSelfTask("banner", null) == 1) {
                    if (DataAdapter.hasSelfAd("banner", null)) {
                        return bannerAdView;
                    } else if (TaskAgent.hasBannerTaskData()) {
                        // banner_style 0 asks TaskAgent for banner type 2 and any other style for
                        // type 1; the task listeners are empty, so showing or closing a task
                        // banner has no effect here.
                        return AdConfigService.banner_style == 0 ? TaskAgent.getTaskBannerView(2, new TaskViewListener() {
                            @Override
                            public void onShow() {
                            }

                            @Override
                            public void onClose() {
                            }
                        }) : TaskAgent.getTaskBannerView(1, new TaskViewListener() {
                            @Override
                            public void onShow() {
                            }

                            @Override
                            public void onClose() {
                            }
                        });
                    }
                } else {
                    if (TaskAgent.hasBannerTaskData()) {
                        return AdConfigService.banner_style == 0 ? TaskAgent.getTaskBannerView(2, new TaskViewListener() {
                            @Override
                            public void onShow() {
                            }

                            @Override
                            public void onClose() {
                            }
                        }) : TaskAgent.getTaskBannerView(1, new TaskViewListener() {
                            @Override
                            public void onShow() {
                            }

                            @Override
                            public void onClose() {
                            }
                        });
                    } else if (DataAdapter.hasSelfAd("banner", null)) {
                        return bannerAdView;
                    }
                }
                break;
            case 2:
                if (TaskAgent.hasBannerTaskData()) {
                    return AdConfigService.banner_style == 0 ? TaskAgent.getTaskBannerView(2, new TaskViewListener() {
                        @Override
                        public void onShow() {
                        }

                        @Override
                        public void onClose() {
                        }
                    }) : TaskAgent.getTaskBannerView(1, new TaskViewListener() {
                        @Override
                        public void onShow() {
                        }

                        @Override
                        public void onClose() {
                        }
                    });
                }
                break;
            case 3:
                if (DataAdapter.hasSelfAd("banner", null)) {
                    return bannerAdView;
                }
                break;
            default:
                if (DataAdapter.hasSelfAd("banner", null)) {
                    return bannerAdView;
                }
                break;
        }
        // When nothing matched, the self view is still returned; before the first loadAd it is
        // null.
        return bannerAdView;
    }

    @Override
    public boolean isReady() {
        // All three checks must hold: a load succeeded since the last getBannerView, the view
        // exists, and the view reports itself ready.
        return ready && bannerAdView != null && bannerAdView.isReady();
    }

    @Override
    public String getName() {
        return "fineadboost";
    }

}
