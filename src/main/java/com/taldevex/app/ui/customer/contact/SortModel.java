package com.taldevex.app.ui.customer.contact;

import java.io.Serializable;

/** A phone contact's number in the sorted list: its name, the number and the letter it is filed under ("#" for others). */
public class SortModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String sortLetters;
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
