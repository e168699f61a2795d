// The CMS server replacement for tests and the start command: an HTTP server on 127.0.0.1 that
// answers each call of CTMediaCloudRequest (POST <base>/v2/<call>) by the app's protocol,
// {"state": true|false, "message": "...", "data": ...}. Its state lives in memory, seeded from
// the JSON files in stubs/server/seed; every reply is computed from that state and the request.
package com.drabetro.cms;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CmsServer {

    /** Answers one call with its data, or throws Refused with the message to send. */
    public interface Handler {
        Object handle(Request request) throws Refused;
    }

    public static class Refused extends Exception {
        public Refused(String message) {
            super(message);
        }
    }

    /** One call: its parameters, and the file of an upload. */
    public static class Request {
        public final Map<String, String> params = new HashMap<>();
        public byte[] file;

        public String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        public int getInt(String key, int defValue) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
    }

    public final JSONObject state = new JSONObject();
    /** Each call received, in order, by name. */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    /** Uploaded files by name, served at <base>files/<name>. */
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;
    private String baseUrl;

    public CmsServer() {
        File[] seeds = new File("stubs/server/seed").listFiles();
        if (seeds != null) {
            for (File seed : seeds) {
                try {
                    state.putAll(JSON.parseObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        MemberHandlers.register(this);
        EditAccountHandlers.register(this);
        StudyHandlers.register(this);
        WishHandlers.register(this);
        MineHandlers.register(this);
        TopicHandlers.register(this);
        IntegralHandlers.register(this);
        NewsHandlers.register(this);
    }

    public void register(String call, Handler handler) {
        handlers.put(call, handler);
    }

    /** Starts on the given port (0: a free one) and returns the API base to set as cms.api.url. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/v2/";
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String call = path.substring(path.lastIndexOf('/') + 1);
        if (path.contains("/files/")) {
            serveFile(exchange, call);
            return;
        }
        Request request = new Request();
        parse(exchange.getRequestURI().getRawQuery(), request);
        byte[] body = read(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            request.file = fileOf(body, type.substring(type.indexOf("boundary=") + 9));
        } else {
            parse(new String(body, StandardCharsets.UTF_8), request);
        }
        JSONObject reply = new JSONObject();
        Handler handler;
        synchronized (this) {
            calls.add(call);
            handler = handlers.get(call);
        }
        if (handler == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        try {
            Object data;
            synchronized (this) {
                data = handler.handle(request);
            }
            reply.put("state", true);
            reply.put("data", data);
        } catch (Refused refused) {
            reply.put("state", false);
            reply.put("message", refused.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        // The seed's file URLs name http://127.0.0.1/v2/: they are sent under this server's own base.
        byte[] bytes = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect)
                .replace("http://127.0.0.1/v2/", baseUrl).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Keeps an uploaded file and returns its URL; the name gets a number, so each URL is new. */
    public synchronized String storeFile(String name, byte[] bytes) {
        name = name + "_" + files.size() + ".png";
        files.put(name, bytes);
        return baseUrl + "files/" + name;
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = files.get(name);
        }
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static void parse(String form, Request request) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                request.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** The bytes of the first part of a multipart body. */
    private static byte[] fileOf(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n") + 4;
        int end = text.indexOf("\r\n--" + boundary, start);
        return text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    // ---- helpers for the handlers ----

    public synchronized JSONArray list(String key) {
        JSONArray array = state.getJSONArray(key);
        if (array == null) {
            array = new JSONArray();
            state.put(key, array);
        }
        return array;
    }

    /** The element of the list whose field has the value, or null. */
    public synchronized JSONObject find(String key, String field, String value) {
        for (Object item : list(key)) {
            JSONObject object = (JSONObject) item;
            if (value.equals(object.getString(field))) {
                return object;
            }
        }
        return null;
    }

    /** 1 when a sent title and content hold one of the seeded sensitive words, else 0. */
    public int sensitive(Request request) {
        String text = (request.get("title") + request.get("content")).toLowerCase();
        for (Object word : list("sensitive_words")) {
            if (text.contains((String) word)) {
                return 1;
            }
        }
        return 0;
    }

    public JSONObject member(Request request) throws Refused {
        JSONObject member = find("members", "memberid", request.get("memberid"));
        if (member == null) {
            throw new Refused("Please log in first");
        }
        return member;
    }

    /** Page `page` (from 1) of the items, `size` a page, with nextpage telling whether more follow. */
    public static JSONObject page(List<?> items, int page, int size) {
        int from = Math.min(items.size(), Math.max(0, (page - 1) * size));
        int to = Math.min(items.size(), from + size);
        JSONObject data = new JSONObject();
        data.put("lists", new JSONArray(new ArrayList<Object>(items.subList(from, to))));
        data.put("nextpage", to < items.size());
        data.put("total", items.size());
        return data;
    }
}
