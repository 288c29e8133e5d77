/*
 * Wraps WebServiceClient calls to a JSON service whose replies carry an integer "code" field. The
 * four public methods choose GET or POST, and return either the reply text or the name of a file
 * that FileStorage saved the reply into. A reply is accepted only when its "code" equals
 * JSON_SERVICE_CODE_OK. Any other code becomes a JsonClientException carrying that code, and
 * malformed JSON or a storage failure becomes one that wraps the cause. The file variant deletes
 * its file if reading it back or checking its code fails.
 */
package com.dravodex.adianteapps.lib.core.network.proxy;

import com.dravodex.adianteapps.lib.core.network.proxy.WebServiceClient.WebServiceClientException;
import com.dravodex.adianteapps.lib.core.storagemanager.storage.FileStorage;
import com.dravodex.adianteapps.lib.core.storagemanager.storage.FileStorage.FileStorageException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonServiceClient {
    
    /**
     * The only "code" value treated as success; any other integer is raised as an error code.
     */
    public final static int JSON_SERVICE_CODE_OK = 1;

    public static class JsonClientException extends Exception {
        private static final long serialVersionUID = -933473925873680262L;

        /**
         * A wrapped-cause exception keeps this OK default, so getCode alone cannot tell it from
         * success. Check isCausedByExternalException first.
         */
        private int code = JSON_SERVICE_CODE_OK;
        private boolean causedByExternalException = false;

        public JsonClientException(int serviceResultCode) {
            this.code = serviceResultCode;
        }

        /**
         * Used for JSON parse, storage and read failures. The cause is kept and the code stays at
         * the OK default.
         */
        public JsonClientException(Throwable throwable) {
            super(throwable);
            this.causedByExternalException = true;
        }

        public boolean isCausedByExternalException() {
            return causedByExternalException;
        }

        public int getCode() {
            return code;
        }

    }

    public static String getResultAsString(String url, Hashtable<String, String> getParameters) throws WebServiceClientException, JsonClientException {
        return parseToString(get_post(false, url, getParameters, null));
    }
    
    public static String getResultAsFile(String url, Hashtable<String, String> getParameters) throws WebServiceClientException, JsonClientException {
        return parseToFile(get_post(false, url, getParameters, null));
    }

    public static String postResultAsString(String url, Hashtable<String, String> getParameters, List<NameValuePair> postParameters) throws WebServiceClientException, JsonClientException {
        return parseToString(get_post(true, url, getParameters, postParameters));
    }
    
    public static String postResultAsFile(String url, Hashtable<String, String> getParameters, List<NameValuePair> postParameters) throws WebServiceClientException, JsonClientException {
        return parseToFile(get_post(true, url, getParameters, postParameters));
    }

    /**
     * getParameters go to both verbs, and postParameters are used only for POST.
     */
    private static InputStream get_post(boolean isPost, String url, Hashtable<String, String> getParameters, List<NameValuePair> postParameters) throws WebServiceClientException, JsonClientException {
        InputStream rawInputStream;
        
        if (!isPost)
            rawInputStream = WebServiceClient.get(url, getParameters);
        else
            rawInputStream = WebServiceClient.post(url, getParameters, postParameters);

        return rawInputStream;
    }
    
    /**
     * The whole reply is read into memory and parsed once to check "code". The raw string is
     * returned, not the parsed object, so callers parse it again. A reply without an integer
     * "code" throws JSONException, which becomes a wrapped JsonClientException.
     */
    private static String parseToString(InputStream rawInputStream) throws WebServiceClientException, JsonClientException {
        String result;
        
        String resultString = WebServiceClient.inputStreamToString(rawInputStream);
        try {
            JSONObject jsonObject = new JSONObject(resultString);
            int jsonServiceCode = jsonObject.getInt("code");
            if (jsonServiceCode != JSON_SERVICE_CODE_OK) {
                throw new JsonClientException(jsonServiceCode);
            }
            
            result = resultString;
        }
        catch (JSONException ex) {
            throw new JsonClientException(ex);
        }
        
        return result;
    }

    private static String parseToFile(InputStream rawInputStream) throws JsonClientException {
        String result;

        // The file name is made up before the write, and from here on it is the only handle to the
        // stored reply.
        String inputJsonFileName = FileStorage.randomFileName(".json");
        try {
            FileStorage.put(inputJsonFileName, rawInputStream);
        } catch (FileStorageException ex) {
            throw new JsonClientException(ex);
        } finally {
            if (rawInputStream != null) {
                try {
                    rawInputStream.close();
                } catch (IOException e) {}
            }
        }

        // The saved file is read back whole into a string so that its "code" can be checked like a
        // string reply.
        InputStream inputStream = FileStorage.get(inputJsonFileName);
        String resultString;
        try {
            resultString = WebServiceClient.inputStreamToString(inputStream);
        } catch (WebServiceClientException ex) {
            try {
                FileStorage.delete(inputJsonFileName);
            }
            catch(Throwable innerEx) {
            }

            throw new JsonClientException(ex);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {}
            }
        }

        try {
            JSONObject jsonObject = new JSONObject(resultString);
            int jsonServiceCode = jsonObject.getInt("code");
            if (jsonServiceCode != JSON_SERVICE_CODE_OK) {
                try {
                    FileStorage.delete(inputJsonFileName);
                }
                catch(Throwable ex) {
                }

                // The file is deleted before the error is thrown, so a rejected reply leaves no
                // file behind.
                throw new JsonClientException(jsonServiceCode);
            }

            // On success the caller receives the file name and owns the file from then on.
            result = inputJsonFileName;
        }
        catch (JSONException ex) {
            try {
                FileStorage.delete(inputJsonFileName);
            }
            catch(Throwable innerEx) {
            }

            throw new JsonClientException(ex);
        }

        return result;
    }
}
