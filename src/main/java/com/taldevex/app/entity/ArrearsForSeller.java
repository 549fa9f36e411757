/*
 * Holds one unpaid bill row as plain get/set properties: three money amounts as BigDecimal, the
 * bill time as a Date and the counts as nullable Integer. Being Serializable, a row can be put
 * whole into an Intent or Bundle.
 */
package com.taldevex.app.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/** One unpaid offline bill (order) a seller holds against a buyer, as listed by billing/findArrearsForSeller.app; isCheck is kept on the client only (row checked for write-off). */
public class ArrearsForSeller implements Serializable {
    /**
     * A fixed id stops Java serialization from deriving one from the class's field list, so adding
     * or removing a field does not by itself make a stream written earlier unreadable.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String buyerId;
    private String orderNo;
    /**
     * BigDecimal keeps these amounts exact; compare them with compareTo, since equals also checks
     * scale and treats 5.0 and 5.00 as different.
     */
    private BigDecimal amountPayAble;
    private BigDecimal amountPay;
    private BigDecimal arrearsAmount;
    private Date addDate;
    /**
     * Integer rather than int, so these stay null when no count was set, and unboxing a null one
     * into an int throws NullPointerException.
     */
    private Integer totalKindNum;
    private Integer totalBuyNum;
    private String operatorName;
    /**
     * A primitive, so it reads 0 when never set.
     */
    private int userType;
    /**
     * Starts false for each new row; only setIsCheck changes it.
     */
    private boolean isCheck;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public BigDecimal getAmountPayAble() {
        return amountPayAble;
    }

    public void setAmountPayAble(BigDecimal amountPayAble) {
        this.amountPayAble = amountPayAble;
    }

    public BigDecimal getAmountPay() {
        return amountPay;
    }

    public void setAmountPay(BigDecimal amountPay) {
        this.amountPay = amountPay;
    }

    public BigDecimal getArrearsAmount() {
        return arrearsAmount;
    }

    public void setArrearsAmount(BigDecimal arrearsAmount) {
        this.arrearsAmount = arrearsAmount;
    }

    public Date getAddDate() {
        return addDate;
    }

    public void setAddDate(Date addDate) {
        this.addDate = addDate;
    }

    public Integer getTotalKindNum() {
        return totalKindNum;
    }

    public void setTotalKindNum(Integer totalKindNum) {
        this.totalKindNum = totalKindNum;
    }

    public Integer getTotalBuyNum() {
        return totalBuyNum;
    }

    public void setTotalBuyNum(Integer totalBuyNum) {
        this.totalBuyNum = totalBuyNum;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public boolean getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
