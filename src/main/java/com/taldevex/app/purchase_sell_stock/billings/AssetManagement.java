/*
 * Holds the asset-management response that FundsMangerActivity receives as JSON. Its float
 * per-channel amounts feed the grid tiles, and its String totals are shown as text after a ¥ sign.
 */
package com.taldevex.app.purchase_sell_stock.billings;

/**
 * 资产管理页面数据
 */
public class AssetManagement {
    public String regId;
    public String sellerId;
    public String totalAmountPayAble;
    public float cashAmount;
    public float paypalAmount;
    public float payByCardAmount;
    public float alipayAmount;
    public float weixinAmount;
    public float arrearsAmount;
    public String hbAmount;
    public String balanceAmount;
    public String collectedBalanceAmount;

    @Override
    public String toString() {
        // Only four fields are rendered here, and each label is joined to its value with no
        // separator.
        return "regId"+regId+"sellerId"+sellerId+"totalAmountPayAble"+totalAmountPayAble+"cashAmount"+cashAmount;
    }
}
