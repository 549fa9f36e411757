/*
 * Holds one push message decoded from its JSON payload. The numeric type tells a receiver which
 * kind of event arrived, title and msg are display text, and params carries extra named values.
 */
package com.taldevex.app.receiver;

import java.io.Serializable;
import java.util.Map;

/** 透传消息: the getui payload JSON, e.g. {"type":13,"title":"…","msg":"…","params":{"orderId":"…"}}. */
public class PushModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private int type;
    private String title;
    private String msg;
    /**
     * Null until setParams is called, so a reader must check it before looking up keys; each value
     * is a plain Object and must be cast.
     */
    private Map<String,Object> params;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Map<String,Object> getParams() {
        return params;
    }

    public void setParams(Map<String,Object> params) {
        this.params = params;
    }
}
