/*
 * Draws the letter column and turns touch positions into letter indexes. dispatchTouchEvent maps
 * the finger's y to an index, stores it in choose, tells the listener and updates the optional
 * dialog. onDraw then highlights the chosen index. Lifting or cancelling the touch clears choose
 * and hides the dialog.
 */
package com.taldevex.app.ui.customer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical A–Z letter bar ("#" last) beside a sorted list. Touching or sliding over it reports the
 * letter under the finger; an optional TextView shows that letter large while the finger is down.
 */
public class MyLetterView extends View {

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /** Told the letter under the finger each time it changes. */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener listener;
    private TextView textDialog;
    /**
     * -1 means no letter is touched; any other value is an index into LETTERS.
     */
    private int choose = -1;
    private final Paint paint = new Paint();

    public MyLetterView(Context context) {
        super(context);
    }

    public MyLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLetterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    /** The view that shows the touched letter; it is hidden again when the finger lifts. */
    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // The rows split the height equally. Integer division can leave up to 26 px unused at the
        // bottom; a 540 px view gives 20 px rows.
        int singleHeight = getHeight() / LETTERS.length;
        paint.setAntiAlias(true);
        // Text is 70% of a row but never under 12 px, so a 20 px row gets 14 px text.
        paint.setTextSize(Math.max(12f, singleHeight * 0.7f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#4CAF50") : Color.parseColor("#666666"));
            paint.setTypeface(i == choose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
            // y is the text baseline at the bottom of row i, so with 20 px rows letter 0 sits
            // between 0 and 20.
            float y = singleHeight * i + singleHeight;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int height = getHeight();
        // The finger's share of the height scales to 27 slots: y 270 on a 540 px view gives index
        // 13, "N". A y past the bottom gives 27 or more, which the move branch ignores.
        int index = height <= 0 ? -1 : (int) (event.getY() / height * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (textDialog != null) {
                    textDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // Only a change of index fires the listener, so sliding within one letter reports
                // it just once.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (textDialog != null) {
                        textDialog.setText(LETTERS[index]);
                        textDialog.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Returning true claims the whole gesture, so move and up events keep arriving even after
        // the finger leaves the bar.
        return true;
    }
}
