// Stand-in for Mintegral's rewarded video listener (not the real library).
package com.mintegral.msdk.out;

public interface RewardVideoListener {
	void onVideoLoadSuccess(String unitId);

	void onVideoLoadFail(String errorMsg);

	void onShowFail(String errorMsg);

	void onAdShow();

	void onAdClose(boolean isCompleteView, String unitId, float rewardAmount);

	void onVideoAdClicked(String unitId);
}
