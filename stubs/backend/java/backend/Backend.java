// Stand-in for the app's backend server and the outside services the app reaches (ip-api.com, the video rules
// service, YouTube's stream list): answers computed from stubs/backend/data.json, on 127.0.0.1:80 (see ../../hosts).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class Backend {
    public static final String BASE = System.getProperty("naat.backend", "http://naat-backend.example");
    /** the qualities of a dailymotion page and of a YouTube stream list (itag, ext, height, audio bitrate) */
    static final int[] DM = {240, 360, 480};
    static final String[] YT = {"36,3gp,240,32", "18,mp4,360,96", "22,mp4,720,192"};
    /** the query of every notification registration (token, status, c, v, t) */
    public static final List<Map<String, String>> registrations = new CopyOnWriteArrayList<>();
    /** read once by start(); every answer is computed from it at request time */
    public static JsonObject data;
    static HttpServer server;
    static byte[] png;

    public static void main(String[] args) throws IOException {
        start();
    }

    public static synchronized void start() throws IOException {
        if (server != null)
            return;
        data = JsonParser.parseReader(new FileReader(System.getProperty("naat.data", "stubs/backend/data.json"))).getAsJsonObject();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", b);
        png = b.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", Backend::handle);
        server.start();
    }

    /** stops answering (a test of a server that is down); start() brings it back */
    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    static void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host").replaceAll(":.*", ""), path = ex.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        for (String p : String.valueOf(ex.getRequestURI().getRawQuery()).split("&")) {
            String[] kv = p.split("=", 2);
            q.putIfAbsent(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String mode = q.getOrDefault("mode", "audio"), type = "application/json";
        Object out = null;
        if (host.equals("ip-api.com")) {
            JsonObject o = data.getAsJsonObject("country").deepCopy();
            o.addProperty("status", "success");
            o.addProperty("query", ex.getRemoteAddress().getAddress().getHostAddress());
            out = o;
        } else if (host.equals("apps.media-rules.example")) {
            out = rules(q.get("id"));
        } else if (host.endsWith("youtube.com")) {
            out = streams(q.get("v"));
        } else if (path.equals("/settings.php")) {
            JsonObject s = JsonParser.parseString(data.get("settings").toString().replace("{base}", BASE)).getAsJsonObject();
            s.addProperty("domain", BASE + "/");
            s.addProperty("notification_url", BASE + "/notify.php?");
            out = result(s);
        } else if (path.equals("/categories.php")) {
            out = page(categories(mode), q);
        } else if (path.equals("/items.php")) {
            out = page(items(null, q.get("id")), q);
        } else if (path.equals("/search.php")) {
            out = page(items(mode, null), q);
        } else if (path.equals("/names.php")) {
            JsonArray a = new JsonArray();
            for (JsonObject o : q.containsKey("items") ? items(mode, null) : categories(mode))
                if (name(o).startsWith(q.getOrDefault("keyword", "").toLowerCase()))
                    a.add(field("name", o.get("name").getAsString()));
            out = result(a);
        } else if (path.equals("/notify.php")) {
            registrations.add(q);
            out = result(field("status", "true"));
        } else if (path.startsWith("/dailymotion/") && known(BASE + path) != null) {
            StringBuilder h = new StringBuilder("<html><body><video controls>");
            for (int d : DM)
                h.append("<source src=\"").append(BASE).append("/media/").append(path.substring(13)).append('-').append(d).append(".mp4\" type=\"video/mp4\">");
            out = h.append("</video></body></html>").toString();
            type = "text/html";
        } else if (path.startsWith("/pages/")) {
            out = "<html><body><h1>" + path.substring(7) + "</h1></body></html>";
            type = "text/html";
        } else if (path.startsWith("/images/")) {
            out = png;
            type = "image/png";
        } else if (path.startsWith("/media/")) {
            // The body here is only the path's bytes, whereas a real media server sends the audio
            // or video file; the player tests rely only on the URL and the Content-Type.
            out = path.getBytes("UTF-8");
            type = path.endsWith(".mp3") ? "audio/mpeg" : path.endsWith(".3gp") ? "video/3gpp" : "video/mp4";
        }
        byte[] body = out instanceof byte[] ? (byte[]) out : out == null ? null : out.toString().getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null)
            ex.getResponseBody().write(body);
        ex.close();
    }

    static JsonObject result(JsonElement e) {
        JsonObject o = new JsonObject();
        o.add("result", e);
        return o;
    }

    static JsonObject field(String k, String v) {
        JsonObject o = new JsonObject();
        o.addProperty(k, v);
        return o;
    }

    static String name(JsonObject o) {
        return o.get("name").getAsString().toLowerCase();
    }

    /** the rows named by keyword (spaces come as '+'), one page of page_size rows; status "false" past the last page */
    static JsonObject page(List<JsonObject> all, Map<String, String> q) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : all)
            if (name(o).contains(q.getOrDefault("keyword", "").toLowerCase()))
                l.add(o);
        int size = data.get("page_size").getAsInt(), from = (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * size;
        JsonArray a = new JsonArray();
        for (JsonObject o : l.subList(Math.min(from, l.size()), Math.min(from + size, l.size())))
            a.add(o);
        JsonObject r = field("status", a.size() > 0 ? "true" : "false");
        r.add("data", a);
        return result(r);
    }

    static List<JsonObject> categories(String mode) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(mode)) {
            JsonObject c = e.getAsJsonObject(), o = field("id", c.get("id").getAsString());
            o.add("name", c.get("name"));
            o.addProperty("image", BASE + "/images/c" + c.get("id").getAsString() + ".png");
            o.add("detail", c.get("detail"));
            o.addProperty("total_naat", String.valueOf(c.getAsJsonArray("items").size()));
            l.add(o);
        }
        return l;
    }

    /** the items of one mode (null: both) and one category (null: all); item id = category id * 100 + position */
    static List<JsonObject> items(String mode, String cat) {
        List<JsonObject> l = new ArrayList<>();
        for (String m : new String[]{"audio", "video"})
            for (JsonElement e : mode == null || mode.equals(m) ? data.getAsJsonArray(m) : new JsonArray()) {
                JsonObject c = e.getAsJsonObject();
                if (cat != null && !c.get("id").getAsString().equals(cat))
                    continue;
                for (int i = 0; i < c.getAsJsonArray("items").size(); i++) {
                    JsonObject it = c.getAsJsonArray("items").get(i).getAsJsonObject();
                    String id = String.valueOf(c.get("id").getAsInt() * 100 + i + 1);
                    String url = m.equals("audio") ? BASE + "/media/" + id + ".mp3"
                            : it.has("youtube") ? "http://www.youtube.com/watch?v=" + it.get("youtube").getAsString()
                            : it.has("dailymotion") ? BASE + "/dailymotion/" + it.get("dailymotion").getAsString()
                            : BASE + "/media/" + id + ".mp4";
                    JsonObject o = field("id", id);
                    o.add("name", it.get("name"));
                    o.addProperty("naat_url", url);
                    o.addProperty("image", BASE + "/images/" + id + ".png");
                    o.addProperty("is_mp4", m.equals("audio") ? "mp3" : url.endsWith(".mp4") ? "1" : "0");
                    o.add("qari", c.get("name"));
                    l.add(o);
                }
            }
        return l;
    }

    static JsonObject known(String url) {
        for (JsonObject o : items("video", null))
            if (o.get("naat_url").getAsString().equals(url))
                return o;
        return null;
    }

    /** rule 1 collects the page's source links into Helping2.result, rule 2 ("links") lists them */
    static JsonObject rules(String id) {
        JsonArray a = new JsonArray();
        if (id != null && id.startsWith(BASE + "/dailymotion/") && known(id) != null) {
            StringBuilder links = new StringBuilder();
            for (int i = 0; i < DM.length; i++)
                links.append(i > 0 ? " {" : "{").append(i).append('}');
            a.add(rule(id, "<source src=\"", "\"", ""));
            a.add(rule(links.toString(), "", "", "links"));
        }
        JsonObject o = new JsonObject();
        o.add("rule", a);
        return o;
    }

    static JsonObject rule(String url, String start, String end, String load) {
        JsonObject r = field("url", url);
        r.addProperty("start", start);
        r.addProperty("end", end);
        r.addProperty("post", "");
        r.addProperty("header", "");
        r.addProperty("load", load);
        return r;
    }

    static JsonObject streams(String v) {
        JsonObject item = known("http://www.youtube.com/watch?v=" + v);
        if (item == null)
            return null;
        JsonArray a = new JsonArray();
        for (String f : YT) {
            String[] p = f.split(",");
            JsonObject s = new JsonObject();
            s.addProperty("itag", Integer.parseInt(p[0]));
            s.addProperty("ext", p[1]);
            s.addProperty("height", Integer.parseInt(p[2]));
            s.addProperty("audioBitrate", Integer.parseInt(p[3]));
            s.addProperty("url", BASE + "/media/" + v + "-" + p[2] + "." + p[1]);
            a.add(s);
        }
        JsonObject o = field("title", item.get("name").getAsString());
        o.add("streams", a);
        return o;
    }
}
