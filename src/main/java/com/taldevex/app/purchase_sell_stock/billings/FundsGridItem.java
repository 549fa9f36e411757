/*
 * A holder for one grid cell; it is not Serializable. The icon resource and name are fixed by the
 * constructor, and only the value can change later, through setValue.
 */
package com.taldevex.app.purchase_sell_stock.billings;

/**
 * 资产管理页面的一个格子：图标、名称（也用来分辨点击）和金额。
 */
public class FundsGridItem {
    private int iconRes;
    private String name;
    /**
     * A float, so it keeps about seven significant digits. For example, 12345678.9f is stored as
     * 12345679.
     */
    private float value;

    public FundsGridItem(int iconRes, String name, float value) {
        this.iconRes = iconRes;
        this.name = name;
        this.value = value;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
