/*
 * Carries one balance or arrival history entry as four get/set properties, with the amount as a
 * double and the time as a Date.
 */
package com.taldevex.app.entity;

import java.io.Serializable;
import java.util.Date;

/** 余额/到账记录: one row of queryBalOrIntoAccHistory.app (billType 1/3 income for a seller, 4/3 for a buyer). */
public class BalanceAndArrival implements Serializable {
    private static final long serialVersionUID = 1L;
    private String notes;
    private Date addDate;
    /**
     * A plain int code that reads 0 when unset; the class comment lists which codes count as
     * income for each side.
     */
    private int billType;
    private double amount;

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Date getAddDate() {
        return addDate;
    }

    public void setAddDate(Date addDate) {
        this.addDate = addDate;
    }

    public int getBillType() {
        return billType;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
