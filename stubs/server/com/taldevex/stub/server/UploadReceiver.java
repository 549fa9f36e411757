/*
 * Serves one upload connection at a time on a daemon thread and stores the file only when the
 * posted token equals the one recorded for that key, unlike qiniu, whose upload host checks the
 * token's signature and upload policy.
 */
package com.taldevex.stub.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for qiniu's upload host: takes qiniu's form upload (multipart fields key, token, file)
 * for a key and token that goods/uploadToken.app handed out, and keeps the bytes, which the backend
 * then serves under the key (the file URL). A raw socket, because the qiniu SDK accepts only a reply
 * whose header is spelled exactly "X-Reqid" (the JDK's HttpServer rewrites it to "X-reqid").
 */
final class UploadReceiver implements Runnable {
    private final ServerSocket socket;
    private final BackendServer server;
    private int reqid;

    UploadReceiver(ServerSocket socket, BackendServer server) {
        this.socket = socket;
        this.server = server;
        Thread thread = new Thread(this, "upload-receiver");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try (Socket s = socket.accept()) {
                answer(s.getInputStream(), s.getOutputStream());
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    BackendServer.log("upload: " + e);
                }
            }
        }
    }

    private void answer(InputStream in, OutputStream out) throws IOException {
        Map<String, String> headers = new HashMap<>();
        for (String line = line(in); !line.isEmpty(); line = line(in)) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
        }
        if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        }
        byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
        String type = headers.getOrDefault("content-type", "");
        Map<String, byte[]> parts = parts(body, "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        String key = text(parts.get("key"));
        String token = text(parts.get("token"));
        byte[] file = parts.get("file");
        JsonObject reply = new JsonObject();
        int status = 200;
        synchronized (server.store) {
            JsonObject grant = server.store.first("uploads", "key", key);
            if (file == null || grant == null || !String.valueOf(token).equals(Store.text(grant, "token"))) {
                status = 401;
                reply.addProperty("error", "bad token");
            } else {
                server.files.put(key, file);
                grant.addProperty("size", file.length);
                reply.addProperty("key", key);
                // This hash is the hex of Java's array hash code, not the content etag that qiniu
                // returns as its hash, so it will not match hashes from the real service.
                reply.addProperty("hash", Integer.toHexString(java.util.Arrays.hashCode(file)));
            }
        }
        BackendServer.log("upload " + key + " (" + (file == null ? 0 : file.length) + " bytes) -> " + status);
        byte[] json = reply.toString().getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Unauthorized") + "\r\nContent-Type: application/json\r\n"
                + "X-Reqid: up" + (++reqid) + "\r\nContent-Length: " + json.length + "\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.US_ASCII));
        out.write(json);
        out.flush();
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                buf.write(b);
            }
        }
        return buf.toString(StandardCharsets.UTF_8);
    }

    private static String text(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** The multipart body's parts by their field name. */
    private static Map<String, byte[]> parts(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] mark = boundary.getBytes(StandardCharsets.US_ASCII);
        for (int at = find(body, mark, 0); at >= 0; ) {
            int next = find(body, mark, at + mark.length);
            if (next < 0) {
                break;
            }
            String part = new String(body, at, next - at, StandardCharsets.ISO_8859_1);
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head > 0 && name > 0 && name < head) {
                int from = at + head + 4;
                parts.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                        java.util.Arrays.copyOfRange(body, from, Math.max(from, next - 2)));
            }
            at = next;
        }
        return parts;
    }

    private static int find(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
