// Stand-in for MPAndroidChart's PieChart (the library is not served on Maven Central): a View that
// draws the slices of its PieData as arcs proportional to the values, in the data set's colours, with
// an optional hole and translucent ring, the values on the slices, a description and a colour legend;
// it can be rotated by touch and animated in.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Each onDraw sizes the pie from the space left after the legend and description, then draws
 * slices, hole, values, description and legend in that order. Slices and their value labels are
 * both walked from rotationAngle, so they line up. Most setters store a field and invalidate;
 * touch and animation change only rotationAngle or the two phases that the drawing multiplies by.
 */
public class PieChart extends View {
    private static final String NO_DATA_TEXT = "No chart data available.";

    private final Legend legend = new Legend();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final RectF innerOval = new RectF();
    private final Path path = new Path();
    private final DecimalFormat plainFormat = new DecimalFormat("###,###,##0.0");
    private final float density;

    private PieData data;
    private String description = "Description";
    private boolean holeTransparent;
    private boolean drawHole = true;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawCenterText = true;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean usePercentValues;
    private boolean drawSliceText = true;
    private float phaseX = 1f;
    private float phaseY = 1f;
    private float centerX;
    private float centerY;
    private float touchStartAngle;
    private float rotationAtTouch;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        slicePaint.setStyle(Paint.Style.FILL);
        holePaint.setStyle(Paint.Style.FILL);
        valuePaint.setColor(Color.WHITE);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(13f * density);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(10f * density);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public String getDescription() {
        return description;
    }

    public void setHoleColorTransparent(boolean transparent) {
        holeTransparent = transparent;
        invalidate();
    }

    public boolean isHoleTransparent() {
        return holeTransparent;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
        invalidate();
    }

    public boolean isDrawHoleEnabled() {
        return drawHole;
    }

    /** Percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
        invalidate();
    }

    public float getHoleRadius() {
        return holeRadius;
    }

    /** Percent of the pie's radius; the ring between hole and this circle is drawn translucent. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
        invalidate();
    }

    public float getTransparentCircleRadius() {
        return transparentCircleRadius;
    }

    public void setDrawCenterText(boolean enabled) {
        // The flag is stored but this stub draws no centre text, unlike MPAndroidChart, which
        // draws the chart's centre text when it is enabled.
        drawCenterText = enabled;
    }

    public boolean isDrawCenterTextEnabled() {
        return drawCenterText;
    }

    /** Degrees, clockwise from 3 o'clock, where the first slice starts. */
    public void setRotationAngle(float angle) {
        rotationAngle = ((angle % 360f) + 360f) % 360f;
        invalidate();
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
        invalidate();
    }

    public boolean isDrawSliceTextEnabled() {
        return drawSliceText;
    }

    /** Sweeps the slices in over durationX ms and grows the pie over durationY ms. */
    public void animateXY(int durationX, int durationY) {
        phaseX = 0f;
        phaseY = 0f;
        animatePhase(durationX, true);
        animatePhase(durationY, false);
    }

