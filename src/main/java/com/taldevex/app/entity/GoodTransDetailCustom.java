/*
 * Serializable record of one goods transaction: the item it touches, quantities, type, time,
 * operator, price and two pre-formatted time strings. It only stores values that callers set, no
 * field is derived from another, and toString prints all fifteen fields.
 */
package com.taldevex.app.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;

public class GoodTransDetailCustom implements Serializable {

    private static final long serialVersionUID = 96292909129089030L;
    private String id;//  库存主键启
    private String factorid;//商品库存外键
    /**
     * A boxed Integer, so it stays null until set, while resultNum is a primitive and reads 0 when
     * unset.
     */
    private Integer transNum;//当前交易数量
    /**
     * transType and userType are boxed Short codes that stay null until a caller sets them.
     */
    private Short transType;// 交易类型
    /**
     * The toString of java.sql.Date prints only yyyy-mm-dd, so toString shows no time of day for
     * this field.
     */
    private Date addDate;//交易时间
    private Short userType;//用户类型
    private String regid;//操作者id
    /**
     * BigDecimal keeps the price exact; compare values with compareTo, because equals also
     * compares scale, so 1.0 and 1.00 are not equal.
     */
    private BigDecimal price;//单价/客单价
    private String remark;//如：w29/7
    private String orderid;
    /**
     * preNum is a nullable Integer like transNum, and nothing here relates it to transNum or
     * resultNum.
     */
    private Integer preNum;
    private String nickname;//登录名
    private int resultNum;//购买数

    /**
     * timefmt and dayfmt are plain strings filled by whoever builds the object; no formatting
     * happens in this class, so they can disagree with addDate.
     */
    private String timefmt;// 【时间条线】时间格式- 精确到时间 yyyy-MM-dd HH:mm:ss
    private String dayfmt;// 【统计】时间格式-  精确到日期 yyyy-MM-dd

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFactorid() {
        return factorid;
    }

    public void setFactorid(String factorid) {
        this.factorid = factorid;
    }

    public Integer getTransNum() {
        return transNum;
    }

    public void setTransNum(Integer transNum) {
        this.transNum = transNum;
    }

    public Short getTransType() {
        return transType;
    }

    public void setTransType(Short transType) {
        this.transType = transType;
    }

    public Date getAddDate() {
        return addDate;
    }

    public void setAddDate(Date addDate) {
        this.addDate = addDate;
    }

    public Short getUserType() {
        return userType;
    }

    public void setUserType(Short userType) {
        this.userType = userType;
    }

    public String getRegid() {
        return regid;
    }

    public void setRegid(String regid) {
        this.regid = regid;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public Integer getPreNum() {
        return preNum;
    }

    public void setPreNum(Integer preNum) {
        this.preNum = preNum;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getResultNum() {
        return resultNum;
    }

    public void setResultNum(int resultNum) {
        this.resultNum = resultNum;
    }

    public String getTimefmt() {
        return timefmt;
    }

    public void setTimefmt(String timefmt) {
        this.timefmt = timefmt;
    }

    public String getDayfmt() {
        return dayfmt;
    }

    public void setDayfmt(String dayfmt) {
        this.dayfmt = dayfmt;
    }

    /**
     * String fields are printed inside quotes and unset ones appear as 'null', so a missing value
     * shows up in the output.
     */
    @Override
    public String toString() {
        return "GoodTransDetailCustom{" +
                "id='" + id + '\'' +
                ", factorid='" + factorid + '\'' +
                ", transNum=" + transNum +
                ", transType=" + transType +
                ", addDate=" + addDate +
                ", userType=" + userType +
                ", regid='" + regid + '\'' +
                ", price=" + price +
                ", remark='" + remark + '\'' +
                ", orderid='" + orderid + '\'' +
                ", preNum=" + preNum +
                ", nickname='" + nickname + '\'' +
                ", resultNum=" + resultNum +
                ", timefmt='" + timefmt + '\'' +
                ", dayfmt='" + dayfmt + '\'' +
                '}';
    }
}
