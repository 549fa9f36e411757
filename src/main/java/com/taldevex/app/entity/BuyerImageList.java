package com.taldevex.app.entity;

import java.io.Serializable;

/** An image of a goods article in a buyer's feed. */
public class BuyerImageList implements Serializable {
    private static final long serialVersionUID = 1L;
    private String imagename;

    public String getImagename() {
        return imagename;
    }

    public void setImagename(String imagename) {
        this.imagename = imagename;
    }
}
