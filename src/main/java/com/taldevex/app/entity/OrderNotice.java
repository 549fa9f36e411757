/*
 * A serializable bean for one order notice: a short type code, the order id and merge number, the
 * add date, an image and notes. It has accessors only.
 */
package com.taldevex.app.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/** An order notice (order/getOrderNotices.app): noticeType 9 signed, 11/15 shipped, 12 remind to ship, 13 new order, 14 refund request, 16 refund done, 19 freight updated. */
public class OrderNotice implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * A primitive short, so it is 0 until set, and 0 is none of the listed codes. A switch over it
     * needs a default branch for 0 and unknown codes.
     */
    private short noticeType;
    private String orderid;
    /**
     * The same BigDecimal kind as Order.mergeNo, so matching a notice to an order should use
     * compareTo, because equals also checks scale.
     */
    private BigDecimal mergeNo;
    private Date addDate;
    private String goodImage;
    private String notes;

    public short getNoticeType() {
        return noticeType;
    }

    /**
     * An int argument needs a cast, as in setNoticeType((short) 13), because Java does not narrow
     * int to short in a method call.
     */
    public void setNoticeType(short noticeType) {
        this.noticeType = noticeType;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public BigDecimal getMergeNo() {
        return mergeNo;
    }

    public void setMergeNo(BigDecimal mergeNo) {
        this.mergeNo = mergeNo;
    }

    public Date getAddDate() {
        return addDate;
    }

    public void setAddDate(Date addDate) {
        this.addDate = addDate;
    }

    public String getGoodImage() {
        return goodImage;
    }

    public void setGoodImage(String goodImage) {
        this.goodImage = goodImage;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
