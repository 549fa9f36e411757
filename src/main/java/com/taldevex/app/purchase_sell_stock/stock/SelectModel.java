/*
 * Represents a selectable contact or vendor entry with a pinyin key for initial-letter search.
 * equals and hashCode both rest only on telnum, so two entries with the same number are equal and
 * hash alike whatever their names, and telnum must be non-null.
 */
package com.taldevex.app.purchase_sell_stock.stock;

import com.taldevex.app.purchase_sell_stock.contact.LocalContact;

/**
 * 首字母选择搜索
 */
public class SelectModel {

	public String name;
	public String telnum;
	public String pinyin;
	public boolean isSelect;
	public String group;
	public String vendorId;
	public int type;
	
	
	/**
	 * When py is null the pinyin is derived from name, as a phone contact's is.
	 */
	public SelectModel(String name, String telnum, String py, String vendorId, int type) {
		this.name = name;
		this.telnum = telnum;
		this.type = type;
		this.vendorId = vendorId;
		if (py == null) {
			this.pinyin = LocalContact.toPinyin(name);
		} else {
			this.pinyin = py;
		}

	}

	@Override
	public boolean equals(Object o) {
		if(!(o instanceof SelectModel)){
			return false;
		}else{
			SelectModel other = (SelectModel)o;
			return telnum.equals(other.telnum);
		}
	}

	@Override
	public int hashCode() {
		return telnum.hashCode();
	}
}
