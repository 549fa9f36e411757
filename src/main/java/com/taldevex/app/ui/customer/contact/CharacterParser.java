package com.taldevex.app.ui.customer.contact;

import com.taldevex.app.util.PingYinUtil;

/** Turns Chinese text into pinyin for sorting contacts (one shared instance). */
public class CharacterParser {
    private static final CharacterParser INSTANCE = new CharacterParser();

    private CharacterParser() {
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /** The pinyin of the text, lower case, other characters kept as they are. */
    public String getSelling(String chs) {
        return PingYinUtil.getPingYin(chs);
    }
}
