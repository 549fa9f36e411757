/*
 * Each property is a plain get/set pair with no logic, so any given source fills only some of them
 * and the rest stay null, 0 or false. The fields cover ids, shop and seller text, images, notes
 * and message text, times kept both as Strings and as a Date, colour and size, six prices as
 * doubles, int status codes and counts, an image list and a check flag. Being Serializable, a row
 * can be put whole into an Intent or Bundle.
 */
package com.taldevex.app.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/** Goods: a seller's article, as a list row, a cart line or an order line. */
public class Goods implements Serializable {
    /**
     * Fixed so Java serialization does not derive an id from the field list, which in a class with
     * this many fields would change whenever one is added or removed.
     */
    private static final long serialVersionUID = 1L;
    /**
     * id and goodid are separate strings, as are userId and sellerId, and imageName and goodImage;
     * nothing here links either member of a pair to the other, so read the one your data source
     * fills.
     */
    private String id;
    private String goodid;
    private String goodno;
    private String userId;
    private String sellerId;
    private String goodName;
    private String shopName;
    private String headPhoto;
    private String shopInfo;
    private String imageName;
    private String goodImage;
    private String notes;
    private String message;
    /**
     * messageDateFormat, pushDate, pushDateTime and howlong are Strings used as received; only
     * lastDate is a Date.
     */
    private String messageDateFormat;
    private String pushDate;
    private String pushDateTime;
    private String regPhoneno;
    /**
     * colorType and color are separate fields, each set and read on its own with no link between
     * them.
     */
    private String colorType;
    private String measure;
    private String color;
    private String howlong;
    private String sort;
    private String vendorName;
    /**
     * A mutable Date handed out by reference, so changing the returned object changes this row.
     */
    private Date lastDate;
    /**
     * Prices are doubles with binary rounding: a price of 0.1 times a buyNum of 3 gives
     * 0.30000000000000004, unlike the exact BigDecimal amounts in DetailBilling.
     */
    private double price;
    private double vipPrice;
    private double costPrice;
    private double priceToPay;
    /**
     * minPrice and maxPrice are independent fields; nothing here keeps minPrice at or below
     * maxPrice or keeps price between them.
     */
    private double minPrice;
    private double maxPrice;
    private int friendType;
    private int status;
    /**
     * status and valid are plain int codes whose meanings are not defined here; both read 0 when
     * unset.
     */
    private int valid;
    /**
     * buyNum, buyCount, readCount, unReadCount and totalStore are ints that read 0 when unset, and
     * nothing here keeps readCount and unReadCount consistent or stops the counts from going
     * negative.
     */
    private int buyNum;
    private int buyCount;
    private int readCount;
    private int unReadCount;
    private int totalStore;
    /**
     * Declared as List, so any List implementation fits, unlike the ArrayList field in
     * BuyerGoodsInfoByUserid; it stays null until set.
     */
    private List<BuyerImageList> imageList;
    /**
     * Starts false on each new row and changes only through setChecked.
     */
    private boolean checked;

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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(String shopInfo) {
        this.shopInfo = shopInfo;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getGoodImage() {
        return goodImage;
    }

    public void setGoodImage(String goodImage) {
        this.goodImage = goodImage;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessageDateFormat() {
        return messageDateFormat;
    }

    public void setMessageDateFormat(String messageDateFormat) {
        this.messageDateFormat = messageDateFormat;
    }

    public String getPushDate() {
        return pushDate;
    }

    public void setPushDate(String pushDate) {
        this.pushDate = pushDate;
    }

    public String getPushDateTime() {
        return pushDateTime;
    }

    public void setPushDateTime(String pushDateTime) {
        this.pushDateTime = pushDateTime;
    }

    public String getRegPhoneno() {
        return regPhoneno;
    }

    public void setRegPhoneno(String regPhoneno) {
        this.regPhoneno = regPhoneno;
    }

    public String getColorType() {
        return colorType;
    }

    public void setColorType(String colorType) {
        this.colorType = colorType;
    }

    public String getMeasure() {
        return measure;
    }

    public void setMeasure(String measure) {
        this.measure = measure;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getHowlong() {
        return howlong;
    }

    public void setHowlong(String howlong) {
        this.howlong = howlong;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public Date getLastDate() {
        return lastDate;
    }

    public void setLastDate(Date lastDate) {
        this.lastDate = lastDate;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(double vipPrice) {
        this.vipPrice = vipPrice;
    }

    public double getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(double costPrice) {
        this.costPrice = costPrice;
    }

    /**
     * priceToPay is its own stored value, not computed from price, vipPrice or buyNum.
     */
    public double getPriceToPay() {
        return priceToPay;
    }

    public void setPriceToPay(double priceToPay) {
        this.priceToPay = priceToPay;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(double minPrice) {
        this.minPrice = minPrice;
    }

    public double getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(double maxPrice) {
        this.maxPrice = maxPrice;
    }

    public int getFriendType() {
        return friendType;
    }

    public void setFriendType(int friendType) {
        this.friendType = friendType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public int getTotalStore() {
        return totalStore;
    }

    public void setTotalStore(int totalStore) {
        this.totalStore = totalStore;
    }

    public List<BuyerImageList> getImageList() {
        return imageList;
    }

    public void setImageList(List<BuyerImageList> imageList) {
        // Keeps the caller's list itself, so later edits to that list show through getImageList.
        this.imageList = imageList;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
