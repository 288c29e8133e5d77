/*
 * Fetches one batch of event data from the events service and turns the JSON reply into a
 * DownloadResult. The request sends the language, download type, client data version, last update
 * time and offset as string parameters. The reply's data object supplies the timestamp, version,
 * total count and an items array parsed into Event objects. JSON errors are rethrown as
 * JsonClientException.
 */
package com.dravodex.adianteapps.lib.events.network.proxy;

import com.dravodex.adianteapps.lib.core.helper.Configuration;
import com.dravodex.adianteapps.lib.core.model.BaseModel;
import com.dravodex.adianteapps.lib.core.network.proxy.JsonServiceClient;
import com.dravodex.adianteapps.lib.core.network.proxy.WebServiceClient;
import com.dravodex.adianteapps.lib.events.model.Event;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceEventsProxy {
    public static class DownloadResult {
        public String currentTimestamp;
        public int dataVersion;
        public int totalItems;
        public List<Event> eventList;
    }

    public static DownloadResult download (String dataServiceUrl, String downloadType, int currentDataVersion, String lastUpdatedAt, int offset) throws WebServiceClient.WebServiceClientException, JsonServiceClient.JsonClientException, BaseModel.ModelException {
        // Hashtable throws NullPointerException on a null value, so downloadType, lastUpdatedAt
        // and the configured language must be non-null.
        Hashtable<String,String> parameters = new Hashtable<String,String>();
        parameters.put("language", Configuration.getLanguage());
        parameters.put("download_type", downloadType);
        parameters.put("current_data_version", Integer.toString(currentDataVersion));
        parameters.put("last_updated_at", lastUpdatedAt);
        parameters.put("offset", Integer.toString(offset));

        String resultString = JsonServiceClient.getResultAsString(dataServiceUrl, parameters);

        DownloadResult result = new DownloadResult();

        try {
            JSONObject resultJson = new JSONObject(resultString);

            result.currentTimestamp = resultJson.getJSONObject("data").getString("current_timestamp");
            result.dataVersion = resultJson.getJSONObject("data").getInt("data_version");
            // total_items is kept as sent and is not checked against the length of items, so it
            // can differ from eventList's size.
            result.totalItems = resultJson.getJSONObject("data").getInt("total_items");

            result.eventList = new ArrayList<Event>();

            JSONArray itemsJson = resultJson.getJSONObject("data").getJSONArray("items");

            for (int i = 0; i < itemsJson.length(); i++) {
                JSONObject eventJson = (JSONObject)itemsJson.get(i);

                Event newEvent = Event.parse(eventJson);
                // Every item must carry an incremental_type string; a missing one raises
                // JSONException and fails the whole download.
                newEvent.setAuxIncrementalType(eventJson.getString("incremental_type"));
                result.eventList.add(newEvent);
            }
        } catch (JSONException e) {
            throw new JsonServiceClient.JsonClientException(e);
        }

        return result;
    }
}
