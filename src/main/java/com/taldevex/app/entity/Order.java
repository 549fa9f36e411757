/*
 * A serializable, cloneable bean for an order. It holds ids and numbers, status, payment amounts
 * and methods, buyer and seller identities with shop details, notes, the add date and the list of
 * goods. Amounts appear both as BigDecimal (amountPay) and as boxed Double (totalAmount, freight,
 * finalFrfight). The wrapper-typed fields stay null until set, while the int fields start at 0.
 * OrderInfo.AppShoppingOrderCustom extends this class and so inherits its fields and clone.
 */
package com.taldevex.app.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/** An order of one buyer at one seller, with its goods lines. */
public class Order implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String orderId;
    private String orderNo;
    /**
     * Held as BigDecimal. Compare two of these with compareTo rather than equals, because equals
     * also compares scale, so 2.0 and 2.00 are not equal.
     */
    private BigDecimal mergeNo;
    /**
     * A boxed Short, so it is null until set. Unboxing it while null, as in a switch or in status
     * == 1, throws NullPointerException.
     */
    private Short status;
    private String sfWayId;
    /**
     * An exact decimal, unlike the Double amounts further down. Mixing the two needs a conversion
     * such as BigDecimal.valueOf(double).
     */
    private BigDecimal amountPay;
    private int totalBuyNum;
    /**
     * A boxed Boolean with three states: null until set, then true or false. A test like if
     * (getMultipleSeller()) throws while it is null.
     */
    private Boolean multipleSeller;
    private String nickName;
    private String headPhoto;
    private String shopName;
    private String shopImage;
    private String sellerId;
    private String buyerId;
    private String sellerPhoneNo;
    private String emUserId;
    private String notes;
    /**
     * java.util.Date is mutable, and the getter returns the held instance, so changing the
     * returned Date changes this order.
     */
    private Date addDate;
    /**
     * Held as one String; splitting it into several images is left to its reader.
     */
    private String goodImageArr;
    /**
     * The getter and setter pass the list itself, not a copy, so edits made through either side
     * show in this order.
     */
    private List<Goods> orderGoods;
    /**
     * A boxed Integer, null until set, unlike payMethod and payType below, which are ints that
     * start at 0.
     */
    private Integer expressType;
    private int payMethod;
    private int payType;
    /**
     * Boxed Doubles, null until set, so arithmetic on them while null throws NullPointerException
     * on unboxing.
     */
    private Double totalAmount;
    private Double freight;
    private Double finalFrfight;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public BigDecimal getMergeNo() {
        return mergeNo;
    }

    public void setMergeNo(BigDecimal mergeNo) {
        this.mergeNo = mergeNo;
    }

    public Short getStatus() {
        return status;
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    public String getSfWayId() {
        return sfWayId;
    }

    public void setSfWayId(String sfWayId) {
        this.sfWayId = sfWayId;
    }

    public BigDecimal getAmountPay() {
        return amountPay;
    }

    public void setAmountPay(BigDecimal amountPay) {
        this.amountPay = amountPay;
    }

    public int getTotalBuyNum() {
        return totalBuyNum;
    }

    public void setTotalBuyNum(int totalBuyNum) {
        this.totalBuyNum = totalBuyNum;
    }

    public Boolean getMultipleSeller() {
        return multipleSeller;
    }

    public void setMultipleSeller(Boolean multipleSeller) {
        this.multipleSeller = multipleSeller;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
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

    public String getShopImage() {
        return shopImage;
    }

    public void setShopImage(String shopImage) {
        this.shopImage = shopImage;
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public String getSellerPhoneNo() {
        return sellerPhoneNo;
    }

    public void setSellerPhoneNo(String sellerPhoneNo) {
        this.sellerPhoneNo = sellerPhoneNo;
    }

    public String getEmUserId() {
        return emUserId;
    }

    public void setEmUserId(String emUserId) {
        this.emUserId = emUserId;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Date getAddDate() {
        return addDate;
    }

    public void setAddDate(Date addDate) {
        this.addDate = addDate;
    }

    public String getGoodImageArr() {
        return goodImageArr;
    }

    public void setGoodImageArr(String goodImageArr) {
        this.goodImageArr = goodImageArr;
    }

    public List<Goods> getOrderGoods() {
        return orderGoods;
    }

    public void setOrderGoods(List<Goods> orderGoods) {
        this.orderGoods = orderGoods;
    }

    public Integer getExpressType() {
        return expressType;
    }

    public void setExpressType(Integer expressType) {
        this.expressType = expressType;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public Double getFreight() {
        return freight;
    }

    public void setFreight(Double freight) {
        this.freight = freight;
    }

    public Double getFinalFrfight() {
        return finalFrfight;
    }

    public void setFinalFrfight(Double finalFrfight) {
        this.finalFrfight = finalFrfight;
    }

    /** A shallow copy: the copy shares the goods list with this order. */
    @Override
    public Order clone() {
        // super.clone copies each field value as is. The copy therefore shares the same addDate
        // instance as well as the list, and changing that Date through either order shows in both.
        // The covariant return type spares callers a cast.
        try {
            return (Order) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so Object.clone does not throw here. The catch only
            // turns the checked exception into an error, so that clone needs no throws clause.
            throw new AssertionError(e);
        }
    }
}
