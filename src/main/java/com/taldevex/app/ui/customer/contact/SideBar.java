package com.taldevex.app.ui.customer.contact;

import android.content.Context;
import android.util.AttributeSet;

import com.taldevex.app.ui.customer.MyLetterView;

/**
 * The A–Z letter bar of the phone contacts list: the same view as {@link MyLetterView}, under the
 * name the contacts screen uses (SideBar.OnTouchingLetterChangedListener is the inherited
 * interface).
 */
public class SideBar extends MyLetterView {

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