    private void animatePhase(int duration, final boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(0, duration));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (x) phaseX = (Float) animation.getAnimatedValue();
                else phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private boolean hasValues() {
        return data != null && data.getDataSet() != null && data.getYValueSum() > 0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (!hasValues()) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(NO_DATA_TEXT, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        PieDataSet set = data.getDataSet();
        float formSize = 8f * density;
        float lineHeight = textPaint.getFontSpacing();
        float legendWidth = 0f;
        float legendHeight = 0f;
        if (legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART) {
            for (String label : data.getXVals()) legendWidth = Math.max(legendWidth, textPaint.measureText(label));
            legendWidth += formSize + 4f * density + legend.getXEntrySpace() * density;
        } else {
            legendHeight = lineHeight + legend.getYEntrySpace() * density;
        }
        float descriptionHeight = description == null || description.isEmpty() ? 0f : lineHeight;
        float areaWidth = width - legendWidth;
        float areaHeight = height - legendHeight - descriptionHeight;
        float shift = set.getSelectionShift();
        float radius = (Math.min(areaWidth, areaHeight) / 2f - shift) * phaseY;
        if (radius <= 0f) return;
        float cx = getPaddingLeft() + areaWidth / 2f;
        float cy = getPaddingTop() + areaHeight / 2f;
        float holePx = drawHole ? radius * holeRadius / 100f : 0f;
        centerX = cx;
        centerY = cy;

        drawSlices(canvas, set, cx, cy, radius, holePx);
        if (drawHole) drawHole(canvas, cx, cy, radius, holePx);
        drawValues(canvas, set, cx, cy, radius, holePx);
        if (descriptionHeight > 0f) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom()
                    - textPaint.descent(), textPaint);
        }
        drawLegend(canvas, set, cx + areaWidth / 2f, formSize, lineHeight, areaHeight);
    }

    private void drawSlices(Canvas canvas, PieDataSet set, float cx, float cy, float radius, float holePx) {
        float sum = set.getYValueSum();
        float space = set.getSliceSpace();
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        innerOval.set(cx - holePx, cy - holePx, cx + holePx, cy + holePx);
        float angle = rotationAngle;
        List<Entry> entries = set.getYVals();
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getVal()) / sum * 360f * phaseX;
            float drawn = sweep > space ? sweep - space : 0f;
            if (drawn > 0f) {
                float start = angle + (sweep - drawn) / 2f;
                slicePaint.setColor(set.getColor(i));
                path.reset();
                if (drawn >= 360f) {
                    path.addCircle(cx, cy, radius, Path.Direction.CW);
                    if (holePx > 0f && holeTransparent) path.addCircle(cx, cy, holePx, Path.Direction.CCW);
                } else if (holePx > 0f && holeTransparent) {
                    path.arcTo(oval, start, drawn, true);
                    path.arcTo(innerOval, start + drawn, -drawn);
                    path.close();
                } else {
                    path.moveTo(cx, cy);
                    path.arcTo(oval, start, drawn);
                    path.close();
                }
                canvas.drawPath(path, slicePaint);
            }
            angle += sweep;
        }
    }

    /** Translucent ring out to the transparent circle; the hole itself white unless transparent. */
    private void drawHole(Canvas canvas, float cx, float cy, float radius, float holePx) {
        float ringPx = radius * transparentCircleRadius / 100f;
        if (ringPx > holePx) {
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addCircle(cx, cy, ringPx, Path.Direction.CW);
            path.addCircle(cx, cy, holePx, Path.Direction.CW);
            holePaint.setColor(Color.argb(100, 255, 255, 255));
            canvas.drawPath(path, holePaint);
            path.setFillType(Path.FillType.WINDING);
        }
        if (!holeTransparent) {
            holePaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, holePx, holePaint);
        }
    }

    private void drawValues(Canvas canvas, PieDataSet set, float cx, float cy, float radius, float holePx) {
        float sum = set.getYValueSum();
        float textRadius = drawHole ? (radius + radius * Math.max(holeRadius, transparentCircleRadius) / 100f) / 2f
                : radius * 0.6f;
        ValueFormatter formatter = data.getValueFormatter();
        List<Entry> entries = set.getYVals();
        List<String> xVals = data.getXVals();
        float angle = rotationAngle;
        for (Entry entry : entries) {
            float sweep = Math.abs(entry.getVal()) / sum * 360f * phaseX;
            if (entry.getVal() != 0f) {
                double middle = Math.toRadians(angle + sweep / 2f);
                float x = cx + (float) (textRadius * Math.cos(middle));
                float y = cy + (float) (textRadius * Math.sin(middle));
                float value = usePercentValues ? entry.getVal() / sum * 100f : entry.getVal();
                String text = formatter != null ? formatter.getFormattedValue(value) : plainFormat.format(value);
                canvas.drawText(text, x, y, valuePaint);
                int xIndex = entry.getXIndex();
                if (drawSliceText && xIndex >= 0 && xIndex < xVals.size()) {
                    canvas.drawText(xVals.get(xIndex), x, y + valuePaint.getFontSpacing(), valuePaint);
                }
            }
            angle += sweep;
        }
    }

    /** One coloured square and label per x label, stacked right of the pie or in a row below it. */
    private void drawLegend(Canvas canvas, PieDataSet set, float pieRight, float formSize, float lineHeight,
            float areaHeight) {
        List<String> labels = data.getXVals();
        if (labels.isEmpty()) return;
        textPaint.setTextAlign(Paint.Align.LEFT);
        float gap = 4f * density;
        boolean right = legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART;
        float step = lineHeight + legend.getYEntrySpace() * density;
        float x = right ? pieRight + legend.getXEntrySpace() * density : getPaddingLeft();
        float y = right ? getPaddingTop() + (areaHeight - step * labels.size()) / 2f + lineHeight
                : getPaddingTop() + areaHeight + lineHeight;
        for (int i = 0; i < labels.size(); i++) {
            slicePaint.setColor(set.getColor(i));
            canvas.drawRect(x, y - formSize, x + formSize, y, slicePaint);
            canvas.drawText(labels.get(i), x + formSize + gap, y, textPaint);
            if (right) y += step;
            else x += formSize + gap + textPaint.measureText(labels.get(i)) + legend.getXEntrySpace() * density;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!rotationEnabled || !hasValues()) return super.onTouchEvent(event);
        float angle = (float) Math.toDegrees(Math.atan2(event.getY() - centerY, event.getX() - centerX));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartAngle = angle;
                rotationAtTouch = rotationAngle;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setRotationAngle(rotationAtTouch + angle - touchStartAngle);
                return true;
            case MotionEvent.ACTION_UP:
                // A tap here only performs the click: no slice is highlighted and the pie stops
                // turning when the finger lifts. MPAndroidChart instead highlights the tapped
                // slice and, by default, keeps a flung pie turning.
                performClick();
                return true;
            default:
                return true;
        }
    }
}
