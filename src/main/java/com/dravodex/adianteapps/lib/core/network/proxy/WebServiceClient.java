/*
 * Sends HTTP requests with HttpURLConnection. get and post both go through execute: it appends any
 * query parameters, opens the connection with fixed timeouts, writes a form body for POST, checks
 * the status and returns the body stream. The caller owns that stream and can close it by reading
 * it through inputStreamToString.
 */
package com.dravodex.adianteapps.lib.core.network.proxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Plain HTTP GET and POST. Every I/O failure and every status outside 2xx ends in
 * WebServiceClientException.
 */
public class WebServiceClient {

    /**
     * 30 seconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    public static class WebServiceClientException extends Exception {
        private static final long serialVersionUID = 1L;

        public WebServiceClientException(String message) {
            super(message);
        }

        public WebServiceClientException(Throwable throwable) {
            super(throwable);
        }
    }

    /**
     * getParameters, which may be null, go in the query string.
     */
    public static InputStream get(String url, Hashtable<String, String> getParameters) throws WebServiceClientException {
        return execute(url, getParameters, null);
    }

    /**
     * postParameters go form-encoded in the body.
     */
    public static InputStream post(String url, Hashtable<String, String> getParameters, List<NameValuePair> postParameters) throws WebServiceClientException {
        // A null list becomes an empty body "", which still makes the request a POST, because
        // execute only checks postBody for null.
        return execute(url, getParameters, URLEncodedUtils.format(postParameters == null ? new ArrayList<NameValuePair>() : postParameters, "UTF-8"));
    }

    public static String getResultAsString(String url, Hashtable<String, String> getParameters) throws WebServiceClientException {
        return inputStreamToString(get(url, getParameters));
    }

    /**
     * Reads the whole stream as UTF-8 and closes it.
     */
    public static String inputStreamToString(InputStream inputStream) throws WebServiceClientException {
        // The null check comes first, since the finally block would otherwise fail on close.
        if (inputStream == null) {
            throw new WebServiceClientException("No input stream to read");
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            // Decoding waits until every chunk is gathered, so a multi-byte character split across
            // two 8192-byte reads still decodes correctly.
            return bytes.toString("UTF-8");
        } catch (IOException ex) {
            throw new WebServiceClientException(ex);
        } finally {
            // A failure to close is ignored, so it can't replace the text already read or the read
            // error.
            try {
                inputStream.close();
            } catch (IOException e) {}
        }
    }

    private static InputStream execute(String url, Hashtable<String, String> getParameters, String postBody) throws WebServiceClientException {
        if (getParameters != null && !getParameters.isEmpty()) {
            List<NameValuePair> queryParameters = new ArrayList<NameValuePair>();
            for (Map.Entry<String, String> parameter : getParameters.entrySet()) {
                queryParameters.add(new BasicNameValuePair(parameter.getKey(), parameter.getValue()));
            }
            url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(queryParameters, "UTF-8");
        }

        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);

            if (postBody != null) {
                // Output is enabled and the method set before the body stream is opened, because
                // both must be in place before the request is sent.
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream body = connection.getOutputStream();
                body.write(postBody.getBytes("UTF-8"));
                body.close();
            }

            // getResponseCode sends the request if it hasn't gone yet. Any status from 200 to 299
            // passes; a 304, for example, throws.
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                connection.disconnect();
                throw new WebServiceClientException("HTTP status " + status + " from " + url);
            }

            // On success the connection is left open; the returned stream is the only handle on
            // it.
            return connection.getInputStream();
        } catch (IOException ex) {
            throw new WebServiceClientException(ex);
        }
    }
}
