/*
 * Carries a total amount and a debt, both as strings with no default.
 */
package com.taldevex.app.purchase_sell_stock.salesdata;

public class GetSalesStaticsTotal {
    public String totalAmount;
    public String debt;
}
