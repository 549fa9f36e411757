/*
 * The receivables response: the total owed as a display string and the list of Arrear entries.
 * Gson can fill the public fields directly by name.
 */
package com.taldevex.app.purchase_sell_stock.billings;

import java.util.List;

/**
 * 应收账款List
 */
public class FindArrearsBySellerId {
    public String totalArrearsAmount;
    public List<Arrear> arrearList;

    public String getTotalArrearsAmount() {
        return totalArrearsAmount;
    }

    public void setTotalArrearsAmount(String totalArrearsAmount) {
        this.totalArrearsAmount = totalArrearsAmount;
    }

    public List<Arrear> getArrearList() {
        return arrearList;
    }

    public void setArrearList(List<Arrear> arrearList) {
        this.arrearList = arrearList;
    }
}
