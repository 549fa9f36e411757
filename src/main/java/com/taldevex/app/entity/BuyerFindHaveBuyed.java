/*
 * Holds one bought article as get/set properties: ids and display strings, the buy date kept as
 * text, a unit price as a double and a bought quantity as an int.
 */
package com.taldevex.app.entity;

import java.io.Serializable;

/** A goods article the buyer has bought. */
public class BuyerFindHaveBuyed implements Serializable {
    private static final long serialVersionUID = 1L;
    private String goodid;
    private String sellerId;
    private String goodName;
    private String shopName;
    private String headPhoto;
    private String goodImage;
    /**
     * Kept as a String, not a Date, so it is shown or parsed as given; nothing here checks its
     * format.
     */
    private String buyDate;
    /**
     * A double with binary rounding: a price of 0.1 times a buyNum of 3 gives 0.30000000000000004,
     * so a total computed from these two may carry a tiny error.
     */
    private double price;
    /**
     * A primitive int, so it reads 0 when never set rather than null.
     */
    private int buyNum;

    public String getGoodid() {
        return goodid;
    }

    public void setGoodid(String goodid) {
        this.goodid = goodid;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    public String getGoodImage() {
        return goodImage;
    }

    public void setGoodImage(String goodImage) {
        this.goodImage = goodImage;
    }

    public String getBuyDate() {
        return buyDate;
    }

    public void setBuyDate(String buyDate) {
        this.buyDate = buyDate;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }
}
