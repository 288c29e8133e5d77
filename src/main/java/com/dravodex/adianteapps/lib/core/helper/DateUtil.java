package com.dravodex.adianteapps.lib.core.helper;

import android.text.format.DateUtils;

import java.util.Date;

public class DateUtil {

	/**
	 * Says how far the date lies from now in the device's language, such as "3 days ago".
	 */
	public static String stringRelativeToNow(Date date) {
		return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
	}
}
