/*
 * Adds one unread-goods count, reading 0 until set, to the fields inherited from JsonRet.
 */
package com.taldevex.app.entity;

import java.io.Serializable;

public class UnReadGoodCount extends JsonRet implements Serializable {
	private static final long serialVersionUID = 1L;
	private int totalUnRead;

	public int getTotalUnRead() {
		return totalUnRead;
	}

	public void setTotalUnRead(int totalUnRead) {
		this.totalUnRead = totalUnRead;
	}

	@Override
	public String toString() {
		// Prints only totalUnRead and does not call super.toString, so inherited JsonRet fields
		// are left out.
		return "UnReadGoodCount [totalUnRead=" + totalUnRead + "]";
	}

}
