/*
 * Downloads HTML contents for the current language from the given service URL and returns them
 * with their data version, both read from the reply's data object. Any JSON parse error, including
 * a missing data_version or contents field, is rethrown as JsonClientException.
 */
package com.dravodex.adianteapps.lib.html.network.proxy;

import com.dravodex.adianteapps.lib.core.helper.Configuration;
import com.dravodex.adianteapps.lib.core.network.proxy.JsonServiceClient;
import com.dravodex.adianteapps.lib.core.network.proxy.WebServiceClient;
import com.dravodex.adianteapps.lib.html.model.HtmlContents;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceHtmlProxy {
    public static HtmlContents download(String dataServiceUrl) throws WebServiceClient.WebServiceClientException, JsonServiceClient.JsonClientException {
        Hashtable<String,String> parameters = new Hashtable<String,String>();
        // Only the language is sent; no data version or offset goes with this request.
        parameters.put("language", Configuration.getLanguage());

        String resultString = JsonServiceClient.getResultAsString(dataServiceUrl, parameters);

        HtmlContents htmlContents = new HtmlContents();

        try {
            JSONObject resultJson = new JSONObject(resultString);

            htmlContents.setDataVersion(resultJson.getJSONObject("data").getInt("data_version"));
            htmlContents.setContents(resultJson.getJSONObject("data").getString("contents"));
        } catch (JSONException e) {
            throw new JsonServiceClient.JsonClientException(e);
        }

        return htmlContents;
    }
}
