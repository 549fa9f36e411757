package com.taldevex.app.ui.customer.contact;

import java.util.Comparator;

/**
 * Orders contacts by sort letter: "@" always first, "#" always last, null before any other letter
 * (the same rule as ui.customer.PinyinComparator for users).
 */
public class PinyinComparator2 implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        String l1 = o1.getSortLetters();
        String l2 = o2.getSortLetters();
        if ("@".equals(l1) || "#".equals(l2)) {
            return "@".equals(l2) || "#".equals(l1) ? 0 : -1;
        } else if ("#".equals(l1) || "@".equals(l2)) {
            return 1;
        } else if (l1 == null) {
            return l2 == null ? 0 : -1;
        } else if (l2 == null) {
            return 1;
        }
        return l1.compareTo(l2);
    }
}
