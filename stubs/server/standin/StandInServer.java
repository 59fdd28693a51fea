/*
 * Stand-in for the app's data server (www.data-server.example) and image server
 * (www.image-server.example), which can't be had here. One small HTTP server on 127.0.0.1 that
 * the tests and the start run in-process. The JVM's http.proxyHost/http.proxyPort point the app's
 * HTTP at it, so a request line carries the whole URL; it serves <folder>/<host>/<path>, and a
 * direct request /<host>/<path> the same file. php/STU/RSS/getAddData.php is answered for real
 * from <folder>/<host>/php/STU/RSS/timeline.json ({"<table>": [items...]}).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer implements HttpHandler {
    /** Items in one page of getAddData. */
    public static final int PAGE_SIZE = 10;
    private static final String ADD_DATA = "php/STU/RSS/getAddData.php";

    private final File folder;
    private final HttpServer server;

    private StandInServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Serves the folder and points the JVM's HTTP proxy settings at this server. */
    public static StandInServer start(File folder) throws IOException {
        StandInServer stub = new StandInServer(folder);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.port()));
        return stub;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getHost() != null ? uri.getHost() + uri.getPath() : uri.getPath().substring(1);
        byte[] body;
        try {
            if (path.endsWith(ADD_DATA)) {
                String dataFile = path.substring(0, path.length() - ADD_DATA.length()) + "php/STU/RSS/timeline.json";
                body = getAddData(new File(folder, dataFile), readForm(exchange)).getBytes(StandardCharsets.UTF_8);
            } else {
                body = Files.readAllBytes(new File(folder, path).toPath());
            }
        } catch (IOException | JSONException e) {
            body = null;
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            boolean image = path.endsWith(".png") || path.endsWith(".jpg");
            exchange.getResponseHeaders().set("Content-Type", image ? "image/png" : "text/plain; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
        }
        exchange.close();
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return form;
    }

    /**
     * The table's items, only those of the comma-joined oshimen sns_ids when given, page addCnt.
     */
    static String getAddData(File dataFile, Map<String, String> form) throws IOException, JSONException {
        JSONObject tables = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        JSONArray items = tables.optJSONArray(String.valueOf(form.get("tblName")));
        String oshimen = form.get("oshimen");
        List<String> names = oshimen == null || oshimen.isEmpty() ? null : Arrays.asList(oshimen.split(","));
        int from = Integer.parseInt(form.get("addCnt")) * PAGE_SIZE;
        JSONArray page = new JSONArray();
        for (int i = 0, matched = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (names != null && !names.contains(item.getString("sns_id"))) {
                continue;
            }
            if (matched >= from && matched < from + PAGE_SIZE) {
                page.put(item);
            }
            matched++;
        }
        return new JSONObject().put("Timeline", page).toString();
    }
}
