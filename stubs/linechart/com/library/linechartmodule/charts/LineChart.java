// Stand-in for the line chart library's LineChart: a plain view that keeps its data, axes, legend,
// marker view and selection listener, draws the data sets as lines, maps entries to pixel
// positions, and reports a tapped (or highlightValue'd) value to the listener.
package com.library.linechartmodule.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.library.linechartmodule.animators.Easing;
import com.library.linechartmodule.components.Legend;
import com.library.linechartmodule.components.MarkerView;
import com.library.linechartmodule.components.XAxis;
import com.library.linechartmodule.components.YAxis;
import com.library.linechartmodule.data.Entry;
import com.library.linechartmodule.data.LineData;
import com.library.linechartmodule.data.LineDataSet;
import com.library.linechartmodule.highlight.Highlight;
import com.library.linechartmodule.listeners.OnChartValueSelectedListener;

public class LineChart extends View {

    private LineData<? extends LineDataSet> mData;
    private XAxis mXAxis = new XAxis();
    private YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private Legend mLegend = new Legend();
    private MarkerView mMarkerView;
    private OnChartValueSelectedListener mSelectionListener;
    private Highlight mHighlight;

    private String mDescription = "";
    private String mNoDataText = "";
    private String mNoDataTextDescription;
    private boolean mDrawGridBackground = true;
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom;
    private boolean mDrawMarkerViews = true;

