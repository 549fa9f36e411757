/*
 * Plain serializable holder for one vendor's id, name and phone number; being Serializable lets it
 * travel between the vendor screens as the "vendor" Intent extra, and it is the element type of
 * DemoApplication.vendorList.
 */
package com.taldevex.app.purchase_sell_stock.vendor;

import java.io.Serializable;

public class Vendor implements Serializable {

    private String id;

    /**
     * 供应商的名字
     */
    private String verdorName;

    private String  vendorPhoneno;

    public String getVerdorName() {
        return verdorName;
    }

    public void setVerdorName(String verdorName) {
        this.verdorName = verdorName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVendorPhoneno() {
        return vendorPhoneno;
    }

    public void setVendorPhoneno(String vendorPhoneno) {
        this.vendorPhoneno = vendorPhoneno;
    }
}
