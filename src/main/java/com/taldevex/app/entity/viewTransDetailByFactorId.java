/*
 * Pairs one GoodsFactor with its GoodTransDetailCustom entries grouped under String keys. Because
 * the map is a LinkedHashMap, iteration and toString follow the order in which the groups were
 * inserted, not key order.
 */
package com.taldevex.app.entity;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

public class viewTransDetailByFactorId implements Serializable{

	private static final long serialVersionUID = -3376292439386217918L;
	private GoodsFactor factor;
	private LinkedHashMap<String , List<GoodTransDetailCustom>> detailList;
	public GoodsFactor getFactor() {
		return factor;
	}
	public void setFactor(GoodsFactor factor) {
		this.factor = factor;
	}
	public LinkedHashMap<String, List<GoodTransDetailCustom>> getDetailList() {
		return detailList;
	}
	public void setDetailList(LinkedHashMap<String, List<GoodTransDetailCustom>> detailList) {
		this.detailList = detailList;
	}
	@Override
	public String toString() {
		return "viewTransDetailByFactorId{" +
				"factor=" + factor +
				", detailList=" + detailList +
				'}';
	}

}
