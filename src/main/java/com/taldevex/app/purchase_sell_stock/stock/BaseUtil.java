package com.taldevex.app.purchase_sell_stock.stock;

/**
 * The phone keypad (T9): STRS[d] is the regular-expression group of the letters on digit key d, so
 * a typed "94" can be matched against pinyin as "[wxyz]-[ghi]". Keys 0 and 1 carry no letters and
 * stand for themselves.
 */
public class BaseUtil {

	public static final String[] STRS = {
			"0", "1", "[abc]", "[def]", "[ghi]", "[jkl]", "[mno]", "[pqrs]", "[tuv]", "[wxyz]"
	};
}
