package com.taldevex.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    /** Indexed rows sent as prefix[i].field (indexes may skip): one map per index, in index order. */
    public List<Map<String, String>> rows(String prefix) {
        TreeMap<Integer, Map<String, String>> rows = new TreeMap<>();
        Pattern p = Pattern.compile(Pattern.quote(prefix) + "\\[(\\d+)\\]\\.(.+)");
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            Matcher m = p.matcher(e.getKey());
            if (m.matches() && !e.getValue().isEmpty()) {
                rows.computeIfAbsent(Integer.parseInt(m.group(1)), k -> new LinkedHashMap<>()).put(m.group(2), e.getValue().get(0));
            }
        }
        return new ArrayList<>(rows.values());
    }
}
