/*
 * Builds a summary from one JSON object. Both app_code and title are required: if either is
 * missing or can't be read as its type, the JSONException is wrapped in a ModelException.
 */
package com.dravodex.adianteapps.lib.core.model;

import com.dravodex.adianteapps.lib.core.model.BaseModel.ModelException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What search and the user's app lists show of an app: its code and title.
 */
public class AppDescriptionSummary {

	private int appCode;
	private String title;

	public static AppDescriptionSummary parse(JSONObject appDescriptionSummaryJson) throws ModelException {
		AppDescriptionSummary summary = new AppDescriptionSummary();
		try {
			// org.json's getInt also accepts a numeric string, such as "12".
			summary.appCode = appDescriptionSummaryJson.getInt("app_code");
			summary.title = appDescriptionSummaryJson.getString("title");
		} catch (JSONException e) {
			throw new ModelException(e);
		}
		return summary;
	}

	public int getAppCode() {
		return appCode;
	}

	public String getTitle() {
		return title;
	}
}
