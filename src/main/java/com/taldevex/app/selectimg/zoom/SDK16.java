/*
 * Isolates the API 16 View.postOnAnimation call; callers must check the SDK level before using it.
 */
package com.taldevex.app.selectimg.zoom;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

    /**
     * Runs the runnable on the view's next animation frame.
     */
    public static void postOnAnimation(View v, Runnable r) {
        v.postOnAnimation(r);
    }
}
