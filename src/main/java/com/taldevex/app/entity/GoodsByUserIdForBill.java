/*
 * Serializable summary of one goods item for the bill screen: id, name, number and stock count,
 * with a toString that prints all four.
 */
package com.taldevex.app.entity;

import java.io.Serializable;

/**
 * Description: 账单-首页
 */
public class GoodsByUserIdForBill implements Serializable{

    private static final long serialVersionUID = -4290214278144695708L;
    private String id;
    private String goodname;
    /**
     * A primitive int, so the stock reads 0 when it was never set, which looks the same as a real
     * stock of zero.
     */
    private int store;//库存
    private String goodno;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodname() {
        return goodname;
    }

    public void setGoodname(String goodname) {
        this.goodname = goodname;
    }

    public int getStore() {
        return store;
    }

    public void setStore(int store) {
        this.store = store;
    }

    public String getGoodno() {
        return goodno;
    }

    public void setGoodno(String goodno) {
        this.goodno = goodno;
    }

    /**
     * String fields are wrapped in single quotes, while store is printed bare.
     */
    @Override
    public String toString() {
        return "GoodsByUserIdForBill{" +
                "id='" + id + '\'' +
                ", goodname='" + goodname + '\'' +
                ", store=" + store +
                ", goodno='" + goodno + '\'' +
                '}';
    }
}
