// Stand-in for MPAndroidChart 2.1.x's LineChart (served by no registry here): a small view written
// from this app's callers. It draws lines and labels only; it has no touch gestures.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Draws each data set as a line with circles over evenly spaced x labels, y scaled to the data,
 * with the values printed over the points, value labels on both axes and a legend at the bottom.
 */
public class LineChart extends View {
    private ChartData<LineDataSet> mData;
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final XAxis mXAxis = new XAxis();
    private final Legend mLegend = new Legend();
    private String mDescription = "";
    private int mDescriptionColor = Color.BLACK;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DecimalFormat mFormat = new DecimalFormat("0.##");

    /**
     * Only the inflation constructor is offered; MPAndroidChart's LineChart also has constructors
     * taking just a Context, or adding a default style attribute.
     */
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes effect on the next draw, after invalidate(). */
    public void setData(ChartData<LineDataSet> data) {
        mData = data;
    }

    public ChartData<LineDataSet> getData() {
        return mData;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setDescriptionColor(int color) {
        mDescriptionColor = color;
    }

    // This stand-in has no grid background, highlighting or gestures: these calls change nothing.
    public void resetTracking() {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setHighlightEnabled(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data or no x labels this stub draws nothing at all, unlike MPAndroidChart, which
        // prints its no-data message in the empty chart.
        if (mData == null || mData.getXVals().isEmpty()) return;
        int count = mData.getXVals().size();
        // Entries whose x index names no label (e.g. -1) are not drawn, nor counted in the range.
        List<List<Entry>> lines = new ArrayList<>();
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (LineDataSet set : mData.getDataSets()) {
            List<Entry> line = new ArrayList<>();
            for (Entry e : set.getEntries()) {
                if (e.getXIndex() < 0 || e.getXIndex() >= count) continue;
                line.add(e);
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
            Collections.sort(line, new Comparator<Entry>() {
                @Override
                public int compare(Entry a, Entry b) {
                    return Integer.compare(a.getXIndex(), b.getXIndex());
                }
            });
            lines.add(line);
        }
        if (min > max) return;
        // The sets are scaled on the left axis; the right axis repeats its labels.
        float pad = max > min ? (max - min) * 0.1f : Math.max(1f, Math.abs(max) * 0.1f);
        min = mAxisLeft.isStartAtZero() ? Math.min(0f, min) : min - pad;
        max += pad;

        float dp = getResources().getDisplayMetrics().density;
        float text = 10 * dp;
        mPaint.setTextSize(text);
        float labelWidth = Math.max(mPaint.measureText(mFormat.format(min)), mPaint.measureText(mFormat.format(max))) + 6 * dp;
        float left = getPaddingLeft() + labelWidth, right = getWidth() - getPaddingRight() - labelWidth;
        float top = getPaddingTop() + 2 * text, legendY = getHeight() - getPaddingBottom() - 4 * dp;
        float xLabelY = legendY - text - 6 * dp, bottom = xLabelY - text - 2 * dp;
        float spacing = count > 1 ? (right - left) / (count - 1) : 0;

        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i <= 4; i++) {
            float value = min + (max - min) * i / 4;
            float y = bottom - (bottom - top) * i / 4;
            drawText(canvas, mFormat.format(value), left - 3 * dp, y, mAxisLeft.getTextColor(), Paint.Align.RIGHT);
            drawText(canvas, mFormat.format(value), right + 3 * dp, y, mAxisRight.getTextColor(), Paint.Align.LEFT);
        }
        float widest = 0;
        for (String label : mData.getXVals()) widest = Math.max(widest, mPaint.measureText(label));
        int step = spacing > 0 ? Math.max(1, (int) Math.ceil((widest + 8 * dp) / spacing)) : 1;
        for (int i = 0; i < count; i += step)
            drawText(canvas, mData.getXVals().get(i), xOf(i, count, left, right), xLabelY, mXAxis.getTextColor(), Paint.Align.CENTER);

        for (int s = 0; s < lines.size(); s++) {
            LineDataSet set = mData.getDataSets().get(s);
            List<Entry> line = lines.get(s);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(set.getLineWidth() * dp);
            for (int i = 1; i < line.size(); i++)
                canvas.drawLine(xOf(line.get(i - 1).getXIndex(), count, left, right), yOf(line.get(i - 1).getVal(), min, max, top, bottom),
                        xOf(line.get(i).getXIndex(), count, left, right), yOf(line.get(i).getVal(), min, max, top, bottom), mPaint);
            float radius = set.getCircleSize() * dp;
            for (Entry e : line) {
                float x = xOf(e.getXIndex(), count, left, right), y = yOf(e.getVal(), min, max, top, bottom);
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, radius, mPaint);
                mPaint.setTextSize(mData.getValueTextSize() * dp);
                drawText(canvas, mFormat.format(e.getVal()), x, y - radius - 3 * dp, mData.getValueTextColor(), Paint.Align.CENTER);
                mPaint.setTextSize(text);
            }
        }

        float x = left;
        for (LineDataSet set : mData.getDataSets()) {
            mPaint.setColor(set.getColor());
            canvas.drawRect(x, legendY - text * 0.8f, x + text * 0.8f, legendY, mPaint);
            x += text * 0.8f + 4 * dp;
            drawText(canvas, set.getLabel(), x, legendY, mLegend.getTextColor(), Paint.Align.LEFT);
            x += mPaint.measureText(set.getLabel()) + 12 * dp;
        }
        if (!mDescription.isEmpty())
            drawText(canvas, mDescription, right, legendY, mDescriptionColor, Paint.Align.RIGHT);
    }

    private void drawText(Canvas canvas, String text, float x, float y, int color, Paint.Align align) {
        mPaint.setColor(color);
        mPaint.setTextAlign(align);
        canvas.drawText(text, x, y, mPaint);
    }

    private static float xOf(int index, int count, float left, float right) {
        return count > 1 ? left + (right - left) * index / (count - 1) : (left + right) / 2;
    }

    private static float yOf(float value, float min, float max, float top, float bottom) {
        return bottom - (bottom - top) * (value - min) / (max - min);
    }
}
