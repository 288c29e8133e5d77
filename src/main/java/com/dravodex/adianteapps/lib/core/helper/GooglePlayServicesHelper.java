/*
 * Tells whether Google Play services is installed by asking the package manager for its package.
 * It needs Configuration's context to be set first.
 */
package com.dravodex.adianteapps.lib.core.helper;

import android.content.pm.PackageManager;

public class GooglePlayServicesHelper {

	public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

	public static boolean isGooglePlayServicesAvailable() {
		try {
			// Flags of 0 ask only whether the package is present, not its version or whether it is
			// enabled.
			Configuration.getContext().getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
