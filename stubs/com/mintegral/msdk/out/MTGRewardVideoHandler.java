// Stand-in for Mintegral's rewarded video (not the real library): a load fills it, a show plays it
// once, to its end unless MIntegralSDK.closeEarly; callbacks are posted on the main looper.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mintegral.msdk.MIntegralSDK;

public class MTGRewardVideoHandler {
	private final String unitId;
	private RewardVideoListener listener;
	private boolean loaded;

	public MTGRewardVideoHandler(Context context, String unitId) {
		this.unitId = unitId;
	}

	public void setRewardVideoListener(RewardVideoListener listener) {
		this.listener = listener;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(() -> {
			String error = MIntegralSDKFactory.loadError();
			loaded = error == null;
			if (loaded) {
				listener.onVideoLoadSuccess(unitId);
			} else {
				listener.onVideoLoadFail(error);
			}
		});
	}

	public void show(String rewardId) {
		show(rewardId, null);
	}

	public void show(String rewardId, String userId) {
		final boolean wasLoaded = loaded;
		loaded = false;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!wasLoaded) {
				listener.onShowFail("not loaded");
				return;
			}
			listener.onAdShow();
			listener.onAdClose(!MIntegralSDK.closeEarly, unitId, 1f);
		});
	}
}
