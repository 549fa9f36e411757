package com.taldevex.app.ui.customer;

import java.util.Comparator;

/**
 * Orders users by sort letter: "@" always first, "#" always last, null before any other letter.
 */
public class PinyinComparator implements Comparator<User> {

	@Override
	public int compare(User c1, User c2) {
		// The "@"/"#" tests run before the null checks, so a special letter wins over a null on
		// the other side.
		if ("@".equals(c1.getSortLetters()) || "#".equals(c2.getSortLetters())) {
			return -1;
		} else if ("#".equals(c1.getSortLetters()) || "@".equals(c2.getSortLetters())) {
			return 1;
		} else {
			if (c1.getSortLetters() == null && c2.getSortLetters() == null) {
				return 0;
			} else if(c1.getSortLetters() == null && c2.getSortLetters()!= null){
				return -1;
			}else if(c1.getSortLetters() != null && c2.getSortLetters()== null){
				return 1;
			}else{
				return c1.getSortLetters().compareTo(c2.getSortLetters());
			}
		}
	}

}
