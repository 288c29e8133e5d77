/*
 * Holds the application Context in one static instance and answers configuration questions from
 * it: resource lookups by id or by name, screen density and size buckets, system services, locale
 * defaults and analytics trackers. Settings such as the device id, client type, standalone app
 * code, Facebook app id and free-form strings are written to one private SharedPreferences file.
 * They are also mirrored in static fields or a static map, so later reads skip the preference
 * lookup. Most methods go through getInstance, so setContext must run before them or they throw;
 * the locale and platform helpers and the cached-only client type checks do not need it.
 */
package com.dravodex.adianteapps.lib.core.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public class Configuration {
	
	/**
	 * Density bucket cached by the first getScreenDpi call; 0 means not yet computed, and it is
	 * never reset, so a later density change is not reflected.
	 */
	private static int screenDpi = 0;
	
	public static final String CLIENT_TYPE_STANDALONE = "STANDALONE";
	public static final String CLIENT_TYPE_ADIANTE_DRAFTS = "ADIANTE_DRAFTS";
	public static final String CLIENT_TYPE_ADIANTE_DRAFTS_PREMIUM = "ADIANTE_DRAFTS_PREMIUM";

	/**
	 * Created eagerly with no context; setContext fills it in, and getInstance refuses to hand it
	 * out until then.
	 */
	private static Configuration _instance = new Configuration();
	/**
	 * Static mirrors of stored preferences: null, or 0 for the app code, means not yet loaded, so
	 * the getters fall back to the preferences file.
	 */
	private static String _deviceId = null;
	private static String _clientType = null;
	private static int _standaloneAppCode = 0;
	
	private static String _facebookAppId = null;
	
	/**
	 * Mirror of string settings written or read through the configuration-string methods, keyed as
	 * in the preferences file; entries are never removed.
	 */
	private static HashMap<String, String> configurationCache = new HashMap<String, String>();
	
	/**
	 * Pixel length at which a display counts as high density whatever its dpi, used by the three
	 * isDensity checks.
	 */
	private static final int HDPI_PIXEL_SIZE_THRESHOLD = 600;
	private static final String PREFERENCES_NAME = "AdianteAppsGlobalPreferences";
	
	public static final String TAG = "AdianteApps";
	
	private Context context = null;
	
	/**
	 * One analytics Tracker per tracking id, created on first request and reused afterwards.
	 */
	private HashMap<String, Tracker> _trackers = new HashMap<String, Tracker>();

	private Configuration() {
		super();
	}
	
	/**
	 * Guard used by nearly every accessor: it throws a RuntimeException when setContext has not
	 * been called, so callers fail at once rather than on a null context deeper down.
	 */
	private static Configuration getInstance() {
		if ( Configuration._instance.context == null ) {
			Log.e(TAG, "Configuration._instance.context is null");
			throw new RuntimeException("It is required to call setContext prior to retrieving config items");
		}
		return Configuration._instance;
	}
	
	/**
	 * Must be called before any accessor that reaches getInstance; a later call replaces the
	 * context used by all of them.
	 */
	public static void setContext(Context context) {
		Configuration._instance.context = context;
	}
	
	public static Context getContext() {
		return getInstance().context;
	}
	public static String getString(int resourceId) {
		return getInstance().context.getString(resourceId);
	}
	public static String getString(String resourceName) {
		String string;
		try {
			// getIdentifier returns 0 for an unknown name, and looking up id 0 throws a resource
			// exception, which the catch turns into an empty string.
			string = getString(getInstance().context.getResources().getIdentifier(resourceName, "string", getInstance().context.getPackageName()));
		} catch(Throwable e) {
			Log.e(TAG, "Could not find string resource with name "+resourceName, e);
			string = "";
		}

		return string;
	}
	public static Drawable getDrawable(int resourceId) {
		return getInstance().context.getResources().getDrawable(resourceId);
	}
	public static Drawable getDrawable(String resourceName) {
		Drawable drawable;
		try {
			// As with strings, an unknown name gives id 0, the lookup then throws and an empty
			// ColorDrawable is returned instead.
			int resourceId = getInstance().context.getResources().getIdentifier(resourceName, "drawable", getInstance().context.getPackageName());
			drawable = getDrawable(resourceId);
		} catch(Throwable e) {
			Log.e(TAG, "Could not find drawable resource with name "+resourceName, e);
			drawable = new ColorDrawable();
		}

		return drawable;
	}

	public static int getScreenDpi() {
		// Collapses the device density into three buckets: up to low, up to medium, and everything
		// above as high; for example 240 and 480 both become DENSITY_HIGH.
		if (screenDpi == 0) {
			int densityDpi = getInstance().context.getResources().getDisplayMetrics().densityDpi;
			if (densityDpi <= DisplayMetrics.DENSITY_LOW) {
				screenDpi = DisplayMetrics.DENSITY_LOW;
			} else if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
				screenDpi = DisplayMetrics.DENSITY_MEDIUM;
			} else {
				screenDpi = DisplayMetrics.DENSITY_HIGH;
			}
		}
		return screenDpi;
	}
	
	public static void getDisplaySize(Point point) {
		if (point != null) {
			// Older platforms lack Display.getSize, so width and height are read separately; a
			// null point leaves the method with nothing done.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
				point.x = getDisplay().getWidth();
				point.y = getDisplay().getHeight();
			} else {
				getDisplay().getSize(point);
			}
		}
	}

	public static boolean isDensityLow() {
		Point point = new Point();
		Configuration.getDisplaySize(point);
		
		// Both sides must be under the threshold and the bucket must be low: a 480x800 low-dpi
		// screen qualifies, the same size at medium dpi does not.
		return point.x < HDPI_PIXEL_SIZE_THRESHOLD && point.y < HDPI_PIXEL_SIZE_THRESHOLD && getScreenDpi() == DisplayMetrics.DENSITY_LOW;
	}
	
	public static boolean isDensityMedium() {
		Point point = new Point();
		Configuration.getDisplaySize(point);
		
		return point.x < HDPI_PIXEL_SIZE_THRESHOLD && point.y < HDPI_PIXEL_SIZE_THRESHOLD && getScreenDpi() == DisplayMetrics.DENSITY_MEDIUM;
	}

	public static boolean isDensityHigh() {
		Point point = new Point();
		Configuration.getDisplaySize(point);

		// Unlike the other two checks this uses OR: a 720x1280 screen counts as high even at
		// medium dpi, and a large low-dpi screen is high rather than low.
		return point.x >= HDPI_PIXEL_SIZE_THRESHOLD || point.y >= HDPI_PIXEL_SIZE_THRESHOLD || getScreenDpi() == DisplayMetrics.DENSITY_HIGH;
	}
	
	
	public static String getScreenDensityString() {
		// Low is tested first and MDPI is the fallback, so a screen that passes neither check,
		// such as a small medium-dpi one, reports MDPI.
		String displayDensity = "MDPI";
		if (isDensityLow()) {
			displayDensity = "LDPI";
		} else if (isDensityHigh()) {
			displayDensity = "HDPI";
		}
		
		return displayDensity;
	}

	
	public static boolean isOrientationLandscape() {
		return getInstance().context.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
	}
	
	@SuppressWarnings("deprecation")
	public static Display getDisplay() {
		WindowManager wm = (WindowManager) getInstance().context.getSystemService(Context.WINDOW_SERVICE);
		
		return wm.getDefaultDisplay();
	}
	
	public static int fromDipToPixels(int dip) {
		// applyDimension scales by the display density and the cast truncates: at density 1.5, 10
		// dip gives 15 pixels and 3 dip gives 4 (4.5 cut down).
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getInstance().context.getResources().getDisplayMetrics());
	};

	
	public static LocationManager getLocationManager() {
		return (LocationManager)getInstance().context.getSystemService(Context.LOCATION_SERVICE);
	}
	
	public static String getDeviceId() {
		// Served from the static copy after the first call.
		if (_deviceId != null) {
			return _deviceId;
		}
		
		SharedPreferences prefs = getInstance().context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		String deviceId = prefs.getString("device_id", null);
		
		// First run only: a random UUID is generated and committed synchronously, so later starts
		// read the same id back from preferences.
		if (deviceId == null) {
			deviceId = UUID.randomUUID().toString();
			Editor editor = prefs.edit();
			editor.putString("device_id", deviceId);
			editor.commit();
		}
		
		_deviceId = deviceId;
		
		return _deviceId;
	}

	/**
	 * Commits the type to preferences before updating the static copy, so it survives restarts and
	 * isDrafts sees it at once.
	 */
	public static void setClientType(String type) {
		// Store in SharedPreferences (persistent)
		SharedPreferences prefs = getInstance().context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("client_type", type);
		editor.commit();
		
		_clientType = type;
	}
	
	public static String getClientType() {
		if (_clientType != null) {
			return _clientType;
		}

		SharedPreferences prefs = getInstance().context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		String type = prefs.getString("client_type", null);
		
		// The STANDALONE default is returned but not cached, so a type stored later is still
		// picked up by the next call.
		if (type == null) {
			type = CLIENT_TYPE_STANDALONE;
		} else {
			_clientType = type;
		}
		
		return type;
	}
	
	/**
	 * Reads only the static copy, so it is false until setClientType or getClientType has loaded a
	 * stored drafts type.
	 */
	public static boolean isDrafts() {
		return CLIENT_TYPE_ADIANTE_DRAFTS.equals(_clientType);
	}
	
	/**
	 * Same cached-only check as isDrafts, accepting either drafts type.
	 */
	public static boolean isDraftsOrDraftsPremium() {
		return CLIENT_TYPE_ADIANTE_DRAFTS.equals(_clientType) || CLIENT_TYPE_ADIANTE_DRAFTS_PREMIUM.equals(_clientType);
	}

	public static void setStandaloneAppCode(int code) {
		// Store in SharedPreferences (persistent)
		SharedPreferences prefs = getInstance().context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt("standalone_app_code", code);
		editor.commit();
		
		_standaloneAppCode = code;
	}
	
	public static int getStandaloneAppCode() {
		// 0 doubles as the not-loaded marker.
		if (_standaloneAppCode != 0) {
			return _standaloneAppCode;
		}

		SharedPreferences prefs = getInstance().context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		int code = prefs.getInt("standalone_app_code", 0);
		
		// A missing or stored 0 code yields 1 without caching, so storing 0 through
		// setStandaloneAppCode reads back as 1.
		if (code == 0) {
			code = 1;
		} else {
			_standaloneAppCode = code;
		}
		
		return code;
	}


	public static void setFacebookAppId(String appId) {
		// Store in SharedPreferences (persistent)
		SharedPreferences prefs = getInstance().context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("facebook_app_id", appId);
		editor.commit();
		
		_facebookAppId = appId;
	}
	
	public static String getFacebookAppId() {
		if (_facebookAppId != null) {
			return _facebookAppId;
		}

		SharedPreferences prefs = getInstance().context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		String id = prefs.getString("facebook_app_id", null);
		
		// Without a stored id an error is logged and a fixed literal is returned uncached, so each
		// call repeats the lookup and the log until an id is stored.
		if (id == null) {
			Log.e(TAG, "Facebook-id is MISSING: This should never happen!");
			id = "YOUR_FACEBOOK_APP_ID";
		} else {
			_facebookAppId = id;
		}
		
		return id;
	}
	
	public static void setConfigurationString(String key, String value) {
		// Store in SharedPreferences (persistent)
		SharedPreferences prefs = getInstance().context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
		
		// The cache is updated after the commit so the map and the file hold the same value.
		configurationCache.put(key, value);
	}
	
	public static String getConfigurationString(String key, String defaultValue) {
		// Cache first, then preferences; a key found in neither returns defaultValue and caches
		// nothing, so the default is never persisted.
		String value = configurationCache.get(key);
		
		if (value != null) {
			return value;
		}
		
		SharedPreferences prefs = getInstance().context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		value = prefs.getString(key, null);
		
		if (value == null) {
			return defaultValue;
		} else {
			configurationCache.put(key, value);
			return value;
		}
	}

	public static String getLanguage() {
		String language = Locale.getDefault().getLanguage();
		// A null or blank language falls back to "en".
		if (language == null || "".equals(language.trim())) {
			language = "en";
		}
		
		return language;
	}

	public static String getClientPlatform() {
		return "ANDROID";
	}

	public static String getCountry() {
		String country = Locale.getDefault().getCountry();
		// An empty country falls back to "ES"; the result is always upper case, so "us" comes back
		// as "US".
		if (StringHelper.isNullOrEmpty(country)) {
			country = "ES";
		}
		return country.toUpperCase();
	}
	
	public static boolean countryUsesImperialSystem() {
		String countryCode = Configuration.getCountry();
		// Only the US code counts as imperial.
		return "US".equals(countryCode);
	}
	
	public static Tracker getGoogleAnalyticsTracker(String analyticsTrackingId) {
		// Looked up in the instance map first; a new tracker is created only for an id not seen
		// before.
		Tracker tracker = getInstance()._trackers.get(analyticsTrackingId);
		
		if (tracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(Configuration.getContext());
			tracker = analytics.newTracker(analyticsTrackingId);
			getInstance()._trackers.put(analyticsTrackingId, tracker);
		}
		
		return tracker;
	}
	
	public static SharedPreferences getSharedPreferences() {
		return getInstance().context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * Returns the directory on external storage named after the slugified app name, creating it if needed.
	 * @return the directory, or null if it could not be determined
	 */
	
	public static File getApplicationPublicDataDirectory() {
		File publicDir = null;
		
		try {
			// Resolves the app_name string by name; a missing resource throws and is caught below.
			String appTitle =  getInstance().context.getResources().getText(getInstance().context.getResources().getIdentifier("app_name", "string", getInstance().context.getPackageName())).toString();
			String slugAppTitle = StringHelper.slugify(appTitle).replace("-", "_");
			// The folder sits directly under the external storage root; the File is returned
			// whether or not mkdirs creates it.
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + slugAppTitle;
			publicDir = new File(path);
			publicDir.mkdirs();
		} catch (Throwable e) {
			// Any failure, including a missing app_name resource or unavailable storage, yields
			// null.
			publicDir = null;
		}

		return publicDir;
	}
	
}
