/*
 * Keeps the package names of the installed apps in a set, filled from the package manager by
 * initLocalAppData, which AppStart calls at startup.
 */
package com.sellevio.utils.plugin;

import android.content.pm.PackageInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * The packages installed on the device.
 */
public class AppManager {
	private static final AppManager INSTANCE = new AppManager();
	private final Set<String> installed = new HashSet<String>();

	public static AppManager getInstance() {
		return INSTANCE;
	}

	public void initLocalAppData() {
		// Clearing first makes a repeated call replace the set rather than add to it, so
		// uninstalled packages drop out.
		installed.clear();
		for (PackageInfo info : AppStart.mApp.getPackageManager().getInstalledPackages(0)) {
			installed.add(info.packageName);
		}
	}
}
