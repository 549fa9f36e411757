package com.taldevex.app.ui.customer.contact;

import java.io.Serializable;

/** A phone contact in the sorted list: its name and the letter it is filed under ("#" for others). */
public class SortModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
