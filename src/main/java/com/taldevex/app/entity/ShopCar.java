/*
 * Represents one seller's group in a shopping cart: seller and shop details, a selected flag and
 * the list of goods taken from that shop. Apart from accessors it offers a clone that copies the
 * fields shallowly and a toString that also prints every goods entry through the list's own
 * toString.
 */
package com.taldevex.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 购物车中的商家实体
 */
public class ShopCar implements Serializable, Cloneable{

	private static final long serialVersionUID = 8024838695948903373L;
	private String id;
	private String userid;
	private String sellerid;
	private String shopname;
	private String shopno;
	private String headPhoto;
	// 该商家是否被选中
	private boolean isShopChecked = false;
	/**
	 * Stored and returned as the same list reference; null until setShoppingGoods is called, and
	 * then toString prints "shoppingGoods=null".
	 */
	private ArrayList<Goods> shoppingGoods;

	private String sellerPhoneNo;
	private String sellerName;
	private String emUserId;

	public String getEmUserId() {
		return emUserId;
	}
	public void setEmUserId(String emUserId) {
		this.emUserId = emUserId;
	}
	public String getSellerPhoneNo() {
		return sellerPhoneNo;
	}
	public void setSellerPhoneNo(String sellerPhoneNo) {
		this.sellerPhoneNo = sellerPhoneNo;
	}
	public String getSellerName() {
		return sellerName;
	}
	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}
	public boolean isShopChecked() {
		return isShopChecked;
	}
	/**
	 * The accessor pair drops the "is" prefix of the field, giving the boolean bean property
	 * shopChecked.
	 */
	public void setShopChecked(boolean isShopChecked) {
		this.isShopChecked = isShopChecked;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getSellerid() {
		return sellerid;
	}
	public void setSellerid(String sellerid) {
		this.sellerid = sellerid;
	}
	public String getShopname() {
		return shopname;
	}
	public void setShopname(String shopname) {
		this.shopname = shopname;
	}
	public String getShopno() {
		return shopno;
	}
	public void setShopno(String shopno) {
		this.shopno = shopno;
	}
	public String getHeadPhoto() {
		return headPhoto;
	}
	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}
	public ArrayList<Goods> getShoppingGoods() {
		return shoppingGoods;
	}
	public void setShoppingGoods(ArrayList<Goods> shoppingGoods) {
		this.shoppingGoods = shoppingGoods;
	}
	
	/**
	 * Static, so it reads no instance state and only returns the fixed serialization number.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	@Override
	public ShopCar clone() {
		ShopCar cart = null;
		try {
			cart = (ShopCar) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return cart;
	}
	@Override
	public String toString() {
		return "ShopCar{" +
				"id='" + id + '\'' +
				", userid='" + userid + '\'' +
				", sellerid='" + sellerid + '\'' +
				", shopname='" + shopname + '\'' +
				", shopno='" + shopno + '\'' +
				", headPhoto='" + headPhoto + '\'' +
				", isShopChecked=" + isShopChecked +
				", shoppingGoods=" + shoppingGoods +
				", sellerPhoneNo='" + sellerPhoneNo + '\'' +
				", sellerName='" + sellerName + '\'' +
				", emUserId='" + emUserId + '\'' +
				'}';
	}
}
