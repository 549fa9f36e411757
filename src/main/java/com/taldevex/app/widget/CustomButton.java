package com.taldevex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** A Button that remembers whether it is picked (colour and size choices). */
public class CustomButton extends Button {
    private boolean checked;

    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
