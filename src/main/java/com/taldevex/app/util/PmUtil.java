/*
 * Converts a dp value to pixels by the screen density, rounded to the nearest pixel.
 */
package com.taldevex.app.util;

import android.content.Context;

public class PmUtil {
    public static int dip2px(Context context, int dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }
}
