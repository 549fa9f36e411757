/*
 * Holds one market's name and code. toString returns only the name, so an ArrayAdapter showing
 * MarketModel items displays the market name.
 */
package com.taldevex.app.ui.market;

/** A market from market_data.xml: its name and its code (the zipcode attribute). */
public class MarketModel {
    private String name;
    private String zipcode;

    public MarketModel() {
    }

    public MarketModel(String name, String zipcode) {
        this.name = name;
        this.zipcode = zipcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    @Override
    public String toString() {
        return name;
    }
}
