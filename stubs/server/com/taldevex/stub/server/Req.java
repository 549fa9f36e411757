package com.taldevex.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The parameters of one request (query and form body), a name possibly repeated. */
public class Req {
    public final String path;
    final Map<String, List<String>> params = new LinkedHashMap<>();

    Req(String path) {
        this.path = path;
    }

    void add(String key, String value) {
        params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    /** The parameter's first value, or null. */
    public String get(String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** Every value of the parameter (also "name[]" as loopj sends lists). */
    public List<String> all(String name) {
        List<String> out = new ArrayList<>();
        if (params.containsKey(name)) {
            out.addAll(params.get(name));
        }
        if (params.containsKey(name + "[]")) {
            out.addAll(params.get(name + "[]"));
        }
        return out;
    }

    /** The value, which must be there and not empty. */
    public String need(String name) throws BackendServer.Fail {
        String value = get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new BackendServer.Fail("2004", "请求报文参数缺失 " + name);
        }
        return value.trim();
    }

    public int getInt(String name, int fallback) {
        String value = get(name);
        try {
            return value == null || value.isEmpty() ? fallback : (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public double getDouble(String name, double fallback) {
        String value = get(name);
        try {
            return value == null || value.isEmpty() ? fallback : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Indexed rows sent as prefix[0].field, prefix[1].field, ...: one map per index, in order. */
    public List<Map<String, String>> rows(String prefix) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (int i = 0; ; i++) {
            String head = prefix + "[" + i + "].";
            Map<String, String> row = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : params.entrySet()) {
                if (e.getKey().startsWith(head) && !e.getValue().isEmpty()) {
                    row.put(e.getKey().substring(head.length()), e.getValue().get(0));
                }
            }
            if (row.isEmpty()) {
                return rows;
            }
            rows.add(row);
        }
    }
}
