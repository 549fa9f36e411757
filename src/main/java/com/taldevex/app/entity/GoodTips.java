package com.taldevex.app.entity;

import java.io.Serializable;

/** The seller's tip on a goods article. */
public class GoodTips implements Serializable {
    private static final long serialVersionUID = 1L;
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
