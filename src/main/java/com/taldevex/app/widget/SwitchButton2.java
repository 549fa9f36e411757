/*
 * Draws a two-state switch: a rounded track filling the view, grey when off and green when on,
 * with a white round thumb at the left or right end. When a finger lifts on an enabled view,
 * performClick flips the state, redraws and tells the listener. setmSwitchOn redraws without
 * telling the listener. The wanted size is 52 × 30 dp unless the parent's measure spec decides
 * otherwise.
 */
package com.taldevex.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关按钮: a two-state toggle drawn as a rounded track with a round thumb. A tap flips the state
 * and tells the listener; setmSwitchOn only sets the state shown.
 */
public class SwitchButton2 extends View {

	/** Told of every state change made by the user. */
	public interface OnChangeListener {
		void onChange(SwitchButton2 sb, boolean state);
	}

	private boolean mSwitchOn = false;
	private OnChangeListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mTrack = new RectF();

	public SwitchButton2(Context context) {
		this(context, null);
	}

	public SwitchButton2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwitchButton2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setClickable(true);
	}

	public void setOnChangeListener(OnChangeListener listener) {
		mListener = listener;
	}

	public void setmSwitchOn(boolean on) {
		mSwitchOn = on;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// At density 2.0 the wanted size is 104 × 60 px; resolveSize takes the spec's size under
		// EXACTLY, and under AT_MOST takes whichever is smaller.
		int w = resolveSize((int) (52 * density), widthMeasureSpec);
		int h = resolveSize((int) (30 * density), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth(), h = getHeight();
		// A radius of half the height turns both ends of the track into semicircles; the thumb is
		// drawn 3 px smaller, so a 3 px rim of track shows around it.
		float r = h / 2f;
		mTrack.set(0, 0, w, h);
		mPaint.setColor(mSwitchOn ? Color.parseColor("#8ACC23") : Color.parseColor("#CCCCCC"));
		canvas.drawRoundRect(mTrack, r, r, mPaint);
		mPaint.setColor(Color.WHITE);
		float cx = mSwitchOn ? w - r : r;
		canvas.drawCircle(cx, r, r - 3, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		// Taking every event on an enabled view keeps the rest of the gesture, ACTION_UP included,
		// coming to this view.
		return true;
	}

	@Override
	public boolean performClick() {
		// The state is flipped before the listener is called, so the listener sees the new state.
		mSwitchOn = !mSwitchOn;
		invalidate();
		if (mListener != null) {
			mListener.onChange(this, mSwitchOn);
		}
		return super.performClick();
	}
}
