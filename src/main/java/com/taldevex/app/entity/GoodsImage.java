/*
 * A serializable bean for one image of a goods article: its own id, the id of its article, a file
 * name, a URL and the head flag, with only accessors and no checks.
 */
package com.taldevex.app.entity;

import java.io.Serializable;

/** An image of a goods article; isHead 1 marks the main one. */
public class GoodsImage implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String goodid;
    private String imagename;
    private String url;
    /**
     * An int, so a new image is not the head one (0) until set to 1. The class keeps no rule
     * across images, so which image carries 1 is up to whoever sets the flags.
     */
    private int isHead;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodid() {
        return goodid;
    }

    public void setGoodid(String goodid) {
        this.goodid = goodid;
    }

    public String getImagename() {
        return imagename;
    }

    public void setImagename(String imagename) {
        this.imagename = imagename;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIsHead() {
        return isHead;
    }

    public void setIsHead(int isHead) {
        this.isHead = isHead;
    }
}
