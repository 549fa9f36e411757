package com.taldevex.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend server, which can't be had: a small HTTP server on a free port of
 * 127.0.0.1 that answers the app's ".app" paths from an in-memory store (see Store). Replies have the
 * backend's shape {"resultCode": "0000", "message": ..., "result": ...}; a failure carries another
 * resultCode and a message. Each area of the app registers its paths in its own *Api class. It also
 * serves the files it keeps and the app's static pages.
 */
public class BackendServer {
    /** Answers one request: returns the data for "result", or throws Fail. */
    public interface Handler {
        Object handle(Req req) throws Fail;
    }

    /** A failed request: the resultCode and message the app sees. */
    public static class Fail extends Exception {
        public final String code;

        public Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A successful answer with its own message (some screens read the message text). */
    public static class Reply {
        final Object data;
        final String message;

        public Reply(Object data, String message) {
            this.data = data;
            this.message = message;
        }
    }

    public static final String CONTEXT = "/ysbb/";
    /** The app's static pages (AboutWe), each only its title. */
    static final Map<String, String> PAGES = Map.of("statics/ysbb_HTML/about.html", "关于我们",
            "statics/ysbb_HTML/user_agreement.html", "用户协议", "statics/ysbb_HTML/FAQ/FAQ.html", "使用帮助",
            "statics/ysbb_HTML/express.html", "物流说明");
    static final Gson GSON = new GsonBuilder().setDateFormat("yyyyMMddHHmmss").serializeNulls().create();

    public final Store store = new Store();
    /** Uploaded files by their URL (see UploadReceiver). */
    public final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    private HttpServer http;
    private java.net.ServerSocket uploads;

    public BackendServer() {
        AccountApi.register(this);
        GoodsApi.register(this);
        SocialApi.register(this);
        OrderApi.register(this);
        BillingApi.register(this);
        WalletApi.register(this);
        CartApi.register(this);
        StaffApi.register(this);
        PushApi.register(this);
    }

    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Listens on a free port of 127.0.0.1, and takes uploads on another (see uploadHost()). */
    public BackendServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        uploads = new java.net.ServerSocket(0, 50, http.getAddress().getAddress());
        new UploadReceiver(uploads, this);
        http.createContext("/", this::serve);
        http.start();
        log("listening on " + baseUrl());
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        try {
            if (uploads != null) {
                uploads.close();
            }
        } catch (IOException ignored) {
        }
    }

    /** host:port of the image upload receiver (the app's upload setting). */
    public String uploadHost() {
        return "127.0.0.1:" + uploads.getLocalPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + CONTEXT;
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        path = path.startsWith(CONTEXT) ? path.substring(CONTEXT.length()) : path.substring(1);
        byte[] file = path.startsWith("files/") ? files.get(baseUrl() + path) : null;
        String page = PAGES.get(path);
        if (page != null) {
            file = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page + "</title></head><body><h1>" + page
                    + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
        }
        if (file != null) {
            ex.getResponseHeaders().set("Content-Type", page != null ? "text/html; charset=utf-8"
                    : path.endsWith(".png") ? "image/png" : "image/jpeg");
            ex.sendResponseHeaders(200, file.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(file);
            }
            return;
        }
        Req req = new Req(path);
        parse(ex.getRequestURI().getRawQuery(), req);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), req);
        }
        JsonObject out = new JsonObject();
        Handler handler = handlers.get(path);
        try {
            if (handler == null) {
                throw new Fail("1000", "bizCode 业务编码不存在: " + path);
            }
            Object result;
            synchronized (store) {
                result = handler.handle(req);
            }
            String message = "返回成功";
            if (result instanceof Reply) {
                message = ((Reply) result).message;
                result = ((Reply) result).data;
            }
            out.addProperty("resultCode", "0000");
            out.addProperty("message", message);
            out.add("result", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
        } catch (Fail f) {
            out.addProperty("resultCode", f.code);
            out.addProperty("message", f.getMessage());
        } catch (RuntimeException e) {
            out.addProperty("resultCode", "8000");
            out.addProperty("message", "服务器内部错误 " + e);
            e.printStackTrace();
        }
        log(path + " " + req.params + " -> " + out.get("resultCode").getAsString());
        byte[] bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void parse(String query, Req req) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            req.add(key, value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
