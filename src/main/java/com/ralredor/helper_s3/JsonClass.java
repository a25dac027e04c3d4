package com.ralredor.helper_s3;

import android.content.Context;

import org.json.JSONObject;

/**
 * Reads the text Cache fetches as JSON. Gives null when nothing came back or the text is not a
 * JSON object.
 */
public class JsonClass {

    public JSONObject Getresponse(String url) {
        return getJson(new Cache().getPage(url));
    }

    // time is in minutes, as in Cache.getXmlFromUrl2
    public JSONObject Getresponse2(String url, Context context, int time) {
        return getJson(new Cache().getXmlFromUrl2(url, context, time));
    }

    /**
     * The fetched text as it came, for callers that parse it themselves; "" when nothing came
     * back.
     */
    public String Getresponse(String url, boolean plain) {
        String response = new Cache().getPage(url);
        return response == null ? "" : response;
    }

    private JSONObject getJson(String response) {
        try {
            return new JSONObject(response);
        } catch (Exception e) {
            return null;
        }
    }
}
