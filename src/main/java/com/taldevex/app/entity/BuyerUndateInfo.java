package com.taldevex.app.entity;

import java.io.Serializable;

/** 买家信息添加结果: answer of buyer/buyerInfoOperation.app with operateType 3 (the buyer's avatar). */
public class BuyerUndateInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String photoUrl;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
