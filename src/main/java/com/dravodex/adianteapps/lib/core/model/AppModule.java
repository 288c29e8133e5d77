package com.dravodex.adianteapps.lib.core.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One module of an app description. Typed modules (menu, events, YouTube...) wrap the same JSON
 * through the copy constructor and read their own custom_parameters.
 */
public class AppModule {

	protected JSONObject appModuleJson;
	private AppDescription appDescription;

	public AppModule(JSONObject appModuleJson, AppDescription appDescription) {
		this.appModuleJson = appModuleJson;
		this.appDescription = appDescription;
	}

	public AppModule(AppModule appModule) {
		this(appModule.appModuleJson, appModule.appDescription);
	}

	public int getId() {
		return appModuleJson.optInt("id");
	}

	public String getTitle() {
		return appModuleJson.optString("title");
	}

	public String getIconUrl() {
		return appModuleJson.optString("icon_url");
	}

	public String getBigIconUrl() {
		return appModuleJson.optString("big_icon_url");
	}

	public AppDescription getAppDescription() {
		return appDescription;
	}

	/**
	 * The ids of a menu's children, in the order the menu lists them; empty for other modules.
	 */
	public List<Integer> getChildModuleIds() {
		List<Integer> ids = new ArrayList<Integer>();
		JSONArray idsJson = appModuleJson.optJSONArray("child_module_ids");
		for (int i = 0; idsJson != null && i < idsJson.length(); i++) {
			ids.add(idsJson.optInt(i));
		}
		return ids;
	}
}
