// Stand-in for the Facebook Audience Network settings (not the real library): keeps the test
// devices it is given.
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {
	public static final Set<String> testDevices = new HashSet<String>();

	public static void addTestDevice(String deviceId) {
		testDevices.add(deviceId);
	}
}
