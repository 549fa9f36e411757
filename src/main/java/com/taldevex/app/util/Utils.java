package com.taldevex.app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {
    /** The current time as yyyyMMddHHmmss, a prefix for file names. */
    public static String getSystemDatatimeYY() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }
}
