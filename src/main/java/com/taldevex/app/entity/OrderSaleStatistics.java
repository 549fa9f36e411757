/*
 * Serializable sales summary for one seller: item total, money total, the length of the period in
 * days and a list of top-selling goods, all set from outside.
 */
package com.taldevex.app.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * @Description: 已售统计 
 */
public class OrderSaleStatistics implements Serializable {
	private static final long serialVersionUID = -3383702109049095002L;
	private String sellerId;// 卖家Id
	/**
	 * totalCount and dateCase are primitive ints that read 0 when unset, and no per-day average is
	 * computed here.
	 */
	private int totalCount;// 总计商品
	private BigDecimal totalAmount;// 总金额
	private int dateCase;// 时间段总时间【天】
	private List<OrderGoodSales> orderGoodSales;// 热销商品
	
	public String getSellerId() {
		return sellerId;
	}
	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public BigDecimal getTotalAmount() {
		return totalAmount;
	}
	public void setTotalAmount(BigDecimal totalAmount) {
		this.totalAmount = totalAmount;
	}
	public int getDateCase() {
		return dateCase;
	}
	public void setDateCase(int dateCase) {
		this.dateCase = dateCase;
	}
	public List<OrderGoodSales> getOrderGoodSales() {
		return orderGoodSales;
	}
	public void setOrderGoodSales(List<OrderGoodSales> orderGoodSales) {
		this.orderGoodSales = orderGoodSales;
	}
	/**
	 * Prints every field, with orderGoodSales expanded through each element's toString.
	 */
	@Override
	public String toString() {
		return "OrderSaleStatistics [sellerId=" + sellerId + ", totalCount="
				+ totalCount + ", totalAmount=" + totalAmount + ", dateCase="
				+ dateCase + ", orderGoodSales=" + orderGoodSales + "]";
	}
	
}
