/*
 * A serializable bean for one colour/size variant of a goods article. It holds the ids and article
 * number, the colour, size, fabric and class name, the stock count, a cart count and a screen
 * flag. It has only plain getters and setters with no checks, so each field is exactly what the
 * last setter or deserializer stored.
 */
package com.taldevex.app.entity;

import java.io.Serializable;

/** One colour/size row of a goods article and its stock; openstatus is the row's expanded state on screen. */
public class GoodsFactor implements Serializable {
    /**
     * Fixed at 1 so that objects serialized before a compatible field change still deserialize;
     * changing it makes old serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String goodid;
    private String goodno;
    private String color;
    private String measure;
    private String fabric;
    private String className;
    /**
     * The stock of this colour/size. It is an int, so it is 0 until set and never null.
     */
    private int store;
    /**
     * The count of this row in the cart, kept apart from store; nothing here keeps it at or below
     * store. Like store, it is 0 until set.
     */
    private int cartNum;
    /**
     * It starts false, so a freshly built or deserialized-without-value row shows collapsed.
     */
    private boolean openstatus;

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

    public String getGoodno() {
        return goodno;
    }

    public void setGoodno(String goodno) {
        this.goodno = goodno;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getMeasure() {
        return measure;
    }

    public void setMeasure(String measure) {
        this.measure = measure;
    }

    public String getFabric() {
        return fabric;
    }

    public void setFabric(String fabric) {
        this.fabric = fabric;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getStore() {
        return store;
    }

    public void setStore(int store) {
        this.store = store;
    }

    public int getCartNum() {
        return cartNum;
    }

    public void setCartNum(int cartNum) {
        this.cartNum = cartNum;
    }

    public boolean isOpenstatus() {
        return openstatus;
    }

    public void setOpenstatus(boolean openstatus) {
        this.openstatus = openstatus;
    }
}
