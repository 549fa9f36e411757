/*
 * Sorts SelectModel items by descending type; rhs minus lhs puts type 3 before type 1.
 */
package com.taldevex.app.purchase_sell_stock.contact;

import com.taldevex.app.purchase_sell_stock.stock.SelectModel;

import java.util.Comparator;

public class ModelComparator implements Comparator<SelectModel> {

	@Override
	public int compare(SelectModel lhs, SelectModel rhs) {
		return  rhs.type - lhs.type;
	}

}
