package com.dravodex.adianteapps.lib.core.helper;

import com.dravodex.adianteapps.lib.R;

import java.util.HashMap;
import java.util.Map;

public class GoogleAnalyticsHelper {

	public static String getGoogleAnalyticsAccountId() {
		return Configuration.getString(R.string.conf_lib_google_analytics_account_id);
	}

	public static String getDraftsGoogleAnalyticsAccountId() {
		return Configuration.getString(R.string.conf_lib_drafts_google_analytics_account_id);
	}

	/**
	 * Sends one exception hit, described by the text and the exception's class and message, to the
	 * tracker of the given account.
	 */
	public static void trackException(String accountId, String description, Throwable ex, boolean fatal) {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("&t", "exception");
		hit.put("&exd", description + ": " + ex);
		hit.put("&exf", fatal ? "1" : "0");
		Configuration.getGoogleAnalyticsTracker(accountId).send(hit);
	}
}
