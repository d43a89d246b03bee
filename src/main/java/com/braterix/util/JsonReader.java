/*
 * Fetches a JSON document over HTTP and parses the whole body, read as UTF-8, into an org.json
 * JSONObject.
 */
package com.braterix.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class JsonReader {

    /**
     * GETs the url and parses the body; null when the server answers 404.
     */
    public JSONObject readJsonFromUrl(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The status is read before the body because getInputStream throws on error statuses such
        // as 404.
        if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
            return null;
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
