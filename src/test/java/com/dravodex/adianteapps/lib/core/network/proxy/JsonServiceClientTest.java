/*
 * Exercises JsonServiceClient's four call shapes against the stub server's common services: GET or
 * POST, with the response returned either as a string or saved to a file whose name is returned.
 * Responses are JSON objects with a code and a data object. A failing JSON code surfaces as
 * JsonClientException carrying that code, and an HTTP-level failure surfaces as
 * WebServiceClientException.
 */
package com.dravodex.adianteapps.lib.core.network.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dravodex.adianteapps.lib.StubServer;
import com.dravodex.adianteapps.lib.core.helper.Configuration;
import com.dravodex.adianteapps.lib.core.storagemanager.storage.FileStorage;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonServiceClientTest {

    private static final String COMMON = StubServer.URL + "/services/common/";

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Configuration.setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * File results are names inside FileStorage, so they are read back through FileStorage and
     * turned into text with the client's own stream helper.
     */
    private static String readFile(String fileName) throws Exception {
        return WebServiceClient.inputStreamToString(FileStorage.get(fileName));
    }

    @Test
    public void getAndPostToAStringAndToAFile() throws Exception {
        Hashtable<String, String> query = new Hashtable<String, String>();
        // The search for "city guide" lists app code 2 first in its summary list.
        query.put("query_string", "city guide");
        String found = JsonServiceClient.getResultAsString(COMMON + "search", query);
        assertEquals(2, new JSONObject(found).getJSONObject("data").getJSONArray("app_description_summary_list").getJSONObject(0).getInt("app_code"));

        String descriptionFile = JsonServiceClient.getResultAsFile(COMMON + "app_description/1", null);
        assertEquals(3, new JSONObject(readFile(descriptionFile)).getJSONObject("data").getInt("version"));

        // The same credentials go to both authenticate services: the first answers with user_id 1,
        // the second with a code string.
        List<NameValuePair> credentials = Arrays.<NameValuePair>asList(new BasicNameValuePair("email", "ana@example.com"), new BasicNameValuePair("password", "secret1"));
        assertEquals(1, new JSONObject(JsonServiceClient.postResultAsString(COMMON + "authenticate", null, credentials)).getJSONObject("data").getInt("user_id"));
        String userFile = JsonServiceClient.postResultAsFile(COMMON + "authenticate2", null, credentials);
        assertEquals("ANA-CODE", new JSONObject(readFile(userFile)).getJSONObject("data").getString("code"));
    }

    @Test
    public void aServerErrorCodeRaisesItAndLeavesNoFile() throws Exception {
        // Counts the files directory beforehand so the test can show that a failed download leaves
        // no file behind.
        int filesBefore = RuntimeEnvironment.getApplication().getFilesDir().list().length;
        try {
            JsonServiceClient.getResultAsFile(COMMON + "app_description/999", null);
            fail();
        } catch (JsonServiceClient.JsonClientException ex) {
            assertEquals(2, ex.getCode());
            // The error comes from the server's JSON code, not from a wrapped exception.
            assertTrue(!ex.isCausedByExternalException());
        }
        assertEquals(filesBefore, RuntimeEnvironment.getApplication().getFilesDir().list().length);
    }

    @Test
    public void anHttpErrorIsAWebServiceClientException() throws Exception {
        try {
            // The stub server does not serve this path, so the HTTP failure is expected as
            // WebServiceClientException rather than as a JSON client error.
            JsonServiceClient.getResultAsString(StubServer.URL + "/no/such/service", null);
            fail();
        } catch (WebServiceClient.WebServiceClientException expected) {
        }
    }
}
