/*
 * Builds request URLs and parameters for the common server endpoints and turns their JSON replies
 * into models or small result objects. Most methods take the base URL from the conf_lib_server_url
 * resource; moduleDataVersion is given its full URL by the caller. Every method sends client_code,
 * defaulting to an empty string, and most also send language and display settings.
 * JsonServiceClient has already rejected replies whose "code" is not OK. Fields are then read from
 * the reply's "data" object, and any JSONException from a missing key or wrong type is rethrown as
 * JsonClientException.
 */
package com.dravodex.adianteapps.lib.core.network.proxy;

import com.dravodex.adianteapps.lib.R;
import com.dravodex.adianteapps.lib.core.helper.Configuration;
import com.dravodex.adianteapps.lib.core.model.AppDescription;
import com.dravodex.adianteapps.lib.core.model.AppDescriptionSummary;
import com.dravodex.adianteapps.lib.core.model.BaseModel.ModelException;
import com.dravodex.adianteapps.lib.core.network.proxy.JsonServiceClient.JsonClientException;
import com.dravodex.adianteapps.lib.core.network.proxy.WebServiceClient.WebServiceClientException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceCommonProxy {

    // object returned by methods
    public static class AuthenticateResult {
        /**
         * Always set from "user_id" in the reply, since authenticate reads it without checking for
         * it.
         */
        public int userId;
        public String email;
    }

    // object returned by methods
    public static class Authenticate2Result {
        /**
         * Stays 0 when the reply has no "user_id". userApps2 treats 0 as absent and then does not
         * send the parameter.
         */
        public int userId = 0;
        public String email;
        /**
         * Null when the reply has no "code" entry, and userApps2 then leaves the parameter out.
         */
        public String code;
    }

    // object returned by methods
    public static class ModuleDataVersionResult {
        /**
         * These are copied as-is from the reply's "data" object, and their meaning is up to the
         * caller.
         */
        public String currentTimestamp;
        public int dataVersion;
        public String downloadType;
    }

    // methods
    public static AppDescription appDescription(int appCode, boolean firstTime) throws WebServiceClientException, JsonClientException, ModelException {
        String serverUrl = Configuration.getString(R.string.conf_lib_server_url);
        // The app code is a path segment, so app code 42 gives
        // "<server>/services/common/app_description/42".
        String url = serverUrl + "/services/common/app_description/" + Integer.toString(appCode);

        Hashtable<String, String> parameters = new Hashtable<String, String>();
        parameters.put("language", Configuration.getLanguage());
        parameters.put("client_type", Configuration.getClientType());
        parameters.put("client_platform", Configuration.getClientPlatform());
        parameters.put("display_density", Configuration.getScreenDensityString());
        // The flag is sent as the literal text "true" or "false".
        parameters.put("first_time", firstTime ? "true" : "false");
        parameters.put("client_code", Configuration.getConfigurationString("client_code", ""));

        // The reply is saved to a file, and AppDescription.parse receives the file name rather
        // than the text.
        String jsonFileName = JsonServiceClient.getResultAsFile(url, parameters);

        return AppDescription.parse(jsonFileName);
    }

    /**
     * Returns the integer at data.version. A reply without it raises JsonClientException, not a
     * default value.
     */
    public static int appVersion(int appCode) throws WebServiceClientException, JsonClientException {
        String serverUrl = Configuration.getString(R.string.conf_lib_server_url);
        String url = serverUrl + "/services/common/app_version/" + Integer.toString(appCode);

        Hashtable<String, String> parameters = new Hashtable<String, String>();
        parameters.put("language", Configuration.getLanguage());
        parameters.put("client_type", Configuration.getClientType());
        parameters.put("client_platform", Configuration.getClientPlatform());
        parameters.put("client_code", Configuration.getConfigurationString("client_code", ""));

        String resultString = JsonServiceClient.getResultAsString(url, parameters);

        int result;

        try {
            JSONObject jsonObject = new JSONObject(resultString);

            result = jsonObject.getJSONObject("data").getInt("version");
        }
        catch (JSONException ex) {
            throw new JsonClientException(ex);
        }

        return result;
    }

    /**
     * Hashtable rejects null values, so a null lastUpdatedAtTimestamp throws NullPointerException
     * before any request is made.
     */
    public static ModuleDataVersionResult moduleDataVersion(String versionServiceUrl, int currentDataVersion, String lastUpdatedAtTimestamp) throws WebServiceClientException, JsonClientException {
        Hashtable<String, String> parameters = new Hashtable<String, String>();
        parameters.put("language", Configuration.getLanguage());
        parameters.put("current_data_version", Integer.toString(currentDataVersion));
        parameters.put("last_updated_at", lastUpdatedAtTimestamp);
        parameters.put("client_code", Configuration.getConfigurationString("client_code", ""));

        String resultString = JsonServiceClient.getResultAsString(versionServiceUrl, parameters);

        ModuleDataVersionResult result = new ModuleDataVersionResult();

        try {
            JSONObject jsonObject = new JSONObject(resultString);

            result.currentTimestamp = jsonObject.getJSONObject("data").getString("current_timestamp");
            // All three fields are required. If any one is missing, the method fails instead of
            // returning a partly filled result.
            result.dataVersion = jsonObject.getJSONObject("data").getInt("data_version");
            result.downloadType = jsonObject.getJSONObject("data").getString("download_type");
        }
        catch (JSONException ex) {
            throw new JsonClientException(ex);
        }

        return result;
    }

    /**
     * A null query becomes empty and the query is trimmed, so "  maps " is sent as "maps".
     */
    public static List<AppDescriptionSummary> search(String queryString) throws WebServiceClientException, JsonClientException, ModelException {
        if (queryString == null) {
            queryString = "";
        }
        queryString = queryString.trim();

        String serverUrl = Configuration.getString(R.string.conf_lib_server_url);
        String url = serverUrl + "/services/common/search";

        Hashtable<String, String> parameters = new Hashtable<String, String>();
        parameters.put("query_string", queryString);
        parameters.put("language", Configuration.getLanguage());
        parameters.put("display_density", Configuration.getScreenDensityString());
        parameters.put("client_code", Configuration.getConfigurationString("client_code", ""));

        String resultString = JsonServiceClient.getResultAsString(url, parameters);

        List<AppDescriptionSummary> appDescriptionSummaryList = new ArrayList<AppDescriptionSummary>();

        try {
            JSONObject jsonObject = new JSONObject(resultString);

            // An empty list yields an empty result. A ModelException from
            // AppDescriptionSummary.parse is not caught here and reaches the caller unwrapped.
            JSONArray appDescriptionSummaryListJson = jsonObject.getJSONObject("data").getJSONArray("app_description_summary_list");
            for (int i = 0; i < appDescriptionSummaryListJson.length(); i++) {
                JSONObject appDescriptionSummaryJson = appDescriptionSummaryListJson.getJSONObject(i);
                AppDescriptionSummary newAppDescriptionSummary = AppDescriptionSummary.parse(appDescriptionSummaryJson);
                appDescriptionSummaryList.add(newAppDescriptionSummary);
            }
        }
        catch (JSONException ex) {
            throw new JsonClientException(ex);
        }

        return appDescriptionSummaryList;
    }

    /**
     * Credentials go in the POST body with no query parameters. The reply must contain both
     * user_id and email.
     */
    public static AuthenticateResult authenticate(String email, String password) throws WebServiceClientException, JsonClientException {
        String serverUrl = Configuration.getString(R.string.conf_lib_server_url);
        String url = serverUrl + "/services/common/authenticate";

        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("email", email));
        postParameters.add(new BasicNameValuePair("password", password));
        postParameters.add(new BasicNameValuePair("client_code", Configuration.getConfigurationString("client_code", "")));

        String resultString = JsonServiceClient.postResultAsString(url, null, postParameters);

        AuthenticateResult result = new AuthenticateResult();

        try {
            JSONObject jsonObject = new JSONObject(resultString);

            result.userId = jsonObject.getJSONObject("data").getInt("user_id");
            result.email = jsonObject.getJSONObject("data").getString("email");
        }
        catch (JSONException ex) {
            throw new JsonClientException(ex);
        }

        return result;
    }


    /**
     * Only email is required in the reply. user_id and code are read only when present, and
     * otherwise keep the defaults of Authenticate2Result.
     */
    public static Authenticate2Result authenticate2(String email, String password) throws WebServiceClientException, JsonClientException {
        String serverUrl = Configuration.getString(R.string.conf_lib_server_url);
        String url = serverUrl + "/services/common/authenticate2";

        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("email", email));
        postParameters.add(new BasicNameValuePair("password", password));
        postParameters.add(new BasicNameValuePair("client_code", Configuration.getConfigurationString("client_code", "")));

        String resultString = JsonServiceClient.postResultAsString(url, null, postParameters);

        Authenticate2Result result = new Authenticate2Result();

        try {
            JSONObject jsonObject = new JSONObject(resultString);

            result.email = jsonObject.getJSONObject("data").getString("email");
            if (jsonObject.getJSONObject("data").has("user_id"))
                result.userId = jsonObject.getJSONObject("data").getInt("user_id");
            if (jsonObject.getJSONObject("data").has("code"))
                result.code = jsonObject.getJSONObject("data").getString("code");
        }
        catch (JSONException ex) {
            throw new JsonClientException(ex);
        }

        return result;
    }


    /**
     * Both user_id and email are always sent. Because Hashtable rejects null values, a null email
     * throws NullPointerException.
     */
    public static List<AppDescriptionSummary> userApps(int userId, String email) throws WebServiceClientException, JsonClientException, ModelException {
        String serverUrl = Configuration.getString(R.string.conf_lib_server_url);
        String url = serverUrl + "/services/common/user_apps";

        Hashtable<String, String> parameters = new Hashtable<String, String>();
        parameters.put("user_id", Integer.toString(userId));
        parameters.put("email", email);
        parameters.put("language", Configuration.getLanguage());
        parameters.put("display_density", Configuration.getScreenDensityString());
        parameters.put("client_code", Configuration.getConfigurationString("client_code", ""));

        String resultString = JsonServiceClient.getResultAsString(url, parameters);

        List<AppDescriptionSummary> appDescriptionSummaryList = new ArrayList<AppDescriptionSummary>();

        try {
            JSONObject jsonObject = new JSONObject(resultString);

            JSONArray appDescriptionSummaryListJson = jsonObject.getJSONObject("data").getJSONArray("app_description_summary_list");
            for (int i = 0; i < appDescriptionSummaryListJson.length(); i++) {
                JSONObject appDescriptionSummaryJson = appDescriptionSummaryListJson.getJSONObject(i);
                AppDescriptionSummary newAppDescriptionSummary = AppDescriptionSummary.parse(appDescriptionSummaryJson);
                appDescriptionSummaryList.add(newAppDescriptionSummary);
            }
        }
        catch (JSONException ex) {
            throw new JsonClientException(ex);
        }

        return appDescriptionSummaryList;
    }


    /**
     * Identity parameters are optional: null email or code and non-positive userId are left out.
     * For example, userId 0 with code "abc" sends only code. This matches the defaults that
     * authenticate2 leaves for missing fields.
     */
    public static List<AppDescriptionSummary> userApps2(int userId, String email, String code) throws WebServiceClientException, JsonClientException, ModelException {
        String serverUrl = Configuration.getString(R.string.conf_lib_server_url);
        String url = serverUrl + "/services/common/user_apps2";

        Hashtable<String, String> parameters = new Hashtable<String, String>();
        if (email != null)
            parameters.put("email", email);
        if (userId > 0)
            parameters.put("user_id", Integer.toString(userId));
        if (code != null)
            parameters.put("code", code);
        parameters.put("language", Configuration.getLanguage());
        parameters.put("display_density", Configuration.getScreenDensityString());
        parameters.put("client_code", Configuration.getConfigurationString("client_code", ""));

        String resultString = JsonServiceClient.getResultAsString(url, parameters);

        List<AppDescriptionSummary> appDescriptionSummaryList = new ArrayList<AppDescriptionSummary>();

        try {
            JSONObject jsonObject = new JSONObject(resultString);

            // The reply is parsed the same way as in search and userApps, item by item, into the
            // returned list.
            JSONArray appDescriptionSummaryListJson = jsonObject.getJSONObject("data").getJSONArray("app_description_summary_list");
            for (int i = 0; i < appDescriptionSummaryListJson.length(); i++) {
                JSONObject appDescriptionSummaryJson = appDescriptionSummaryListJson.getJSONObject(i);
                AppDescriptionSummary newAppDescriptionSummary = AppDescriptionSummary.parse(appDescriptionSummaryJson);
                appDescriptionSummaryList.add(newAppDescriptionSummary);
            }
        }
        catch (JSONException ex) {
            throw new JsonClientException(ex);
        }

        return appDescriptionSummaryList;
    }
}
