/*
 * A serializable bean for one shipping address of the user: name, phone, province, city, country
 * and street line, the default flag, and a link to the list row that shows it. Plain accessors
 * only. Of all the fields, only the row link is skipped by Java serialization, because it is
 * transient.
 */
package com.taldevex.app.entity;

import com.taldevex.app.widget.SlideView;

import java.io.Serializable;

/** A shipping address of the user (isDef 1 = default). */
public class MessageAdd implements Serializable {
    /**
     * Fixed so that serialized addresses stay loadable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String username;
    private String phone;
    private String province;
    private String city;
    private String country;
    private String addr;
    /**
     * An int, so a new address is non-default (0) until set. The class keeps no rule that only one
     * address holds 1.
     */
    private int isDef;
    /** The list row showing this address (client side only; DefaultGson skips this name). */
    private transient SlideView slideView;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public int getIsDef() {
        return isDef;
    }

    public void setIsDef(int isDef) {
        this.isDef = isDef;
    }

    /**
     * After Java deserialization this returns null, because transient fields are not restored. The
     * row must be set again before use.
     */
    public SlideView getSlideView() {
        return slideView;
    }

    public void setSlideView(SlideView slideView) {
        this.slideView = slideView;
    }
}
