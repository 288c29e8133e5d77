/*
 * Fetches one page of songs from a data service and turns its JSON reply into a DownloadResult.
 * download sends the language, download type, current data version, last-updated time and offset
 * as request parameters. It reads the timestamp, data version, total count and items under the
 * reply's "data" object, and builds a Song with its incremental type for each item. JSON parsing
 * failures are rethrown as JsonClientException, so callers see one exception type for a bad reply.
 */
package com.dravodex.adianteapps.lib.songs.network.proxy;

import com.dravodex.adianteapps.lib.core.helper.Configuration;
import com.dravodex.adianteapps.lib.core.network.proxy.JsonServiceClient;
import com.dravodex.adianteapps.lib.core.network.proxy.WebServiceClient;
import com.dravodex.adianteapps.lib.songs.model.Song;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceSongsProxy {
	
	/**
	 * Holds one decoded reply: songList has only the entries of this reply's "items" array, while
	 * totalItems is the count the server reports.
	 */
	public static class DownloadResult {
		public String currentTimestamp;
		public int dataVersion;
		public int totalItems;
		public List<Song> songList;
	}
	
	/**
	 * Download songs
	 */
	public static DownloadResult download(
			String dataServiceUrl, 
			String downloadType,
			int currentDataVersion, 
			String lastUpdatedAt, 
			int offset
		) throws WebServiceClient.WebServiceClientException, JsonServiceClient.JsonClientException {
		Hashtable<String, String> parameters = new Hashtable<String, String>();
		
		parameters.put("language", Configuration.getLanguage());
		parameters.put("download_type", downloadType);
		parameters.put("current_data_version", Integer.toString(currentDataVersion));
		parameters.put("last_updated_at", lastUpdatedAt);
		parameters.put("offset", Integer.toString(offset));
		
		String resultString = JsonServiceClient.getResultAsString(
				dataServiceUrl, 
				parameters
			);
		
		DownloadResult result = new DownloadResult();
		
		try {
			// Every read here uses getJSONObject, getString or getInt, which throw JSONException
			// on a missing key, so one absent field fails the whole call instead of giving a
			// partly filled result.
			JSONObject resultJson = new JSONObject(resultString);
			result.currentTimestamp = resultJson.getJSONObject("data").getString("current_timestamp");
			result.dataVersion = resultJson.getJSONObject("data").getInt("data_version");
			result.totalItems = resultJson.getJSONObject("data").getInt("total_items");
			result.songList = new ArrayList<Song>();
			JSONArray itemsJson = resultJson.getJSONObject("data").getJSONArray("items");
			
			for (int i = 0; i < itemsJson.length(); i++) {
				JSONObject songJson = (JSONObject) itemsJson.get(i);
				
				Song newSong = new Song( 
						songJson.getString("id"),
						songJson.getString("title"),
						songJson.getString("url"),
						songJson.getInt("position"),
						songJson.getInt("duration_seconds")
					);
				// The incremental type is set after construction and is required just like the
				// constructor fields.
				newSong.setAuxIncrementalType(songJson.getString("incremental_type"));
				result.songList.add(newSong);
			}
			
		} catch (JSONException e) {
			throw new JsonServiceClient.JsonClientException(e);
		}
		
		return result;
	}

}
