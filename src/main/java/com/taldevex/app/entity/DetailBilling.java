/*
 * Models one offline bill's detail in three layers: a header with totals and amounts, a list of
 * payment ways, and per-article summary rows that each hold their colour/size lines. Every nested
 * type is static and Serializable, so each can be serialized as part of the outer object. Money is
 * BigDecimal throughout, while the header's time is a String. toString prints only the status, the
 * order number and the list sizes.
 */
package com.taldevex.app.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 线下单（开单）详情，billing/detailBilling.app 的返回：单头、客户、支付方式和按商品汇总的货品行。
 * status: 0 未付款, 1 欠款, 2 已完成。payType: 1 支付宝, 2 微信, 3 刷卡, 4 转账, 5 现金。
 */
public class DetailBilling implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Primitive, so an unset status reads 0, the same as the unpaid code in the class comment.
     */
    private int status;
    private AppBillingCustom appBillingCustom;
    private CustomerList appCustomer;
    /**
     * Both lists stay null until set, and the getters hand back the stored list itself.
     */
    private List<BillingPays> billingPays;
    private List<BillingGoodQueryVos> billingGoodQueryVos;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public AppBillingCustom getAppBillingCustom() {
        return appBillingCustom;
    }

    public void setAppBillingCustom(AppBillingCustom appBillingCustom) {
        this.appBillingCustom = appBillingCustom;
    }

    public CustomerList getAppCustomer() {
        return appCustomer;
    }

    public void setAppCustomer(CustomerList appCustomer) {
        this.appCustomer = appCustomer;
    }

    public List<BillingPays> getBillingPays() {
        return billingPays;
    }

    public void setBillingPays(List<BillingPays> billingPays) {
        this.billingPays = billingPays;
    }

    public List<BillingGoodQueryVos> getBillingGoodQueryVos() {
        return billingGoodQueryVos;
    }

    public void setBillingGoodQueryVos(List<BillingGoodQueryVos> billingGoodQueryVos) {
        this.billingGoodQueryVos = billingGoodQueryVos;
    }

    @Override
    public String toString() {
        // A missing header prints orderNo=null, and a missing list prints 0, the same as an empty
        // one. With status 1, order number A1, two pay rows and no goods list, the result is
        // DetailBilling{status=1, orderNo=A1, billingPays=2, billingGoodQueryVos=0}.
        return "DetailBilling{status=" + status
                + ", orderNo=" + (appBillingCustom == null ? null : appBillingCustom.getOrderNo())
                + ", billingPays=" + (billingPays == null ? 0 : billingPays.size())
                + ", billingGoodQueryVos=" + (billingGoodQueryVos == null ? 0 : billingGoodQueryVos.size())
                + "}";
    }

    /**
     * 单头：单号、开单时间、备注、件数、款数和金额。
     */
    public static class AppBillingCustom implements Serializable {
        private static final long serialVersionUID = 1L;

        private String id;
        private String orderNo;
        /**
         * The bill time is a String here, while ArrearsForSeller keeps addDate as a Date, so
         * sharing date handling between the two needs parsing.
         */
        private String addDate;
        private String notes;
        private String buyerId;
        /**
         * Primitive counts read 0 when unset, unlike the nullable Integer counts in
         * ArrearsForSeller.
         */
        private int totalBuyNum;
        private int totalKindNum;
        /**
         * BigDecimal amounts: compare with compareTo, since equals also checks scale and calls 0
         * and 0.00 different.
         */
        private BigDecimal amountPay;
        private BigDecimal arrearsAmount;
        private BigDecimal amountPayAble;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getAddDate() {
            return addDate;
        }

        public void setAddDate(String addDate) {
            this.addDate = addDate;
        }

        public String getNotes() {
            return notes;
        }

        public void setNotes(String notes) {
            this.notes = notes;
        }

        public String getBuyerId() {
            return buyerId;
        }

        public void setBuyerId(String buyerId) {
            this.buyerId = buyerId;
        }

        public int getTotalBuyNum() {
            return totalBuyNum;
        }

        public void setTotalBuyNum(int totalBuyNum) {
            this.totalBuyNum = totalBuyNum;
        }

        public int getTotalKindNum() {
            return totalKindNum;
        }

        public void setTotalKindNum(int totalKindNum) {
            this.totalKindNum = totalKindNum;
        }

        public BigDecimal getAmountPay() {
            return amountPay;
        }

        public void setAmountPay(BigDecimal amountPay) {
            this.amountPay = amountPay;
        }

        /** 欠款额；没有欠款时为 0，不为 null。 */
        public BigDecimal getArrearsAmount() {
            // Lets callers test or add the arrears without a null check: for a header whose field
            // was never set, getArrearsAmount().signum() gives 0 instead of throwing.
            return arrearsAmount == null ? BigDecimal.ZERO : arrearsAmount;
        }

        public void setArrearsAmount(BigDecimal arrearsAmount) {
            this.arrearsAmount = arrearsAmount;
        }

        public BigDecimal getAmountPayAble() {
            // Unlike getArrearsAmount, this getter and getAmountPay return null when unset.
            return amountPayAble;
        }

        public void setAmountPayAble(BigDecimal amountPayAble) {
            this.amountPayAble = amountPayAble;
        }
    }

    /**
     * 一种支付方式。
     */
    public static class BillingPays implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * An Integer, so a row without a code reads null; unboxing it into an int, as a switch on
         * it does, then throws NullPointerException.
         */
        private Integer payType;

        public Integer getPayType() {
            return payType;
        }

        public void setPayType(Integer payType) {
            this.payType = payType;
        }
    }

    /**
     * 一种商品的汇总行，带它的各个颜色/尺码行。imageName 为图片地址。
     */
    public static class BillingGoodQueryVos implements Serializable {
        private static final long serialVersionUID = 1L;

        private String goodName;
        /**
         * BigDecimal keeps line totals exact: a price of 12.50 multiplied by 3 gives exactly
         * 37.50.
         */
        private BigDecimal price;
        /**
         * sumBuyNum and sumAmount are stored as given; nothing here checks them against the
         * billingGoods lines or the price.
         */
        private int sumBuyNum;
        private BigDecimal sumAmount;
        private String imageName;
        /**
         * Stays null until set, so a summary row may carry no colour/size lines.
         */
        private List<BillingGoods> billingGoods;

        public String getGoodName() {
            return goodName;
        }

        public void setGoodName(String goodName) {
            this.goodName = goodName;
        }

        public BigDecimal getPrice() {
            return price;
        }

        public void setPrice(BigDecimal price) {
            this.price = price;
        }

        public int getSumBuyNum() {
            return sumBuyNum;
        }

        public void setSumBuyNum(int sumBuyNum) {
            this.sumBuyNum = sumBuyNum;
        }

        public BigDecimal getSumAmount() {
            return sumAmount;
        }

        public void setSumAmount(BigDecimal sumAmount) {
            this.sumAmount = sumAmount;
        }

        public String getImageName() {
            return imageName;
        }

        public void setImageName(String imageName) {
            this.imageName = imageName;
        }

        public List<BillingGoods> getBillingGoods() {
            return billingGoods;
        }

        public void setBillingGoods(List<BillingGoods> billingGoods) {
            this.billingGoods = billingGoods;
        }

        /**
         * 一个颜色/尺码的购买数量。
         */
        public static class BillingGoods implements Serializable {
            private static final long serialVersionUID = 1L;

            private String colorType;
            private String measure;
            /**
             * Primitive, so an unset count reads 0.
             */
            private int buyNum;

            public String getColorType() {
                return colorType;
            }

            public void setColorType(String colorType) {
                this.colorType = colorType;
            }

            public String getMeasure() {
                return measure;
            }

            public void setMeasure(String measure) {
                this.measure = measure;
            }

            public int getBuyNum() {
                return buyNum;
            }

            public void setBuyNum(int buyNum) {
                this.buyNum = buyNum;
            }
        }
    }
}
