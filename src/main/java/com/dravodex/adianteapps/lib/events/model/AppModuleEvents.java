package com.dravodex.adianteapps.lib.events.model;

import com.dravodex.adianteapps.lib.core.model.AppModule;

import org.json.JSONException;

public class AppModuleEvents extends AppModule {

	public AppModuleEvents(AppModule appModule) {
		super(appModule);
	}

	public String getVersionServiceUrl() {
		try {
			return appModuleJson.getJSONObject("custom_parameters").getString("version_service_url");
		} catch (JSONException e) {
			throw new RuntimeException("version_service_url is required in JSON app_module.custom_parameters");
		}
	}

	public String getDataServiceUrl() {
		try {
			return appModuleJson.getJSONObject("custom_parameters").getString("data_service_url");
		} catch (JSONException e) {
			throw new RuntimeException("data_service_url is required in JSON app_module.custom_parameters");
		}
	}
}
