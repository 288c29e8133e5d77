/*
 * Reads this module's YouTube settings (list type, user and playlist) from the "custom_parameters"
 * object of its JSON. Each getter reads the JSON again on every call and throws a RuntimeException
 * that names the missing key, so a module without a value fails only when that value is asked for.
 */
package com.dravodex.adianteapps.lib.youtube.model;

import com.dravodex.adianteapps.lib.core.model.AppModule;

import org.json.JSONException;

public class AppModuleYoutube extends AppModule {

	public AppModuleYoutube(AppModule appModule) {
		super(appModule);
	}
	
	public static String YOUTUBE_LIST_TYPE_UPLOADED = "UPLOADED";
	public static String YOUTUBE_LIST_TYPE_PLAYLIST = "PLAYLIST";
	
	public String getYoutubeListType() {
		try {
			return appModuleJson.getJSONObject("custom_parameters").getString("youtube_list_type");
		} catch (JSONException e) {
			throw new RuntimeException("youtube_list_type is required in JSON app_module.custom_parameters");
		}
	}
	
	/**
	 * The comparison is exact and case-sensitive, so "uploaded" in lower case does not count.
	 */
	public boolean isTypeUploaded() {
		return YOUTUBE_LIST_TYPE_UPLOADED.equals(getYoutubeListType());
	}
	
	public boolean isTypePlaylist() {
		return YOUTUBE_LIST_TYPE_PLAYLIST.equals(getYoutubeListType());
	}
	
	public String getUser() {
		try {
			return appModuleJson.getJSONObject("custom_parameters").getString("user");
		} catch (JSONException e) {
			throw new RuntimeException("user is required in JSON app_module.custom_parameters");
		}
	}
	
	public String getPlaylist() {
		try {
			return appModuleJson.getJSONObject("custom_parameters").getString("playlist");
		} catch (JSONException e) {
			throw new RuntimeException("playlist is required in JSON app_module.custom_parameters");
		}
	}
}
