// Stand-in for the Easemob SDK's DensityUtil: converts dp to pixels with the screen density.
package com.easemob.util;

import android.content.Context;

public class DensityUtil {
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
