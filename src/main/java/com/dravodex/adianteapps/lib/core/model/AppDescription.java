package com.dravodex.adianteapps.lib.core.model;

import com.dravodex.adianteapps.lib.core.model.BaseModel.ModelException;
import com.dravodex.adianteapps.lib.core.network.proxy.WebServiceClient;
import com.dravodex.adianteapps.lib.core.network.proxy.WebServiceClient.WebServiceClientException;
import com.dravodex.adianteapps.lib.core.storagemanager.storage.FileStorage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * An app's description as the app server sends it: its version, its theme and its modules by id.
 * It is read from the FileStorage file where JsonServiceClient left the server's answer.
 */
public class AppDescription {

	private String fileName;
	private int version;
	private JSONObject theme;
	private LinkedHashMap<Integer, AppModule> appModules = new LinkedHashMap<Integer, AppModule>();

	public static AppDescription parse(String jsonFileName) throws ModelException {
		AppDescription appDescription = new AppDescription();
		appDescription.fileName = jsonFileName;

		try {
			JSONObject data = new JSONObject(WebServiceClient.inputStreamToString(FileStorage.get(jsonFileName))).getJSONObject("data");
			appDescription.version = data.getInt("version");
			appDescription.theme = data.optJSONObject("theme");
			if (appDescription.theme == null) {
				appDescription.theme = new JSONObject();
			}

			JSONArray modulesJson = data.getJSONArray("modules");
			for (int i = 0; i < modulesJson.length(); i++) {
				JSONObject moduleJson = modulesJson.getJSONObject(i);
				appDescription.appModules.put(moduleJson.getInt("id"), new AppModule(moduleJson, appDescription));
			}
		} catch (JSONException e) {
			throw new ModelException(e);
		} catch (WebServiceClientException e) {
			throw new ModelException(e);
		}

		return appDescription;
	}

	public String getFileName() {
		return fileName;
	}

	public int getVersion() {
		return version;
	}

	public JSONObject getTheme() {
		return theme;
	}

	/**
	 * Null when the description holds no module with that id.
	 */
	public AppModule getAppModule(int appModuleId) {
		return appModules.get(appModuleId);
	}
}
