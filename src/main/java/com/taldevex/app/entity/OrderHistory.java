/*
 * Serializable pair of a total amount and the list of past Order objects it covers; the total is
 * stored as given and is not summed from the list.
 */
package com.taldevex.app.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * @Description: 订单历史记录
 */
public class OrderHistory implements Serializable {
	private static final long serialVersionUID = 5357996734332600211L;
	/** 总金额 */
	private BigDecimal totalAmount;
	/** 历史订单列表 */
	private List<Order> appOrderForUserOrders;

	class AppOrderForUserOrders implements Serializable {
		
	}
	
	public BigDecimal getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(BigDecimal totalAmount) {
		this.totalAmount = totalAmount;
	}

	public List<Order> getAppOrderForUserOrders() {
		return appOrderForUserOrders;
	}

	public void setAppOrderForUserOrders(List<Order> appOrderForUserOrders) {
		this.appOrderForUserOrders = appOrderForUserOrders;
	}

	/**
	 * The list prints through each Order's own toString inside the brackets.
	 */
	@Override
    public String toString() {
		return "OrderHistory [totalAmount=" + totalAmount
				+ ", appOrderForUserOrders=" + appOrderForUserOrders + "]";
	}
}
