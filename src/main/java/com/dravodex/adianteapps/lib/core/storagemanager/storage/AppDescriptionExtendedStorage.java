package com.dravodex.adianteapps.lib.core.storagemanager.storage;

import com.dravodex.adianteapps.lib.core.helper.Configuration;
import com.dravodex.adianteapps.lib.core.model.AppDescription;
import com.dravodex.adianteapps.lib.core.model.AppDescriptionExtended;
import com.dravodex.adianteapps.lib.core.model.BaseModel.ModelException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * Keeps one AppDescriptionExtended per app code across restarts: its fields in the shared
 * preferences, its description in the FileStorage file that the description was parsed from.
 */
public class AppDescriptionExtendedStorage {

	private static final String KEY_PREFIX = "app_description_extended_";

	/**
	 * Null when nothing is stored for the app code.
	 */
	public static synchronized AppDescriptionExtended get(int appCode) throws ModelException {
		String recordString = Configuration.getSharedPreferences().getString(KEY_PREFIX + appCode, null);
		if (recordString == null) {
			return null;
		}

		try {
			JSONObject record = new JSONObject(recordString);
			return new AppDescriptionExtended(appCode, AppDescription.parse(record.getString("file_name")),
					new Date(record.getLong("updated_at")), record.getInt("version"),
					record.getString("status"), new Date(record.getLong("status_updated_at")));
		} catch (JSONException e) {
			throw new ModelException(e);
		}
	}

	public static synchronized void put(AppDescriptionExtended appDescriptionExtended) throws ModelException {
		String key = KEY_PREFIX + appDescriptionExtended.getAppCode();
		String fileName = appDescriptionExtended.getAppDescription().getFileName();
		String previousRecord = Configuration.getSharedPreferences().getString(key, null);

		try {
			JSONObject record = new JSONObject();
			record.put("file_name", fileName);
			record.put("updated_at", appDescriptionExtended.getUpdatedAt().getTime());
			record.put("version", appDescriptionExtended.getVersion());
			record.put("status", appDescriptionExtended.getStatus());
			record.put("status_updated_at", appDescriptionExtended.getStatusUpdatedAt().getTime());
			Configuration.getSharedPreferences().edit().putString(key, record.toString()).commit();

			// A newly fetched description replaces the file of the one before it.
			String previousFileName = (previousRecord == null) ? fileName : new JSONObject(previousRecord).getString("file_name");
			if (!fileName.equals(previousFileName)) {
				FileStorage.delete(previousFileName);
			}
		} catch (JSONException e) {
			throw new ModelException(e);
		} catch (FileStorage.FileStorageException e) {
			// A file that is already gone is no loss.
		}
	}
}
