/*
 * A serializable bean for one receivable row: buyer id, customer name, amount owed and a search
 * key. It has plain accessors only.
 */
package com.taldevex.app.purchase_sell_stock.billings;

import java.io.Serializable;

/** 应收账款的一行（findArrearsBySellerId.app 的 arrearList）：某个客户的欠款总额；buyerId 为空表示散户，pinyinName 由客户端按名字算出，用于检索 */
public class Arrear implements Serializable {
    private static final long serialVersionUID = 1L;
    private String buyerId;
    private String customerName;
    /**
     * The amount is a String, not a number, so sorting or summing rows needs parsing first. In
     * plain string order "9" sorts after "100".
     */
    private String arrearsAmount;
    /**
     * Null until the client fills it; a search over rows should allow for that.
     */
    private String pinyinName;

    public String getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getArrearsAmount() {
        return arrearsAmount;
    }

    public void setArrearsAmount(String arrearsAmount) {
        this.arrearsAmount = arrearsAmount;
    }

    public String getPinyinName() {
        return pinyinName;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }
}
