/*
 * Stores one user's red-packet account as plain data: identifiers, an account string, three
 * balances held as double, a status and the last change time. Nothing is computed or checked here;
 * the setters accept any value, including negatives.
 */
package com.taldevex.app.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 
 * @ClassName: RedBag
 * @Description: 红包实体
 */
public class RedBag implements Serializable{

	private static final long serialVersionUID = -1310880487669140254L;
	private String id; // 主键id
	private String regid; // 用户id
	private String alipayAcc; // 支付宝帐号
	/**
	 * The balances are binary doubles, so a sum such as 0.1 + 0.2 gives 0.30000000000000004; round
	 * before display or comparison.
	 */
	private double balance; // 可用余额
	private double hbBalance; // 最新红包余额
	private double collectedBalance; // 已领取余额
	private double status; // 状态
	private Date lastDate; // 上次修改时间
	
	
	public double getHbBalance() {
		return hbBalance;
	}
	public void setHbBalance(double hbBalance) {
		this.hbBalance = hbBalance;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRegid() {
		return regid;
	}
	public void setRegid(String regid) {
		this.regid = regid;
	}
	public String getAlipayAcc() {
		return alipayAcc;
	}
	public void setAlipayAcc(String alipayAcc) {
		this.alipayAcc = alipayAcc;
	}
	public double getBalance() {
		return balance;
	}
	public void setBalance(double balance) {
		this.balance = balance;
	}
	public double getCollectedBalance() {
		return collectedBalance;
	}
	public void setCollectedBalance(double collectedBalance) {
		this.collectedBalance = collectedBalance;
	}
	public double getStatus() {
		return status;
	}
	public void setStatus(double status) {
		this.status = status;
	}
	/**
	 * Returns the stored Date object itself, so a caller that changes it changes this record too.
	 */
	public Date getLastDate() {
		return lastDate;
	}
	public void setLastDate(Date lastDate) {
		this.lastDate = lastDate;
	}
	@Override
	public String toString() {
		// hbBalance is printed last although it is declared right after balance.
		return "RedBag [id=" + id + ", regid=" + regid + ", alipayAcc=" + alipayAcc + ", balance="
				+ balance + ", collectedBalance=" + collectedBalance + ", status=" + status
				+ ", lastDate=" + lastDate + ", hbBalance=" + hbBalance + "]";
	}
	
}
