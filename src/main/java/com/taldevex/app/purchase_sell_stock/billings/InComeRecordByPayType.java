/*
 * The income-record response for one payment channel. BillingPayActivity shows totalInComeAmount
 * as it came and replaces its list rows with billingPays on each successful request.
 */
package com.taldevex.app.purchase_sell_stock.billings;

import java.util.List;

/**
 *账户收入记录页面Bean
 */
public class InComeRecordByPayType {
    public String totalInComeAmount;
    public List<BillingPay> billingPays;

    public String getTotalInComeAmount() {
        return totalInComeAmount;
    }

    public void setTotalInComeAmount(String totalInComeAmount) {
        this.totalInComeAmount = totalInComeAmount;
    }

    public List<BillingPay> getBillingPays() {
        return billingPays;
    }

    public void setBillingPays(List<BillingPay> billingPays) {
        this.billingPays = billingPays;
    }
}
