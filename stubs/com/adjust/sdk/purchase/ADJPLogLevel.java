// Stand-in for the Adjust purchase SDK (not the real library).
package com.adjust.sdk.purchase;

public enum ADJPLogLevel {
	VERBOSE
}
