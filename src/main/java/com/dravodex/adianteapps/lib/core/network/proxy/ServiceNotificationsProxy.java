/*
 * Registers this device for pushes with the app server. The URL comes from the configured server
 * URL, and four form fields are posted through JsonServiceClient. Failures reach the caller as
 * WebServiceClientException or JsonClientException; the reply on success is not used.
 */
package com.dravodex.adianteapps.lib.core.network.proxy;

import com.dravodex.adianteapps.lib.R;
import com.dravodex.adianteapps.lib.core.helper.Configuration;
import com.dravodex.adianteapps.lib.core.network.proxy.JsonServiceClient.JsonClientException;
import com.dravodex.adianteapps.lib.core.network.proxy.WebServiceClient.WebServiceClientException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Wrappers for the "/services/notifications/" endpoints under conf_lib_server_url.
 */
public class ServiceNotificationsProxy {

    /**
     * Tells the app server which push registration id reaches this device for the app code.
     */
    public static void sendAndroidDeviceInfo(int appCode, String registrationId) throws WebServiceClientException, JsonClientException {
        String serverUrl = Configuration.getString(R.string.conf_lib_server_url);
        String url = serverUrl + "/services/notifications/android_device_info";

        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("app_code", Integer.toString(appCode)));
        postParameters.add(new BasicNameValuePair("registration_id", registrationId));
        // The device id and client code both come from Configuration; a missing client_code is
        // sent as an empty value.
        postParameters.add(new BasicNameValuePair("device_id", Configuration.getDeviceId()));
        postParameters.add(new BasicNameValuePair("client_code", Configuration.getConfigurationString("client_code", "")));

        // Null get parameters mean nothing goes in the query string; all four fields go in the
        // body.
        JsonServiceClient.postResultAsString(url, null, postParameters);
    }
}
