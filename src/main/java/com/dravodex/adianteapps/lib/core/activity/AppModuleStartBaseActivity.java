/*
 * Turns a module intent into a themed screen. onCreate reads the app code and module id, finds the
 * module in the stored description, and hands the module's description to DynamicTheme. Only then
 * do the three hooks run, so subclasses can count on the protected fields being set. A subclass
 * overriding onCreateActivity must call super if it wants actionBar and
 * appModuleBaseActivityMainContainer, which subclasses fill with their content.
 */
package com.dravodex.adianteapps.lib.core.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dravodex.adianteapps.lib.core.helper.Configuration;
import com.dravodex.adianteapps.lib.core.model.AppDescriptionExtended;
import com.dravodex.adianteapps.lib.core.model.AppModule;
import com.dravodex.adianteapps.lib.core.storagemanager.storage.AppDescriptionExtendedStorage;
import com.dravodex.adianteapps.lib.core.theme.DynamicTheme;
import com.dravodex.adianteapps.lib.core.view.actionbar.ActionBarView;

/**
 * The start of every module screen. Its intent names an app code and a module id; the module is
 * found in the app description that AppDescriptionService stored. onCreate then runs
 * onPreCreateActivity, onCreateActivity (which builds the bar and the main container) and
 * onPostCreateActivity. A screen whose module can't be found closes.
 */
public class AppModuleStartBaseActivity extends Activity {

	/**
	 * These extra keys are also used by callers that build module intents, such as the example's
	 * moduleIntent.
	 */
	public static final String EXTRA_APP_CODE = "app_code";
	public static final String EXTRA_APP_MODULE_ID = "app_module_id";

	protected int appCode;
	protected int appModuleId;
	protected AppModule appModule;
	protected ActionBarView actionBar;
	protected RelativeLayout appModuleBaseActivityMainContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, so storage reads and anything the hooks call through Configuration have a
		// context.
		Configuration.setContext(getApplicationContext());

		// Missing extras read as 0.
		appCode = getIntent().getIntExtra(EXTRA_APP_CODE, 0);
		appModuleId = getIntent().getIntExtra(EXTRA_APP_MODULE_ID, 0);

		// Any Throwable while reading storage is logged and handled like a missing module.
		try {
			AppDescriptionExtended appDescriptionExtended = AppDescriptionExtendedStorage.get(appCode);
			if (appDescriptionExtended != null) {
				appModule = appDescriptionExtended.getAppDescription().getAppModule(appModuleId);
			}
		} catch (Throwable ex) {
			Log.e(Configuration.TAG, "Could not read the description of app " + appCode, ex);
		}

		if (appModule == null) {
			Log.e(Configuration.TAG, "Module " + appModuleId + " of app " + appCode + " not found");
			// Returning after finish means the hooks never run, so in every hook appModule is
			// non-null.
			finish();
			return;
		}

		// The theme is set before the hooks, so views built there can use this app's theme.
		DynamicTheme.setAppDescription(appModule.getAppDescription());

		onPreCreateActivity(savedInstanceState);
		onCreateActivity(savedInstanceState);
		onPostCreateActivity(savedInstanceState);
	}

	protected void onPreCreateActivity(Bundle savedInstanceState) {
	}

	protected void onCreateActivity(Bundle savedInstanceState) {
		LinearLayout screen = new LinearLayout(this);
		screen.setOrientation(LinearLayout.VERTICAL);

		actionBar = new ActionBarView(this, appModule.getTitle());
		screen.addView(actionBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		appModuleBaseActivityMainContainer = new RelativeLayout(this);
		// A height of 0 with weight 1 makes the container take all the height the bar leaves.
		screen.addView(appModuleBaseActivityMainContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		setContentView(screen);
	}

	protected void onPostCreateActivity(Bundle savedInstanceState) {
	}
}
