// Stand-in for the Facebook Audience Network ad sizes (not the real library).
package com.facebook.ads;

public enum AdSize {
	BANNER_HEIGHT_50
}