    private Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mLinePaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(12f * getResources().getDisplayMetrics().density);
    }

    public LineData<? extends LineDataSet> getData() {
        return mData;
    }

    public void setData(LineData<? extends LineDataSet> data) {
        mData = data;
        mHighlight = null;
        calcMinMax();
        invalidate();
    }

    public void clear() {
        mData = null;
        mHighlight = null;
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public MarkerView getMarkerView() {
        return mMarkerView;
    }

    public void setMarkerView(MarkerView markerView) {
        mMarkerView = markerView;
    }

    public void setDrawMarkerViews(boolean enabled) {
        mDrawMarkerViews = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public Highlight getHighlight() {
        return mHighlight;
    }

    /**
     * Kept but never drawn here, while the library draws the description text in a corner of the
     * chart.
     */
    public void setDescription(String description) {
        mDescription = description;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    /**
     * Only stored, since this stub draws no grid background, unlike the library, which fills the
     * grid area with a colour while this is on.
     */
    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /**
     * This and the scale and pinch settings below are only stored, and touch here only selects a
     * value on finger-up, where the library also drags and zooms the chart.
     */
    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    /**
     * Ignores the duration and the easing and just redraws at once, where the library animates the
     * lines in along the x axis over the given time.
     */
    public void animateX(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    /**
     * Pixel position of an entry inside the chart's padded area, against the given axis.
     */
    public PointF getPosition(Entry e, YAxis.AxisDependency axis) {
        calcMinMax();
        return new PointF(getPixelX(e.getXIndex()), getPixelY(e.getVal(), getAxis(axis)));
    }

    /**
     * Selects the entry at xIndex of the given data set and tells the listener. A data set with
     * highlighting disabled, or no entry there, clears the selection instead.
     */
    public void highlightValue(int xIndex, int dataSetIndex) {
        Entry e = null;
        if (mData != null && dataSetIndex >= 0 && dataSetIndex < mData.getDataSetCount()
                && mData.getDataSetByIndex(dataSetIndex).isHighlightEnabled()) {
            e = mData.getDataSetByIndex(dataSetIndex).getEntryForXIndex(xIndex);
            if (e != null && e.getXIndex() != xIndex) {
                e = null;
            }
        }
        if (e == null) {
            mHighlight = null;
            if (mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
        } else {
            mHighlight = new Highlight(xIndex, dataSetIndex);
            if (mSelectionListener != null) {
                mSelectionListener.onValueSelected(e, dataSetIndex, mHighlight);
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null || mData.getXValCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            calcMinMax();
            float step = getXStep();
            int xIndex = step > 0 ? Math.round((event.getX() - getPaddingLeft()) / step) : 0;
            xIndex = Math.max(0, Math.min(mData.getXValCount() - 1, xIndex));

            int closestSet = -1;
            float closestDistance = Float.MAX_VALUE;
            for (int i = 0; i < mData.getDataSetCount(); i++) {
                LineDataSet set = mData.getDataSetByIndex(i);
                Entry e = set.getEntryForXIndex(xIndex);
                if (!set.isHighlightEnabled() || e == null || e.getXIndex() != xIndex) {
                    continue;
                }
                float distance = Math.abs(getPixelY(e.getVal(), getAxis(set.getAxisDependency())) - event.getY());
                if (distance < closestDistance) {
                    closestDistance = distance;
                    closestSet = i;
                }
            }
            highlightValue(xIndex, closestSet);
            performClick();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            if (mNoDataTextDescription != null) {
                canvas.drawText(mNoDataTextDescription, getWidth() / 2f, getHeight() / 2f + mTextPaint.getTextSize() * 1.5f, mTextPaint);
            }
            return;
        }
        calcMinMax();

        for (LineDataSet set : mData.getDataSets()) {
            YAxis axis = getAxis(set.getAxisDependency());
            mLinePaint.setColor(set.getColor());
            mLinePaint.setStrokeWidth(set.getLineWidth());
            mLinePaint.setStyle(Paint.Style.STROKE);
            Entry previous = null;
            for (Entry e : set.getYVals()) {
                if (previous != null) {
                    canvas.drawLine(getPixelX(previous.getXIndex()), getPixelY(previous.getVal(), axis),
                            getPixelX(e.getXIndex()), getPixelY(e.getVal(), axis), mLinePaint);
                }
                previous = e;
            }
            if (set.isDrawCirclesEnabled()) {
                for (Entry e : set.getYVals()) {
                    float x = getPixelX(e.getXIndex());
                    float y = getPixelY(e.getVal(), axis);
                    mLinePaint.setStyle(Paint.Style.FILL);
                    mLinePaint.setColor(set.getCircleColor());
                    canvas.drawCircle(x, y, set.getCircleSize(), mLinePaint);
                    if (set.isDrawCircleHoleEnabled()) {
                        mLinePaint.setColor(Color.WHITE);
                        canvas.drawCircle(x, y, set.getCircleSize() / 2f, mLinePaint);
                    }
                }
            }
        }

        // Only the left axis's lowest and highest labels are drawn here, while the library also
        // draws x-axis and right-axis labels, grid lines, the legend and the value texts.
        if (mAxisLeft.isEnabled()) {
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            float min = mAxisLeft.getAxisMinValue();
            float max = mAxisLeft.getAxisMaxValue();
            canvas.drawText(mAxisLeft.getValueFormatter().getFormattedValue(min), 0, getPixelY(min, mAxisLeft), mTextPaint);
            if (mAxisLeft.isDrawTopYLabelEntryEnabled()) {
                canvas.drawText(mAxisLeft.getValueFormatter().getFormattedValue(max), 0, getPixelY(max, mAxisLeft) + mTextPaint.getTextSize(), mTextPaint);
            }
        }

        // Only the marker view is drawn at the selected value here, while the library also draws
        // highlight lines through it.
        if (mDrawMarkerViews && mMarkerView != null && mHighlight != null) {
            LineDataSet set = mData.getDataSetByIndex(mHighlight.getDataSetIndex());
            Entry e = set.getEntryForXIndex(mHighlight.getXIndex());
            PointF position = getPosition(e, set.getAxisDependency());
            mMarkerView.refreshContent(e, mHighlight);
            mMarkerView.draw(canvas, position.x, position.y);
        }
    }

    private void calcMinMax() {
        if (mData == null) {
            return;
        }
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            float min = mData.getYMin(axis.getAxisDependency());
            float max = mData.getYMax(axis.getAxisDependency());
            if (min <= max) {
                axis.calculate(min, max);
            }
        }
    }

    private YAxis getAxis(YAxis.AxisDependency dependency) {
        return dependency == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    private float getXStep() {
        int count = mData == null ? 0 : mData.getXValCount();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        return count > 1 ? width / (count - 1) : 0;
    }

    private float getPixelX(int xIndex) {
        return getPaddingLeft() + xIndex * getXStep();
    }

    private float getPixelY(float val, YAxis axis) {
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float range = axis.getAxisMaxValue() - axis.getAxisMinValue();
        return getHeight() - getPaddingBottom() - (val - axis.getAxisMinValue()) / range * height;
    }
}
