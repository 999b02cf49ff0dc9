/*
 * Stand-in for the app's backend server (the API under /dunyahabar/public/ that app/ServerApi.java talks to), which
 * cannot be had here. A small working replacement on 127.0.0.1: JDK HttpServer and Gson, with the in-memory Store
 * seeded from data/seed.json and images served from data/images and from uploads.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class StandInServer {
    static final String BASE = "/dunyahabar/public/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    public static HttpServer start(int port, Path dataDir) throws IOException {
        Store store = new Store(dataDir);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", exchange -> handle(store, exchange));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        }));
        // The server's dispatcher thread inherits the daemon flag of the thread that starts it.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return server;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = start(port, Paths.get(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + BASE);
        Thread.currentThread().join();
    }

    private static void handle(Store store, HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith(BASE)) throw new Store.Fail(404);
            path = path.substring(BASE.length());
            byte[] in = ex.getRequestBody().readAllBytes();
            if (path.startsWith("image/")) {
                synchronized (store) {
                    body = store.image(path.substring(6));
                }
                String lower = path.toLowerCase();
                type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
            } else {
                Map<String, String> params = form(ex.getRequestURI().getRawQuery());
                List<byte[]> files = new ArrayList<>();
                String contentType = ex.getRequestHeaders().getFirst("Content-Type");
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
                if (contentType != null && contentType.startsWith("multipart/form-data") && m.find())
                    multipart(new String(in, ISO_8859_1), "--" + m.group(1), params, files);
                else
                    params.putAll(form(new String(in, UTF_8)));
                synchronized (store) {
                    JsonObject answer = store.handle(path, params, files);
                    body = GSON.toJson(answer).getBytes(UTF_8);
                }
            }
        } catch (Store.Fail f) {
            status = f.status;
            body = "{\"code\":0}".getBytes(UTF_8);
        } catch (IllegalArgumentException e) {
            status = 400;
            body = "{\"code\":0}".getBytes(UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = "{\"code\":0}".getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static Map<String, String> form(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null) return map;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            map.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
        return map;
    }

    /** Splits a multipart body (read as ISO-8859-1, one char per byte): text parts into fields, file parts in order. */
    private static void multipart(String all, String delimiter, Map<String, String> fields, List<byte[]> files) {
        int pos = all.indexOf(delimiter);
        while (pos >= 0 && !all.startsWith("--", pos + delimiter.length())) {
            int start = all.indexOf("\r\n", pos) + 2, next = all.indexOf("\r\n" + delimiter, start);
            if (start < 2 || next < 0) break;
            String part = all.substring(start, next);
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0) {
                String head = part.substring(0, split), content = part.substring(split + 4);
                String name = attribute(head, "name"), filename = attribute(head, "filename");
                if (filename != null) files.add(content.getBytes(ISO_8859_1));
                else if (name != null) fields.put(name, new String(content.getBytes(ISO_8859_1), UTF_8));
            }
            pos = next + 2;
        }
    }

    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
