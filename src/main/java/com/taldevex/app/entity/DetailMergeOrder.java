/*
 * Groups plain get/set properties: a MergeOrders object, the buyer's name, phone and address as
 * strings, an amount as BigDecimal with a time as Date, and sfWayId as a string. Being
 * Serializable, a whole detail can be put into an Intent or Bundle.
 */
package com.taldevex.app.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/** A buyer's merged order with its per-shop orders, buyer address and refund (order/detailMergeOrder.app). */
public class DetailMergeOrder implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Held by reference and null until set, so check it before reading its fields.
     */
    private MergeOrders appOrderMergeCenterCustom;
    private String buyerName;
    private String buyerPhone;
    private String buyerAddr;
    /**
     * A BigDecimal that stays null when no amount was set; compare with compareTo rather than
     * equals, which also weighs scale.
     */
    private BigDecimal tuikuanAmount;
    /**
     * A mutable Date handed out by reference, so changing the returned object changes this order.
     */
    private Date tuikuanTime;
    private String sfWayId;

    public MergeOrders getAppOrderMergeCenterCustom() {
        return appOrderMergeCenterCustom;
    }

    public void setAppOrderMergeCenterCustom(MergeOrders appOrderMergeCenterCustom) {
        this.appOrderMergeCenterCustom = appOrderMergeCenterCustom;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getBuyerPhone() {
        return buyerPhone;
    }

    public void setBuyerPhone(String buyerPhone) {
        this.buyerPhone = buyerPhone;
    }

    public String getBuyerAddr() {
        return buyerAddr;
    }

    public void setBuyerAddr(String buyerAddr) {
        this.buyerAddr = buyerAddr;
    }

    public BigDecimal getTuikuanAmount() {
        return tuikuanAmount;
    }

    public void setTuikuanAmount(BigDecimal tuikuanAmount) {
        this.tuikuanAmount = tuikuanAmount;
    }

    public Date getTuikuanTime() {
        return tuikuanTime;
    }

    public void setTuikuanTime(Date tuikuanTime) {
        this.tuikuanTime = tuikuanTime;
    }

    public String getSfWayId() {
        return sfWayId;
    }

    public void setSfWayId(String sfWayId) {
        this.sfWayId = sfWayId;
    }
}
