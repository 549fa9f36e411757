/*
 * Serializable record of several orders merged for one payment: buyer, order ids, merge number,
 * area and delivery ids, money amounts, payment type, status and the detailed Order list. Every
 * value is set from outside, no amount is computed or checked against another here, and toString
 * prints all nineteen fields.
 */
package com.taldevex.app.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.Arrays;
import java.util.List;

public class MergeOrders implements Serializable {

    private static final long serialVersionUID = 3330082691746461637L;
    private String id;
    private String buyerid;
    /**
     * orderids is a single string held apart from appShoppingOrderCustoms, and nothing here keeps
     * the two in step.
     */
    private String orderids;
    /**
     * A java.sql.Date, whose toString gives only yyyy-mm-dd.
     */
    private Date addDate;//加入日间
    private BigDecimal mergeNo;//合并号
    private String sfAreaId;//区域编号
    /**
     * All money fields are BigDecimal for exact amounts; equals on BigDecimal also compares scale,
     * so use compareTo when checking amounts.
     */
    private BigDecimal totalAmount;//订单总价
    private BigDecimal freight;//邮费(有订单中获取)
    /**
     * freight and finalFrfight are independent fields, and nothing here chooses between them.
     */
    private BigDecimal finalFrfight;//最终邮费(运费模板获取)
    private BigDecimal tradingFee;//钱包抵扣总和
    private BigDecimal hbReplace;//实付款总和
    /**
     * amountPay is stored as given; no method derives it from totalAmount, finalFrfight,
     * tradingFee or hbReplace.
     */
    private BigDecimal amountPay;//最终实际支付的金额
    /**
     * payType and status are boxed Short codes that stay null until they are set.
     */
    private Short payType;//支付方式
    private String shoppingAddrId;
    private Short status;
    private List<Order> appShoppingOrderCustoms;//合并订单的详情
    /**
     * The getter and setter hand over the same array reference, so a change made through either
     * one is seen by this object.
     */
    private String[] statusArr; //支付页状态编号
    private String sfWayId; //物流方式
    /**
     * A primitive int, so it reads 0 until set.
     */
    private int totalBuyNum; //购买数量

    public BigDecimal getFinalFrfight() {
        return finalFrfight;
    }

    public void setFinalFrfight(BigDecimal finalFrfight) {
        this.finalFrfight = finalFrfight;
    }

    public int getTotalBuyNum() {
        return totalBuyNum;
    }

    public void setTotalBuyNum(int totalBuyNum) {
        this.totalBuyNum = totalBuyNum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBuyerid() {
        return buyerid;
    }

    public void setBuyerid(String buyerid) {
        this.buyerid = buyerid;
    }

    public String getOrderids() {
        return orderids;
    }

    public void setOrderids(String orderids) {
        this.orderids = orderids;
    }

    public Date getAddDate() {
        return addDate;
    }

    public void setAddDate(Date addDate) {
        this.addDate = addDate;
    }

    public BigDecimal getMergeNo() {
        return mergeNo;
    }

    public void setMergeNo(BigDecimal mergeNo) {
        this.mergeNo = mergeNo;
    }

    public String getSfAreaId() {
        return sfAreaId;
    }

    public void setSfAreaId(String sfAreaId) {
        this.sfAreaId = sfAreaId;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getFreight() {
        return freight;
    }

    public void setFreight(BigDecimal freight) {
        this.freight = freight;
    }

    public BigDecimal getTradingFee() {
        return tradingFee;
    }

    public void setTradingFee(BigDecimal tradingFee) {
        this.tradingFee = tradingFee;
    }

    public BigDecimal getHbReplace() {
        return hbReplace;
    }

    public void setHbReplace(BigDecimal hbReplace) {
        this.hbReplace = hbReplace;
    }

    public BigDecimal getAmountPay() {
        return amountPay;
    }

    public void setAmountPay(BigDecimal amountPay) {
        this.amountPay = amountPay;
    }

    public Short getPayType() {
        return payType;
    }

    public void setPayType(Short payType) {
        this.payType = payType;
    }

    public String getShoppingAddrId() {
        return shoppingAddrId;
    }

    public void setShoppingAddrId(String shoppingAddrId) {
        this.shoppingAddrId = shoppingAddrId;
    }

    public Short getStatus() {
        return status;
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    public List<Order> getAppShoppingOrderCustoms() {
        return appShoppingOrderCustoms;
    }

    /**
     * The list reference is stored as passed, and the Order elements supply their own toString
     * output.
     */
    public void setAppShoppingOrderCustoms(List<Order> appShoppingOrderCustoms) {
        this.appShoppingOrderCustoms = appShoppingOrderCustoms;
    }

    public String[] getStatusArr() {
        return statusArr;
    }

    public void setStatusArr(String[] statusArr) {
        this.statusArr = statusArr;
    }

    public String getSfWayId() {
        return sfWayId;
    }

    public void setSfWayId(String sfWayId) {
        this.sfWayId = sfWayId;
    }

    /**
     * statusArr goes through Arrays.toString because an array's own toString shows only its type
     * and hash; e.g. {"1","2"} prints as [1, 2].
     */
    @Override
    public String toString() {
        return "MergeOrders{" +
                "id='" + id + '\'' +
                ", buyerid='" + buyerid + '\'' +
                ", orderids='" + orderids + '\'' +
                ", addDate=" + addDate +
                ", mergeNo=" + mergeNo +
                ", sfAreaId='" + sfAreaId + '\'' +
                ", totalAmount=" + totalAmount +
                ", freight=" + freight +
                ", finalFrfight=" + finalFrfight +
                ", tradingFee=" + tradingFee +
                ", hbReplace=" + hbReplace +
                ", amountPay=" + amountPay +
                ", payType=" + payType +
                ", shoppingAddrId='" + shoppingAddrId + '\'' +
                ", status=" + status +
                ", appShoppingOrderCustoms=" + appShoppingOrderCustoms +
                ", statusArr=" + Arrays.toString(statusArr) +
                ", sfWayId='" + sfWayId + '\'' +
                ", totalBuyNum=" + totalBuyNum +
                '}';
    }
}
