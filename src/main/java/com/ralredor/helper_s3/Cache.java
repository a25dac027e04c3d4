/*
 * Fetches text over HTTP with basic credentials taken from Helping2, and passes most bodies
 * through Helping2.convert. Bodies from two fixed URLs are returned as they arrive. getPage does
 * an uncached GET. getXmlFromUrl2 sends a POST and keeps one DBCache row per URL with a timestamp.
 * It serves a recent enough row without any request, and falls back to the last stored row when
 * the request fails.
 */
package com.ralredor.helper_s3;

import android.content.Context;
import android.database.Cursor;
import android.text.format.Time;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class Cache {

    public String getPage(String sURL) {
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(sURL);
            // The user agent comes from PopUpTask.Agent. The credentials come from Helping2 fields
            // that the AdMob constructor fills.
            httpclient.getParams().setParameter("http.useragent", PopUpTask.Agent);

            ((DefaultHttpClient) httpclient).getCredentialsProvider().setCredentials(
                    AuthScope.ANY,
                    new UsernamePasswordCredentials(Helping2.admob_id,
                            Helping2.start_app_id));

            // The body is returned whatever the HTTP status; any exception, including one from
            // convert, gives null.
            HttpResponse httpResponse = httpclient.execute(httpGet);
            HttpEntity entity = httpResponse.getEntity();
            // the popup and ip lookup responses come as plain text, all others are encoded
            return (sURL.equals("https://ads-config.example/api/popup/?id=4") || sURL.equals("http://ip-api.com/json")) ? EntityUtils
                    .toString(entity) : Helping2.convert(EntityUtils.toString(entity));
        } catch (Exception pe) {
            pe.printStackTrace();
            return null;
        }
    }


    /**
     * time is the cache lifetime in minutes.
     */
    public String getXmlFromUrl2(String sURL, Context context, int time) {
        String response = "";
        DBCache db = new DBCache(context);
        db.open();
        Time now = new Time();
        now.setToNow();
        long now_timestamp = now.toMillis(false);
        now_timestamp = now_timestamp / 1000l;
        // The cutoff is in epoch seconds: a now of 1,000,000 with time 5 gives 1,000,000 - 300 =
        // 999,700.
        int cacheTime = (int) now_timestamp - (time * 60);
        Cursor c2 = db.getRecordsByTime(sURL, cacheTime);
        // On a hit, it returns the stored result column and closes the cursor and the database
        // without touching the network.
        if (c2.getCount() > 0) {
            c2.moveToFirst();
            String hdrDetails = c2.getString(c2.getColumnIndex("result"));
            c2.close();
            db.close();
            return hdrDetails;
        }
        c2.close();


        try {
            HttpPost httppost = new HttpPost(sURL);
            HttpParams params = new BasicHttpParams();
            // Connect and read timeouts are both 30 seconds.
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(params, timeoutSocket);
            HttpClient httpclient = new DefaultHttpClient(params);
            httpclient.getParams().setParameter("http.useragent", PopUpTask.Agent);

            ((DefaultHttpClient) httpclient).getCredentialsProvider().setCredentials(
                    AuthScope.ANY,
                    new UsernamePasswordCredentials(Helping2.admob_id,
                            Helping2.start_app_id));

            HttpResponse httpResponse = httpclient.execute(httppost);


            // Only a 200 response is stored. The URL's old rows are deleted first, so this method
            // keeps one row per URL, stamped with the request time in seconds.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                HttpEntity entity = httpResponse.getEntity();
                response = (sURL.equals("https://ads-config.example/api/popup/?id=4") || sURL.equals("http://ip-api.com/json")) ? EntityUtils
                        .toString(entity) : Helping2.convert(EntityUtils.toString(entity));

                db.deleteRecordsByUrl(sURL);
                db.insertRecords(sURL, response, (int) now_timestamp);
            } else {

                // fall back to the last cached result for this url
                Cursor c = db.getRecordsByUrl(sURL);

                if (c.getCount() > 0) {

                    c.moveToFirst();

                    String hdrDetails = c.getString(c.getColumnIndex("result"));
                    c.close();
                    db.close();
                    return hdrDetails;
                } else {

                    c.close();
                    db.close();
                    return null;

                }

            }

        } catch (Exception e) {
            // Any exception, such as a timeout, also falls back to the URL's last stored result,
            // or to null when none exists.
            Cursor cc2 = db.getRecordsByUrl(sURL);
            if (cc2.getCount() > 0) {
                cc2.moveToFirst();
                String hDetails = cc2.getString(cc2.getColumnIndex("result"));
                cc2.close();
                db.close();
                return hDetails;
            } else {
                cc2.close();
                db.close();
                return null;
            }
        }

        // Reached only after a 200 response, and returns the text just fetched and stored.
        db.close();
        return response;
    }

}
