/*
 * Serializable holder for one customer's name, phone number, id, amount owed and payment flags,
 * with a toString that prints every field.
 */
package com.taldevex.app.entity;

import java.io.Serializable;

public class CustomerList implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -5390775080906481909L;

	/**
	 * isPayOff and type are separate int flags that both default to 0, and nothing here keeps them
	 * in step.
	 */
	private int isPayOff;
    private String customerPhoneno;
    private String customerName;
	private String id;
    /**
     * A plain double, so the amount can carry binary rounding error, unlike the BigDecimal amounts
     * in the other entities.
     */
    private double arrearsAmount;
    private int type = 0;//0未付款 1已付款


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getArrearsAmount() {
		return arrearsAmount;
	}
    public void setArrearsAmount(double arrearsAmount) {
		this.arrearsAmount = arrearsAmount;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public int getIsPayOff() {
		return isPayOff;
	}
	public void setIsPayOff(int isPayOff) {
		this.isPayOff = isPayOff;
	}

	public String getCustomerPhoneno() {
		return customerPhoneno;
	}
	public void setCustomerPhoneno(String customerPhoneno) {
		this.customerPhoneno = customerPhoneno;
	}

	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
    @Override
    public String toString() {
        return "CustomerList{" +
                "isPayOff=" + isPayOff +
                ", customerPhoneno='" + customerPhoneno + '\'' +
                ", customerName='" + customerName + '\'' +
                ", id='" + id + '\'' +
                ", arrearsAmount=" + arrearsAmount +
                ", type=" + type +
                '}';
    }
}
