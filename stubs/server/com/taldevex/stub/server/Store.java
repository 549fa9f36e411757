package com.taldevex.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The backend stand-in's memory: named tables of JSON records whose field names are those of the
 * app's entities (users, goods, orders, ...), and the SMS codes it has sent. Access is serialized by
 * the server.
 */
public class Store {
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1000;

    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public String newId() {
        return String.valueOf(++nextId);
    }

    /** Adds the record under a new "id" (unless it has one) and returns it. */
    public JsonObject insert(String table, JsonObject record) {
        if (!record.has("id") || record.get("id").isJsonNull()) {
            record.addProperty("id", newId());
        }
        table(table).add(record);
        return record;
    }

    public List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(table)) {
            if (test.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    /** The first record whose field has the value (compared as text), or null. */
    public JsonObject first(String table, String field, String value) {
        for (JsonObject o : table(table)) {
            if (value != null && value.equals(text(o, field))) {
                return o;
            }
        }
        return null;
    }

    /** Like first, but a missing record is a failure with the given message. */
    public JsonObject need(String table, String field, String value, String message) throws BackendServer.Fail {
        JsonObject o = first(table, field, value);
        if (o == null) {
            throw new BackendServer.Fail("1999", message);
        }
        return o;
    }

    public static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A new record from name/value pairs. */
    public static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            o.add((String) pairs[i], v instanceof JsonElement ? (JsonElement) v : BackendServer.GSON.toJsonTree(v));
        }
        return o;
    }

    public static double number(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsDouble();
    }

    /** Rows pageNum (from 1) of pageSize; everything when pageSize is 0. */
    public static <T> List<T> page(List<T> rows, int pageNum, int pageSize) {
        if (pageSize <= 0) {
            return rows;
        }
        int from = Math.max(0, (Math.max(pageNum, 1) - 1) * pageSize);
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + pageSize)));
    }

    /** Makes a 4-digit code for the phone, keeps it and prints it in place of sending an SMS. */
    public String sendSmsCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        BackendServer.log("SMS code for " + phone + ": " + code);
        return code;
    }

    /** Whether the code is the one sent to the phone; a right code also marks the phone verified. */
    public boolean checkSmsCode(String phone, String code) {
        boolean ok = code != null && code.equals(smsCodes.get(phone));
        if (ok) {
            verified.add(phone);
        }
        return ok;
    }

    /** Whether a right code for the phone has been shown (registration needs it). */
    public boolean isVerified(String phone) {
        return verified.contains(phone);
    }

    /** The last code sent to the phone (what its owner reads off the SMS). */
    public String smsCodeFor(String phone) {
        return smsCodes.get(phone);
    }
}
