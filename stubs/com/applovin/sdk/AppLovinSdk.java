// Stand-in for the AppLovin SDK (not the real library): only its version.
package com.applovin.sdk;

public class AppLovinSdk {
	public static final String VERSION = "9.6.0";
}
