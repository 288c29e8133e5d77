package com.dravodex.adianteapps.lib.core.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ActivityLauncherHelper {

	/**
	 * Hands the url to whichever installed app views it, such as the browser or a video player.
	 */
	public static void launchUrlOnExternalApp(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
