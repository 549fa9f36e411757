/*
 * Serializable set of running totals for one goods item, keyed by goodid: unread and read counts,
 * number of buyers and pieces bought.
 */
package com.taldevex.app.entity;

import java.io.Serializable;

/**
 *  商品累计统计数
 */
public class GoodsCount implements Serializable {

	private static final long serialVersionUID = -3678686829635150476L;

    private String goodid;//商品id
	/**
	 * All four totals are primitive ints that default to 0, and no method here adds to them;
	 * callers replace them through the setters.
	 */
	private int unReadCount;//商品未读条数累计
	private int readCount;//商品已读条数累计
	private int buyCount;//购买人数累计
    private int buyNum;//购买数（件）累计

    public String getGoodid() {
        return goodid;
    }

    public void setGoodid(String goodid) {
        this.goodid = goodid;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    /**
     * Prints every field in a bracketed list, e.g. GoodsCount [goodid=g1, unReadCount=2,
     * readCount=5, buyCount=1, buyNum=3].
     */
    @Override
    public String toString() {
        return "GoodsCount [goodid=" + goodid + ", unReadCount="
                + unReadCount + ", readCount=" + readCount + ", buyCount="
                + buyCount + ", buyNum=" + buyNum + "]";
    }
}
