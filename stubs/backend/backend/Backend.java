// Stand-in for the app's server (not the real one): a small HTTP server on this machine. Tests and
// the start point the JVM's proxy setting (http.proxyHost / http.proxyPort) at it, so the app's
// requests to its fixed URLs, the image URLs and the ad server all reach it with no change to the
// code. It serves NetUtil's API from the data files in stubs/backend/data, encrypting each reply
// with DES as the app's DES class reads it, and keeps what the app sends (sessions, results, votes,
// comments, feedback, profiles) in memory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selbenor.iquiz.util.DESUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;

public class Backend {
    /** One API call: the request's parameters in, the reply's JSON out (Backend encrypts it). */
    public interface Api {
        JsonObject handle(Map<String, String> params) throws Exception;
    }

    /** A plain reply, for the ad server: content type and body as they are. */
    public interface Plain {
        String[] handle(Map<String, String> params) throws Exception;
    }

    private final HttpServer server;
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, Plain> plains = new HashMap<>();
    /** session -> device id */
    public final Map<String, String> sessions = new LinkedHashMap<>();
    /** every request, as "host/path?query", in order */
    public final List<String> hits = Collections.synchronizedList(new ArrayList<>());

    public final QuizApi quiz;
    public final QuestionApi question;
    public final TeaserApi teaser;
    public final MoreApi more;
    public final UserApi user;
    public final AdApi ad;

    /** Starts a backend on a free port of this machine and points the JVM's proxy at it. */
    public static Backend start() throws Exception {
        Backend b = new Backend();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(b.port()));
        return b;
    }

    private Backend() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        api("UserDevice/regUserDevice", p -> {
            String session = "s" + (sessions.size() + 1) + Long.toHexString(System.nanoTime());
            sessions.put(session, p.get("deviceid"));
            JsonObject data = new JsonObject();
            data.addProperty("xfsession", session);
            return ok(data);
        });
        quiz = new QuizApi(this);
        question = new QuestionApi(this);
        teaser = new TeaserApi(this);
        more = new MoreApi(this);
        user = new UserApi(this);
        ad = new AdApi(this);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Serves path (after app.example/Mobile//, e.g. "Quiz/quizList") with an encrypted JSON reply. */
    public void api(String path, Api api) {
        apis.put(path, api);
    }

    /** Serves host + path (e.g. "ads.example/mads.php") with a plain reply. */
    public void plain(String hostAndPath, Plain plain) {
        plains.put(hostAndPath, plain);
    }

    /** The session's device, or an exception when the session is unknown. */
    public String device(Map<String, String> params) {
        String device = sessions.get(params.get("xfsession"));
        if (device == null) {
            throw new IllegalArgumentException("unknown session");
        }
        return device;
    }

    /** {"status":1,"data":data} */
    public static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.add("data", data);
        return o;
    }

    /** Items of a 1-based page. */
    public static JsonArray page(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** Reads stubs/backend/data/NAME. */
    public static JsonObject data(String name) throws Exception {
        try (InputStream in = Files.newInputStream(Paths.get("stubs/backend/data", name))) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The reply as the app's DES class decrypts it. */
    public static String encrypt(String json) throws Exception {
        DESKeySpec keySpec = new DESKeySpec(new DESUtil().creat("").getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
        return Base64.getEncoder().encodeToString(cipher.doFinal(json.getBytes("UTF-8")));
    }

    private void serve(HttpExchange ex) {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() == null ? ex.getRequestHeaders().getFirst("Host") : uri.getHost();
            String path = uri.getRawPath();
            hits.add(host + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
            Map<String, String> params = new LinkedHashMap<>();
            parse(uri.getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            parse(new String(body, StandardCharsets.UTF_8), params);
            int api = path.indexOf("/Mobile//");
            byte[] out;
            String type;
            if (api >= 0 && apis.containsKey(path.substring(api + 9))) {
                out = encrypt(apis.get(path.substring(api + 9)).handle(params).toString()).getBytes("UTF-8");
                type = "text/plain; charset=utf-8";
            } else if (plains.containsKey(host + path)) {
                String[] reply = plains.get(host + path).handle(params);
                type = reply[0];
                out = reply[1].getBytes("UTF-8");
            } else if (path.endsWith(".png")) {
                out = png(path);
                type = "image/png";
            } else {
                send(ex, 404, "text/plain", "not found".getBytes());
                return;
            }
            send(ex, 200, type, out);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
            } catch (Exception ignored) {
            }
        }
    }

    /** A small solid PNG whose colour follows its name, for every image URL the data names. */
    private static byte[] png(String path) throws Exception {
        BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f)));
        g.fillRect(0, 0, 40, 40);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }

    private static void parse(String query, Map<String, String> params) throws Exception {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
