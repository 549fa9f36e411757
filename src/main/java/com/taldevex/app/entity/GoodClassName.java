package com.taldevex.app.entity;

import java.io.Serializable;

/** A goods category (second level) of a shop or of a first-level sort. */
public class GoodClassName implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String classname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }
}
