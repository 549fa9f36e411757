/*
 * Converts a string to pinyin by replacing each common Chinese character with its first toneless,
 * lower-case reading and copying every other character unchanged. A null input gives "" and the
 * input is trimmed first.
 */
package com.taldevex.app.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/** Chinese to pinyin: each Chinese character becomes its pinyin (lower case, no tones). */
public class PingYinUtil {
    public static String getPingYin(String input) {
        if (input == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder out = new StringBuilder();
        for (char c : input.trim().toCharArray()) {
            String[] py = null;
            // Only characters in U+4E00–U+9FA5 are looked up; "张3" becomes "zhang3".
            if (Character.toString(c).matches("[\\u4E00-\\u9FA5]")) {
                try {
                    py = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    py = null;
                }
            }
            // For characters with several readings, the first one returned is used.
            out.append(py != null && py.length > 0 ? py[0] : Character.toString(c));
        }
        return out.toString();
    }
}
