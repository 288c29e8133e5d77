/*
 * Queries the YouTube GData feed API for a user's uploads or a playlist and parses the JSON feed
 * into a YoutubeVideoResult. uploaded and playlist differ only in the URL path. Both ask for JSON,
 * turn the zero-based offset into the API's one-based start index, and share parseVideoList.
 * Parsing keeps each entry that YoutubeVideo.parseFromJson accepts and reads the feed's
 * total-result count. JSON errors are logged and rethrown as WebServiceClientException.
 */
package com.dravodex.adianteapps.lib.youtube.network.proxy;

import android.util.Log;

import com.dravodex.adianteapps.lib.core.helper.Configuration;
import com.dravodex.adianteapps.lib.core.model.YoutubeVideo;
import com.dravodex.adianteapps.lib.core.network.proxy.WebServiceClient;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeApiProxy {
	
	/**
	 * totalResults is the count the feed reports for the whole list, so it can be larger than the
	 * size of youtubeVideoList.
	 */
	public static class YoutubeVideoResult {
		private int totalResults;
		private ArrayList<YoutubeVideo> youtubeVideoList;
		public YoutubeVideoResult(int totalResults,
				ArrayList<YoutubeVideo> youtubeVideoList) {
			super();
			this.totalResults = totalResults;
			this.youtubeVideoList = youtubeVideoList;
		}
		public int getTotalResults() {
			return totalResults;
		}
		public ArrayList<YoutubeVideo> getYoutubeVideoList() {
			return youtubeVideoList;
		}
	}
	
	public static String YOUTUBE_API_BASE_URL = "http://gdata.youtube.com/feeds/api";
	
	public static YoutubeVideoResult uploaded(String user, int offset) throws WebServiceClient.WebServiceClientException {
		String url = YOUTUBE_API_BASE_URL + "/users/" + user + "/uploads";
		Hashtable<String, String> parameters = new Hashtable<String, String>();
		
		parameters.put("alt", "json");
		// Converts the zero-based offset to the one-based start index: offset 0 sends start-index
		// 1, and offset 25 sends 26.
		parameters.put("start-index", (offset + 1) + "");
		
		String resultString = WebServiceClient.getResultAsString(url, parameters);
		
		return parseVideoList(resultString);
	}
	
	public static YoutubeVideoResult playlist(String playlist, int offset) throws WebServiceClient.WebServiceClientException {
		String url = YOUTUBE_API_BASE_URL + "/playlists/" + playlist;
		Hashtable<String, String> parameters = new Hashtable<String, String>();
		
		parameters.put("alt", "json");
		parameters.put("start-index", (offset + 1) + "");
		
		String resultString = WebServiceClient.getResultAsString(url, parameters);
		
		return parseVideoList(resultString);
	}
	
	private static YoutubeVideoResult parseVideoList(String resultString) throws WebServiceClient.WebServiceClientException  {
		try {
			ArrayList<YoutubeVideo> youtubeVideoList = new ArrayList<YoutubeVideo>();
			
			JSONObject feed = new JSONObject(resultString).getJSONObject("feed");
			
			// getJSONArray throws when "entry" is absent, so a feed without that key ends in
			// WebServiceClientException rather than an empty list.
			JSONArray entries = feed.getJSONArray("entry");
			for (int i = 0; i < entries.length(); i++) {
				JSONObject entry = entries.getJSONObject(i);
				YoutubeVideo youtubeVideo = YoutubeVideo.parseFromJson(entry);
				// Entries for which parseFromJson returns null are skipped, so the list can be
				// shorter than the number of entries in the feed.
				if (youtubeVideo != null) {
					youtubeVideoList.add(youtubeVideo);
				}
			}

			// The total sits under the "$t" key of the "openSearch$totalResults" object; a missing
			// value fails the whole parse.
			int totalResults = feed.getJSONObject("openSearch$totalResults").getInt("$t");
			
			return new YoutubeVideoResult(totalResults, youtubeVideoList);
		} catch (JSONException e) {
			Log.e(Configuration.TAG, "Error parsing youtube response");
			throw new WebServiceClient.WebServiceClientException(e);
		}
	}

}
