package com.taldevex.app.purchase_sell_stock.contact;

import com.taldevex.app.util.PingYinUtil;

import java.io.Serializable;

/**
 * One phone contact: number, name, the name's pinyin with each syllable capitalised (e.g. 张三 →
 * "ZhangSan", the form the vendor picker's initials search reads) and the contact's id on the
 * phone.
 */
public class LocalContact implements Serializable {
	private static final long serialVersionUID = 1L;

	private String number;
	private String name;
	private String pinyin;
	private String contactId;

	/** A null pinyin is made from the name. */
	public LocalContact(String number, String name, String pinyin, String contactId) {
		this.number = number;
		this.name = name;
		this.pinyin = pinyin == null ? toPinyin(name) : pinyin;
		this.contactId = contactId;
	}

	/** Each Chinese character becomes its pinyin with the first letter upper case; other characters stay. */
	public static String toPinyin(String name) {
		if (name == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : name.trim().toCharArray()) {
			String py = PingYinUtil.getPingYin(String.valueOf(c));
			if (py.length() > 1 || !py.equals(String.valueOf(c))) {
				sb.append(Character.toUpperCase(py.charAt(0))).append(py.substring(1));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public String getNumber() {
		return number;
	}

	public String getName() {
		return name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getContactId() {
		return contactId;
	}
}
