/*
 * Holds a list of color and size strings that clear() empties in place.
 */
package com.taldevex.app.purchase_sell_stock.stock;

import java.util.ArrayList;

class Data {

	public ArrayList<String> color_size = new ArrayList<String>();
	
	public Data(){
	}
	
	public void clear(){
		color_size.clear();
	}
	
}
