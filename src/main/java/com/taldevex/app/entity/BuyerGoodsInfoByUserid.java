/*
 * Holds one feed article together with its seller's shop and its images as plain get/set
 * properties. Prices, times and descriptive fields are strings. Flags and counts are ints that
 * read 0 when unset, and the images come as an ArrayList of BuyerImageList. Being Serializable, a
 * whole row with its image list can be put into an Intent or Bundle in one piece.
 */
package com.taldevex.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** A goods article in a buyer's feed, with its seller's shop (userid is the seller). */
public class BuyerGoodsInfoByUserid implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String userid;
    private String shopName;
    private String shopPhoto;
    private String headPhoto;
    private String goodname;
    private String emUserId;
    private String mkShortName;
    private String shopNo;
    /**
     * howlong and messageDateFormat are Strings; this class holds no Date from which they could be
     * recomputed.
     */
    private String howlong;
    private String messageDateFormat;
    private String notes;
    private String fabric;
    private String imageName;
    private String userName;
    /**
     * color and measure are single strings here, whereas DetailBilling.BillingGoods keeps one
     * colour/size pair per line with its own count.
     */
    private String color;
    private String measure;
    /**
     * price and vipPrice are Strings here, unlike the doubles in Goods, so they must be parsed
     * before any arithmetic, and a non-numeric value makes Double.parseDouble throw
     * NumberFormatException.
     */
    private String price;
    private String vipPrice;
    private int friendType;
    /**
     * An int, not a boolean, so callers compare it against a number; it reads 0 when never set.
     */
    private int isBuyerFav;
    /**
     * status, buyNum and totalStore are primitives too and also read 0 when unset, so a real 0
     * cannot be told apart from a missing value.
     */
    private int status;
    private int buyNum;
    private int totalStore;
    /**
     * Declared as ArrayList, not List, so the setter accepts only an ArrayList; it stays null, not
     * empty, until set, so check for null before iterating.
     */
    private ArrayList<BuyerImageList> imageList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopPhoto() {
        return shopPhoto;
    }

    public void setShopPhoto(String shopPhoto) {
        this.shopPhoto = shopPhoto;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    public String getGoodname() {
        return goodname;
    }

    public void setGoodname(String goodname) {
        this.goodname = goodname;
    }

    public String getEmUserId() {
        return emUserId;
    }

    public void setEmUserId(String emUserId) {
        this.emUserId = emUserId;
    }

    public String getMkShortName() {
        return mkShortName;
    }

    public void setMkShortName(String mkShortName) {
        this.mkShortName = mkShortName;
    }

    public String getShopNo() {
        return shopNo;
    }

    public void setShopNo(String shopNo) {
        this.shopNo = shopNo;
    }

    public String getHowlong() {
        return howlong;
    }

    public void setHowlong(String howlong) {
        this.howlong = howlong;
    }

    public String getMessageDateFormat() {
        return messageDateFormat;
    }

    public void setMessageDateFormat(String messageDateFormat) {
        this.messageDateFormat = messageDateFormat;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getFabric() {
        return fabric;
    }

    public void setFabric(String fabric) {
        this.fabric = fabric;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(String vipPrice) {
        this.vipPrice = vipPrice;
    }

    public int getFriendType() {
        return friendType;
    }

    public void setFriendType(int friendType) {
        this.friendType = friendType;
    }

    public int getIsBuyerFav() {
        return isBuyerFav;
    }

    public void setIsBuyerFav(int isBuyerFav) {
        this.isBuyerFav = isBuyerFav;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getTotalStore() {
        return totalStore;
    }

    public void setTotalStore(int totalStore) {
        this.totalStore = totalStore;
    }

    public ArrayList<BuyerImageList> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<BuyerImageList> imageList) {
        // Stores the caller's list itself, so later changes to that list show through
        // getImageList.
        this.imageList = imageList;
    }
}
