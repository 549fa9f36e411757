package com.taldevex.app.util;

public class StringUtils {

	/**
	 * convert null to ""
	 * 
	 * @param obj
	 * @return converted object
	 */
	public static <T> String nullToEmpty(T obj) {
		return obj == null ? "" : String.valueOf(obj);
	}

	/**
	 * Joins elements with linkStr, for example [a,b] with "," gives "a,b". A null or empty array
	 * gives "".
	 */
	public static <T> String linkWith(T[] srcArr, String linkStr) {
		StringBuilder sb = new StringBuilder();

		if (!(srcArr == null || srcArr.length <= 0)) {
			for (T each : srcArr) {
				sb.append(String.valueOf(each)).append(linkStr);
			}
			// drop the trailing separator
			sb.setLength(sb.length() - String.valueOf(linkStr).length());
		}
		return sb.toString();
	}
}
