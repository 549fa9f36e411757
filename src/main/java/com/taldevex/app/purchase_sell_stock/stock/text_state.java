/*
 * Holds the display state of one text item: flag always starts false, and the one-argument
 * constructor leaves it neither deletable nor editable, with no hint.
 */
package com.taldevex.app.purchase_sell_stock.stock;

class text_state {
	
	public String text;
	public String hint;
	public boolean flag;
	public boolean deletable;
	public boolean editable;

	public text_state(String text) {
		this.text = text;
		this.flag = false;
		this.deletable = false;
		this.editable = false;
	}

	public text_state(String text, boolean deletable, boolean editable, String hint) {
		this.text = text;
		this.flag = false;
		this.deletable = deletable;
		this.editable = editable;
		// An empty hint is not stored, so hint stays null.
		if (hint.length() >= 1) {
			this.hint = hint;
		} 
	}

	@Override
	public String toString() {
		return "text_state [text=" + text + ", hint=" + hint + ", flag="
				+ flag + ", deletable=" + deletable + ", editable=" + editable
				+ "]";
	}

}
