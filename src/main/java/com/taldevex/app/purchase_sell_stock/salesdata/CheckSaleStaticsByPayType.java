/*
 * Holds a total amount string and a list of orders, each carrying ids, an amount, date text, a
 * name and an int isPayOff.
 */
package com.taldevex.app.purchase_sell_stock.salesdata;

import java.util.List;

public class CheckSaleStaticsByPayType {
    public String totalAmount;
    public List<Order> orderList;

    /**
     * Order is a non-static inner class, so each instance belongs to an enclosing
     * CheckSaleStaticsByPayType.
     */
    public class Order {
        public String regid;
        public String orderId;
        public int isPayOff;
        public String amount;
        public String dateFmt;
        public String orderNo;
        public String name;
    }
}
