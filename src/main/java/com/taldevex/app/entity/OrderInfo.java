/*
 * A serializable bean for one order's detail. It holds the order as a nested
 * AppShoppingOrderCustom plus buyer name, phone, address and registered phone, and it adds
 * emUserId, nickName, sfWayId, total bought and the refund amount and time. AppShoppingOrderCustom
 * is an Order with one more field, an AppOrderDetailCustom holding a second status. So a status
 * can be read both as getAppShoppingOrderCustom().getStatus() and through
 * getAppOrderDetailCustom().getStatus(). Both nested classes are static, so they can be built
 * without an OrderInfo.
 */
package com.taldevex.app.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/** One order's detail with the buyer's address and the refund (order/shoppingOrderDetail.app). */
public class OrderInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Null until set, so each call chain through it, such as
     * getAppShoppingOrderCustom().getStatus(), needs a null check first.
     */
    private AppShoppingOrderCustom appShoppingOrderCustom;
    private String buyerName;
    private String buyerPhone;
    private String buyerAddr;
    private String buyerRegPhoneNo;
    /**
     * emUserId, nickName, sfWayId and totalBuyNum also exist on the nested order, because Order
     * has fields of the same names. This class keeps no link between the two copies.
     */
    private String emUserId;
    private String nickName;
    private String sfWayId;
    private int totalBuyNum;
    /**
     * A BigDecimal that is null until set, as is tuikuanTime.
     */
    private BigDecimal tuikuanAmount;
    /**
     * The getter returns the held mutable Date, so changes to it reach this object.
     */
    private Date tuikuanTime;

    public AppShoppingOrderCustom getAppShoppingOrderCustom() {
        return appShoppingOrderCustom;
    }

    public void setAppShoppingOrderCustom(AppShoppingOrderCustom appShoppingOrderCustom) {
        this.appShoppingOrderCustom = appShoppingOrderCustom;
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

    public String getBuyerRegPhoneNo() {
        return buyerRegPhoneNo;
    }

    public void setBuyerRegPhoneNo(String buyerRegPhoneNo) {
        this.buyerRegPhoneNo = buyerRegPhoneNo;
    }

    public String getEmUserId() {
        return emUserId;
    }

    public void setEmUserId(String emUserId) {
        this.emUserId = emUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSfWayId() {
        return sfWayId;
    }

    public void setSfWayId(String sfWayId) {
        this.sfWayId = sfWayId;
    }

    public int getTotalBuyNum() {
        return totalBuyNum;
    }

    public void setTotalBuyNum(int totalBuyNum) {
        this.totalBuyNum = totalBuyNum;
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

    /** The order itself, with the state of its detail row. */
    public static class AppShoppingOrderCustom extends Order {
        /**
         * Each serializable class in the chain is versioned on its own, so this UID is separate
         * from Order's.
         */
        private static final long serialVersionUID = 1L;
        /**
         * Null until set, so a fresh instance has no detail row.
         */
        private AppOrderDetailCustom appOrderDetailCustom;

        public AppOrderDetailCustom getAppOrderDetailCustom() {
            return appOrderDetailCustom;
        }

        public void setAppOrderDetailCustom(AppOrderDetailCustom appOrderDetailCustom) {
            this.appOrderDetailCustom = appOrderDetailCustom;
        }
    }

    /** The order's detail row: its status (same codes as Order.status). */
    public static class AppOrderDetailCustom implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * A boxed Short that is null until set; unboxing it while null throws
         * NullPointerException.
         */
        private Short status;

        public Short getStatus() {
            return status;
        }

        public void setStatus(Short status) {
            this.status = status;
        }
    }
}
