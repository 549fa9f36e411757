package com.taldevex.app.purchase_sell_stock;

import java.io.Serializable;

/**
 * Gson binding for the workbench statistics response; field names must match the JSON keys.
 */
public class GetStaticsForWorkbench implements Serializable {
    private Statics statics;
    private TotalStatics totalStatics;

    public TotalStatics getTotalStatics() {
        return totalStatics;
    }

    public void setTotalStatics(TotalStatics totalStatics) {
        this.totalStatics = totalStatics;
    }

    public Statics getStatics() {
        return statics;
    }

    public void setStatics(Statics statics) {
        this.statics = statics;
    }

    /**
     * Non-static inner classes: Gson builds them reflectively with no outer instance, and none of
     * their code reads the outer instance.
     */
    public class TotalStatics{
        public String totalNum;
        public String goodkind;
        public String totalPrice;

        public String getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(String totalNum) {
            this.totalNum = totalNum;
        }

        public String getGoodkind() {
            return goodkind;
        }

        public void setGoodkind(String goodkind) {
            this.goodkind = goodkind;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }
    }

    /**
     * Groups the same statistics over three periods: today, this week and this month.
     */
    public class Statics{
        public staticsType today;
        public staticsType thisweek;
        public staticsType thismonth;
    }

    /**
     * The lowercase class name is matched only by type, so renaming it does not change the JSON
     * binding.
     */
    public class staticsType{
        public String orderNum;
        public String totalAmount;
        public String totalNum;
        public String totalProfit;

    }
}
