/*
 * A serializable bean with the URL and file name of the stored avatar. It has accessors only, and
 * both fields are null until set, so a missing avatar shows up as null rather than as an empty
 * string.
 */
package com.taldevex.app.entity;

import java.io.Serializable;

/** 微信头像: the WeChat avatar the server stored for a seller (seller/getWeiXinHeadImage.app). */
public class WeiXinHeadImage implements Serializable {
    private static final long serialVersionUID = 1L;
    private String photoUrl;
    private String photoName;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }
}
