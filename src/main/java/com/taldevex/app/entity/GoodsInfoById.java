/*
 * Serializable bundle for one goods detail view: the seller, the goods rows, their factor and
 * image lists, the running counts and a separate emUserId string. Each part is stored as given, so
 * any list is null until it is set.
 */
package com.taldevex.app.entity;

import com.taldevex.app.ui.customer.User;

import java.io.Serializable;
import java.util.List;

/**
 * Description:
 * 商品详情实体类
 */
public class GoodsInfoById implements Serializable {

	private static final long serialVersionUID = -2539396104171382234L;

    /**
     * Reuses the User type that Dao stores locally, so a change to User affects both the database
     * table and this payload.
     */
    private User seller;
    private List<Goods> goodsInfo;
    private List<GoodsFactor> factorList;
    private List<GoodsImage> goodsImageList;
    private GoodsCount goodsCount;
    private String emUserId;

    public String getEmUserId() {
        return emUserId;
    }

    public void setEmUserId(String emUserId) {
        this.emUserId = emUserId;
    }

    public User getSeller() {
        return seller;
    }

    public void setSeller(User seller) {
        this.seller = seller;
    }

	public List<Goods> getGoodsInfo() {
		return goodsInfo;
	}

	public void setGoodsInfo(List<Goods> goodsInfo) {
		this.goodsInfo = goodsInfo;
	}

	public List<GoodsFactor> getFactorList() {
		return factorList;
	}

	public void setFactorList(List<GoodsFactor> factorList) {
		this.factorList = factorList;
	}
    
    /**
     * Static accessor for the serialVersionUID constant; it reads no instance state.
     */
    public static long getSerialversionuid() {
		return serialVersionUID;
	}

    public List<GoodsImage> getGoodsImageList() {
        return goodsImageList;
    }

    public void setGoodsImageList(List<GoodsImage> goodsImageList) {
        this.goodsImageList = goodsImageList;
    }

    public GoodsCount getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(GoodsCount goodsCount) {
        this.goodsCount = goodsCount;
    }

    /**
     * Nested objects and lists are printed with their own toString, so GoodsCount contributes its
     * bracketed form here.
     */
    @Override
    public String toString() {
        return "GoodsInfoById{" +
                "goodsInfo=" + goodsInfo +
                ", factorList=" + factorList +
                ", goodsImageList=" + goodsImageList +
                ", goodsCount=" + goodsCount +
                ", seller=" + seller +
                ", emUserId='" + emUserId + '\'' +
                '}';
    }
}
