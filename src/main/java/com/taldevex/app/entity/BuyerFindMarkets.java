/*
 * Describes one market for display and selection. It holds the market's id and name, a head photo,
 * a monthly count of new goods, an average price and free description text, each as a plain
 * get/set property.
 */
package com.taldevex.app.entity;

import java.io.Serializable;

/** 市场: one market a buyer can pick (id is the market's code, as MarketsMap takes it). */
public class BuyerFindMarkets implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String headPhoto;
    /**
     * Integer and Double wrappers, unlike the primitives in most other entities, so these read
     * null when unset, and unboxing them in arithmetic then throws NullPointerException.
     */
    private Integer totalNewGoodsNumMonth;
    private Double avgPrice;
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    public Integer getTotalNewGoodsNumMonth() {
        return totalNewGoodsNumMonth;
    }

    public void setTotalNewGoodsNumMonth(Integer totalNewGoodsNumMonth) {
        this.totalNewGoodsNumMonth = totalNewGoodsNumMonth;
    }

    public Double getAvgPrice() {
        return avgPrice;
    }

    public void setAvgPrice(Double avgPrice) {
        this.avgPrice = avgPrice;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
