/*
 * Reads menu settings from the custom_parameters object inside the inherited appModuleJson. Each
 * getter looks that object up again, and a missing required key is turned into an unchecked
 * RuntimeException.
 */
package com.dravodex.adianteapps.lib.menu.model;

import com.dravodex.adianteapps.lib.core.model.AppModule;

import org.json.JSONException;
import org.json.JSONObject;

public class AppModuleMenu extends AppModule {
	
	public AppModuleMenu(AppModule appModule) {
		super(appModule);
	}

	public String getMenuType() {
		try {
			JSONObject customParametersJson = appModuleJson.getJSONObject("custom_parameters");
			return customParametersJson.getString("menu_type");
		} catch (JSONException e) {
			throw new RuntimeException("menu_type is required in JSON app_module.custom_parameters");
		}
	}

	public String getListImageUrl() {
		try {
			JSONObject customParametersJson = appModuleJson.getJSONObject("custom_parameters");
			// optString yields an empty string for a missing key, so an absent or empty
			// list_image_url both come back as null; only a missing custom_parameters object
			// throws here.
			String imageUrl = customParametersJson.optString("list_image_url");
			return (imageUrl == null || "".equals(imageUrl)) ? null : imageUrl;
		} catch (JSONException e) {
			throw new RuntimeException("custom_parameters is required in JSON app_module");
		}
	}

	public String getFullImageImageUrl() {
		try {
			JSONObject customParametersJson = appModuleJson.getJSONObject("custom_parameters");
			return customParametersJson.getString("full_image_image_url");
		} catch (JSONException e) {
			throw new RuntimeException("full_image_image_url is required in JSON app_module.custom_parameters of FULL_IMAGE type");
		}
	}
	
}
