// Stand-in for the Adjust purchase SDK (not the real library): it has no verification server, so
// every purchase answers "not verified" unless a test sets another state.
package com.adjust.sdk.purchase;

public class AdjustPurchase {
	public static ADJPVerificationState state = ADJPVerificationState.ADJPVerificationStateNotVerified;
	public static ADJPConfig config;

	public static void init(ADJPConfig adjpConfig) {
		config = adjpConfig;
	}

	public static void verifyPurchase(String sku, String token, String payload, OnADJPVerificationFinished callback) {
		callback.onVerificationFinished(new ADJPVerificationInfo(state, state.name() + " " + sku));
	}
}
