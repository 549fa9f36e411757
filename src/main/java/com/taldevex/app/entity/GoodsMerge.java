/*
 * A serializable bean for one goods article in an order after its cart lines are merged. It holds
 * the article's ids and display fields, the seller and shop, the unit price, the totals and the
 * joined colour/size text. It computes nothing itself: every total and the factor text are put in
 * from outside through the setters.
 */
package com.taldevex.app.entity;

import java.io.Serializable;

/** One goods article of an order with its cart lines merged: total count, total price and the joined colour/size list. */
public class GoodsMerge implements Serializable {
    private static final long serialVersionUID = 1L;
    private String goodsId;
    private String goodImage;
    private String goodsInfo;
    private double unitPrice;
    private String headPhoto;
    private String shopName;
    private String sellerId;
    /**
     * An int, 0 until set; it is a sum over merged lines, not a per-line count.
     */
    private int totalNum;
    /**
     * A sum kept apart from unitPrice and totalNum. For example, 3 pieces at 20.0 should give
     * 60.0, but nothing here keeps the three fields consistent.
     */
    private double totalPrice;
    /**
     * A StringBuffer, so the colour/size text can be appended in place. The getter returns the
     * held buffer itself, so appending to what it returns changes this object. It is null until
     * set.
     */
    private StringBuffer factorList;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodImage() {
        return goodImage;
    }

    public void setGoodImage(String goodImage) {
        this.goodImage = goodImage;
    }

    public String getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(String goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public StringBuffer getFactorList() {
        return factorList;
    }

    public void setFactorList(StringBuffer factorList) {
        this.factorList = factorList;
    }
}
