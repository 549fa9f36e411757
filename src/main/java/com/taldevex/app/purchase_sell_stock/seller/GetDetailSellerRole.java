/*
 * Holds a seller's sales summary: the total, bill count and daily averages as strings, the paid
 * and owed amounts as floats, and a sales history nested from years to months to single bills.
 */
package com.taldevex.app.purchase_sell_stock.seller;

import java.io.Serializable;
import java.util.List;

/**
 * 获取详细的角色信息
 */
public class GetDetailSellerRole implements Serializable {
    /**
     * 总额
     */
    public String totalSaleAmount = "0";

    /**
     * 收款额
     */
    public float payAmount = 0;

    /**
     * 欠款额
     */
    public float arrearsAmount = 0f;
    /**
     * 收款额占比
     */
    public String payAmountProportion = "";

    /**
     * 欠款额占比
     */
    public String arrearsAmountProportion = "";

    /**
     * 以开单次额
     */
    public String countBilling = "0";
    /**
     * 日均开次
     */
    public String perDayBilling = "0";
    /**
     * 日均开额
     */
    public String perDayAmount = "0";

    /**
     * 某一天账单详情
     */
    public class Billing {
        /**
         * All bill fields, including the payable amount and the date, are strings, so any
         * arithmetic on them needs parsing first.
         */
        public String id;
        public String orderNo;
        public String amountPayAble;
        public int isPayOff;
        public String sellerId;
        public String buyerId;
        public String addDateFmt;
    }

    /**
     * 某年的的每个月
     */
    public class SaleMonthRecord {
        public String saleMonthAmount;
        public String saleMonthDate;
        public String saleMonthDateFmt;
        public List<Billing> billings;
    }

    /**
     * 每年
     */
    public class SaleYearRecord {
        public String saleYearDate;
        public String saleYearAmount;
        public String saleYearDateFmt;
        public List<SaleMonthRecord> saleMonthRecords;
    }

    /**
     * Root of the history tree, where each year holds its months and each month holds its bills;
     * it has no initializer, so it stays null until assigned.
     */
    public List<SaleYearRecord> saleYearRecords;

}
