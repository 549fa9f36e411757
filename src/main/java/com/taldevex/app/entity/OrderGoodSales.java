/*
 * A serializable bean for one goods line in the sales statistics: name, normal and VIP price as
 * BigDecimal, the number bought and an image name. It has accessors only.
 */
package com.taldevex.app.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/** A goods line of the sold statistics (element of OrderSaleStatistics.orderGoodSales). */
public class OrderGoodSales implements Serializable {
    private static final long serialVersionUID = 1L;
    private String goodName;
    /**
     * The prices are separate values, and nothing here derives a line total. A user must compute
     * it, for example price 12.50 and buyNum 3 give price.multiply(BigDecimal.valueOf(3)) = 37.50.
     */
    private BigDecimal price;
    private BigDecimal vipPrice;
    /**
     * An int, 0 until set.
     */
    private int buyNum;
    private String imageName;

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

    public BigDecimal getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(BigDecimal vipPrice) {
        this.vipPrice = vipPrice;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
