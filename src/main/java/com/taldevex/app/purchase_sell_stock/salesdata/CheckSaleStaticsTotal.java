/*
 * Holds three amount totals as strings, each starting at "0" until assigned.
 */
package com.taldevex.app.purchase_sell_stock.salesdata;

public class CheckSaleStaticsTotal {

    public String amountTotal = "0";
    public String amountPay = "0";
    public String amountDebt = "0";

}
