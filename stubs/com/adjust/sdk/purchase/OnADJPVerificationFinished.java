// Stand-in for the Adjust purchase SDK (not the real library).
package com.adjust.sdk.purchase;

public interface OnADJPVerificationFinished {
	void onVerificationFinished(ADJPVerificationInfo info);
}
