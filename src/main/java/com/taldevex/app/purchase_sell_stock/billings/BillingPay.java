/*
 * A serializable bean for one income record. Four fields are public and read directly, and only
 * orderid goes through a getter and setter.
 */
package com.taldevex.app.purchase_sell_stock.billings;

import java.io.Serializable;

/**
 * 账户收入记录的一行（seller/inComeRecordByPayType.app 的 billingPays）：一笔按某种支付方式收到的款项。
 * 金额和日期按服务器发来的字符串原样显示；orderid 为所属订单的 id。
 */
public class BillingPay implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * These public fields are written and read with no accessor, so any code holding the object
     * can change them. Each one is null until set.
     */
    public String amount;
    public String addDate;
    public String orderNo;
    public String operatorName;
    private String orderid;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }
}
