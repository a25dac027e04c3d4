// Stand-in for the YouTube extractor: fetches the watch URL, reads its JSON stream list
// ({"title":..,"streams":[{"itag","ext","height","audioBitrate","url"}]}) and hands the streams by itag.
package at.huber.youtubeExtractor;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Ignores the context and both flags of extract. It reads the link's response as a JSON stream
 * list keyed by itag. On any failure it logs the exception and hands null streams to
 * onExtractionComplete, with the meta left null.
 */
public abstract class YouTubeExtractor extends AsyncTask<String, Void, SparseArray<YtFile>> {
    private VideoMeta videoMeta;

    public YouTubeExtractor(Context context) {
    }

    protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);

    public void extract(String youtubeLink, boolean parseDashManifest, boolean includeWebM) {
        execute(youtubeLink);
    }

    @Override
    protected SparseArray<YtFile> doInBackground(String... params) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            } finally {
                conn.disconnect();
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            JSONArray streams = json.getJSONArray("streams");
            SparseArray<YtFile> files = new SparseArray<>();
            for (int i = 0; i < streams.length(); i++) {
                JSONObject s = streams.getJSONObject(i);
                files.put(s.getInt("itag"), new YtFile(new Format(s.getString("ext"),
                        s.getInt("height"), s.getInt("audioBitrate")), s.getString("url")));
            }
            videoMeta = new VideoMeta(Uri.parse(params[0]).getQueryParameter("v"), json.getString("title"));
            return files;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(SparseArray<YtFile> ytFiles) {
        onExtractionComplete(ytFiles, videoMeta);
    }
}
