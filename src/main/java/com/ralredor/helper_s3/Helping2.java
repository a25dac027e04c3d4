package com.ralredor.helper_s3;

import android.content.Context;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The ad ids AdMob reads and the page scraping the video rules use. result holds what the last
 * getCurl2 found; a rule url takes its entries in place of {0}, {1}, ...
 */
public class Helping2 {
    // Cache passes these to UsernamePasswordCredentials, which refuses null.
    public static String developer_id = "";
    public static String admob_id = "";
    public static String start_app_id = "";
    public static List<String> result = new ArrayList<String>();
    Context mcontext;

    public Helping2(Context context) {
        mcontext = context;
    }

    // Decodes nothing: the text is given back unchanged.
    public static String convert(String text) {
        return text;
    }

    public String encodeUrl(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Fetches url, posting post as a form body when it is not empty. header holds "Name: value"
     * lines separated by new lines. result gets every text found between start and end.
     */
    public void getCurl2(String url, String start, String end, String post, String header) {
        result.clear();
        try {
            HttpRequestBase request;
            if (post.length() > 0) {
                HttpPost httppost = new HttpPost(url);
                StringEntity entity = new StringEntity(post, "UTF-8");
                entity.setContentType("application/x-www-form-urlencoded");
                httppost.setEntity(entity);
                request = httppost;
            } else {
                request = new HttpGet(url);
            }
            for (String line : header.split("\n")) {
                int colon = line.indexOf(':');
                if (colon > 0)
                    request.addHeader(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
            String page = EntityUtils.toString(new DefaultHttpClient().execute(request).getEntity());
            Matcher m = Pattern.compile(Pattern.quote(start) + "(.*?)" + Pattern.quote(end), Pattern.DOTALL).matcher(page);
            while (m.find())
                result.add(m.group(1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // every http(s) address in text, each ending at a space, quote, bracket or comma
    public List<String> extractUrls(String text) {
        List<String> urls = new ArrayList<String>();
        Matcher m = Pattern.compile("https?://[^\\s\"'<>,]+").matcher(text);
        while (m.find())
            urls.add(m.group());
        return urls;
    }
}
