/*
 * Draws a driver's per-period scores as a line chart, with a horizontal average line and, when a
 * positive goal exists, a goal line, and redraws it when EventBus events arrive. The fragment
 * registers on EventBus in onCreate and unregisters in onDestroy. onCreateView inflates and
 * configures the chart once. Reset and goal events then rebuild the chart through
 * setDefaultChartData or setData, using the goal read from BehaviourFragment's static field.
 * mCurrentDriverScore is shared by the event handlers and by the point-selection callback, which
 * opens a weekly breakdown dialog for the tapped week.
 */
package za.co.sylario.netstar.safeandsound.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.library.linechartmodule.animators.Easing;
import com.library.linechartmodule.charts.LineChart;
import com.library.linechartmodule.components.Legend;
import com.library.linechartmodule.components.XAxis;
import com.library.linechartmodule.components.YAxis;
import com.library.linechartmodule.data.Entry;
import com.library.linechartmodule.data.LineData;
import com.library.linechartmodule.data.LineDataSet;
import com.library.linechartmodule.formatter.DefaultYAxisValueFormatter;
import com.library.linechartmodule.highlight.Highlight;
import com.library.linechartmodule.listeners.OnChartValueSelectedListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.component.BehaviourWeeklyBreakdownDialog;
import za.co.sylario.netstar.safeandsound.model.DriverScore;
import za.co.sylario.netstar.safeandsound.model.Events;
import za.co.sylario.netstar.safeandsound.utility.DriverScoreUtility;
import za.co.sylario.netstar.safeandsound.view.StarMarkerView;

public class BehaviourAnalysisFragment extends Fragment implements OnChartValueSelectedListener {
    public static final String TAG = BehaviourAnalysisFragment.class.getSimpleName();

    /**
     * Kept across view recreation so the chart and its configuration survive; see onCreateView.
     */
    private View mRootView;
    private LineChart mBehaviourAnalysisLineChart;
    private StarMarkerView mStarMarkerView;
    /**
     * Last score received from events or drawn; onValueSelected passes it to the breakdown dialog,
     * so it must match what the chart shows for the week index to line up.
     */
    private DriverScore mCurrentDriverScore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps event delivery tied to the
        // fragment's whole lifetime, not just the view's.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (DebugConstants.showLogMessages) {
            Log.d(TAG, "onCreateView");
        }
        // When the cached root view exists, it is returned as is, so initialiseComponents and
        // configureChart run only on the first inflation.
        if (mRootView != null) {
            if (DebugConstants.showLogMessages) {
                Log.d(TAG, "Restoring View");
            }
        } else {
            mRootView = inflater.inflate(R.layout.fragment_behaviour_analysis, container, false);
            initialiseComponents();
        }
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initialiseComponents() {
        mBehaviourAnalysisLineChart = (LineChart) mRootView.findViewById(R.id.BehaviourAnalysisLineChart);

        configureChart();
    }

    private void configureChart() {
        mBehaviourAnalysisLineChart.setOnChartValueSelectedListener(this);
        mBehaviourAnalysisLineChart.setDrawGridBackground(false);
        mBehaviourAnalysisLineChart.setDescription("");
        mBehaviourAnalysisLineChart.setNoDataTextDescription(getString(R.string.no_chart_data_desc));
        mBehaviourAnalysisLineChart.setNoDataText(getString(R.string.no_chart_data));
        // enable touch gestures
        mBehaviourAnalysisLineChart.setTouchEnabled(true);
        mBehaviourAnalysisLineChart.setDragEnabled(false); // disable dragging
        mBehaviourAnalysisLineChart.setScaleEnabled(false); // disable zooming
        // if disabled, scaling can be done on x- and y-axis separately
        mBehaviourAnalysisLineChart.setPinchZoom(false);
        // set an alternative background color
        mBehaviourAnalysisLineChart.setBackgroundColor(Color.parseColor("#FFFFFF"));

        // Placeholder marker at position 0,0; setData replaces it with one placed at a point on
        // the average line.
        mStarMarkerView = new StarMarkerView(getActivity().getApplicationContext(), R.layout.star_marker_view, 0, 0);
        mStarMarkerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mBehaviourAnalysisLineChart.setMarkerView(mStarMarkerView);
        mBehaviourAnalysisLineChart.setDrawMarkerViews(true);

        // Y-Axis including Axis limits
        YAxis leftAxis = mBehaviourAnalysisLineChart.getAxisLeft();
        // Fixed 0 to 100 range for the empty chart; setDefaultChartData resets these limits and
        // setData sets its own.
        leftAxis.setAxisMaxValue(100f);
        leftAxis.setAxisMinValue(0);
        leftAxis.setStartAtZero(false);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);

        // X-Axis (Horizontal)
        XAxis xAxis = mBehaviourAnalysisLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setSpaceBetweenLabels(2);
        xAxis.setDrawGridLines(true);
        // Only the left axis is used, and every data set is bound to it with AxisDependency.LEFT.
        mBehaviourAnalysisLineChart.getAxisRight().setEnabled(false); // no right axis

    }

    /**
     * A null score is ignored, so the chart keeps whatever it showed before.
     */
    public void setDefaultChartData(DriverScore driverScore) {
        if (driverScore != null) {

            // Clearing and resetting the axis limits first stops the fixed 0 to 100 range, or the
            // previous data's range, from carrying into the new drawing.
            mBehaviourAnalysisLineChart.clear();
            YAxis leftAxis = mBehaviourAnalysisLineChart.getAxisLeft();
            leftAxis.resetAxisMaxValue();
            leftAxis.resetAxisMinValue();
            leftAxis.setDrawTopYLabelEntry(true);
            leftAxis.setValueFormatter(new DefaultYAxisValueFormatter(1));

            mCurrentDriverScore = driverScore;

            double score = 0.0;
            try {
                // The goal comes from a static field on another fragment. Only a positive goal is
                // used; otherwise score stays 0.0 and setData leaves out the goal line. Any
                // exception is logged and also leaves it at 0.0.
                if (BehaviourFragment.mBehaviourGoal != null && BehaviourFragment.mBehaviourGoal.getGoal() > 0.0) {
                    score = BehaviourFragment.mBehaviourGoal.getGoal();
                }
            } catch (Exception e) {
                if (DebugConstants.showLogMessages) {
                    Log.e(TAG, e.toString());
                }
                if (DebugConstants.showLogMessages) {
                    e.printStackTrace();
                }
            }


            setData(mCurrentDriverScore, (float) score);
            // Animation and legend are applied after setData so they act on the new data.
            mBehaviourAnalysisLineChart.animateX(2500, Easing.EasingOption.EaseInOutSine);

            Legend legend = mBehaviourAnalysisLineChart.getLegend();
            legend.setPosition(Legend.LegendPosition.BELOW_CHART_RIGHT);
            legend.setForm(Legend.LegendForm.LINE);
        }
    }

    /**
     * Precondition: the driver score must have at least one period. Collections.max and min throw
     * on an empty list, and the average would divide by zero.
     */
    public void setData(DriverScore driverScore, float goalScore) {

        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i < driverScore.getPeriods().size(); i++) {
            // Labels are 1-based, so period index 0 is shown with the week string plus " 1".
            xVals.add(getString(R.string.week) + " " + (i + 1));
        }

        // values
        ArrayList<Entry> scoreValues = new ArrayList<>();
        List<Float> scoreValuesY = new ArrayList<>(driverScore.getPeriods().size());

        int i = 0;
        float scoreTotal = 0;
        for (DriverScore.Period period : driverScore.getPeriods()) {
            // Scores are capped at 100 but have no lower bound. Example: 120 and 80 become 100 and
            // 80.
            float trimmedScore = (float) period.getScore().doubleValue();

            if (trimmedScore > 100)
                trimmedScore = 100;

            scoreValues.add(new Entry(trimmedScore, i));

            scoreValuesY.add(trimmedScore);
            i++;
            // The total sums the capped values, so the average line uses them too. In the example
            // above the average is 90, not 100.
            scoreTotal += trimmedScore;
        }

        // Values
        LineDataSet behaviourSet = configureValueLine(scoreValues, getActivity().getString(R.string.scores), ContextCompat.getColor(getActivity().getApplicationContext(), R.color.behaviour_rating_line_color));

        // goal and average base lines
        ArrayList<Entry> valuesGreen = new ArrayList<>();
        ArrayList<Entry> valuesRed = new ArrayList<>();
        // Number of periods, one past the last x index.
        int xLength = i;
        float averageScore = scoreTotal / driverScore.getPeriods().size();
        // Goal and average are flat lines: the same y value at every x index.
        for (int j = 0; j < driverScore.getPeriods().size(); j++) {
            valuesGreen.add(new Entry(goalScore, j));
            valuesRed.add(new Entry(averageScore, j));
        }

        float maxScore = Collections.max(scoreValuesY);
        float minScore = Collections.min(scoreValuesY);

        // A positive goal outside the score range stretches only the side it falls on. Example:
        // scores 60 to 80 with goal 90 gives max 90, so the axis runs from 59 to 91.
        if (goalScore > 0 && maxScore < goalScore) {
            maxScore = goalScore;

        } else if (goalScore > 0 && minScore > goalScore) {
            minScore = goalScore;
        }

        YAxis leftAxis = mBehaviourAnalysisLineChart.getAxisLeft();
        // One point of padding, capped at 100 on top and floored at 0 below. Example: a max of
        // 99.5 gives 100.5, which is clamped to 100.
        leftAxis.setAxisMaxValue((maxScore + 1) < 100 ? maxScore + 1 : 100); // set some padding to the top
        leftAxis.setAxisMinValue(((minScore - 1) > 0 ? minScore - 1 : 0)); // set some padding to the bottom

        // Legend labels embed the formatted value, for example the goal string followed by " (85
        // %)".
        LineDataSet lineSet2 = configureBaseLine(valuesGreen, getActivity().getString(R.string.goal) + " (" + DriverScoreUtility.formatDriverScore((double) goalScore) + " %)", ContextCompat.getColor(getActivity().getApplicationContext(), R.color.behaviour_goal_line_color));
        LineDataSet lineSet3 = configureBaseLine(valuesRed, getActivity().getString(R.string.rating) + " (" + DriverScoreUtility.formatDriverScore((double) averageScore) + " %)", ContextCompat.getColor(getActivity().getApplicationContext(), R.color.behaviour_average_line_color));

        // create a data object with the datasets
        LineData data;

        ArrayList<LineDataSet> sets = new ArrayList<>();
        // Data set order is goal (when present), then average, then scores. The set indices
        // therefore shift with the goal, but onValueSelected uses only the x index.
        if (goalScore > 0) {
            sets.add(lineSet2);
        }
        sets.add(lineSet3);
        sets.add(behaviourSet);

        data = new LineData<>(xVals, sets);
        // Point values are hidden on the chart; tapping a point opens the breakdown instead.
        data.setDrawValues(false);
        data.setValueTextColor(Color.DKGRAY);
        data.setValueTextSize(14f);

        // set data
        mBehaviourAnalysisLineChart.setData(data);

        // The marker is positioned from this average-line entry, converted to screen coordinates
        // against the left axis after the data is set.
        Entry e = lineSet3.getEntryForXIndex(xLength);
        PointF point = mBehaviourAnalysisLineChart.getPosition(e, YAxis.AxisDependency.LEFT);

        // A new marker is built with the computed y and x and replaces the one from
        // configureChart.
        mStarMarkerView = new StarMarkerView(getActivity().getApplicationContext(), R.layout.star_marker_view, point.y, point.x);
        mBehaviourAnalysisLineChart.setMarkerView(mStarMarkerView);
    }

    /**
     * Styling for the score line: thick, with solid filled circles, and highlightable so taps on
     * it reach onValueSelected.
     */
    private LineDataSet configureValueLine(ArrayList<Entry> values, String name, int colour) {
        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(values, name);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);


        set1.setColor(colour);
        set1.setCircleColor(colour);
        set1.setLineWidth(4f);
        set1.setCircleSize(6f);
        set1.setFillAlpha(65);
        set1.setFillColor(colour);
        set1.setHighLightColor(Color.rgb(244, 117, 117));
        set1.setDrawCircleHole(false);
        return set1;
    }

    /**
     * Styling for the goal and average lines: no circles, no values and highlighting disabled, so
     * taps do not select them.
     */
    private LineDataSet configureBaseLine(ArrayList<Entry> values, String name, int colour) {
        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(values, name);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setDrawCircles(false);
        set1.setDrawValues(false);
        set1.setDrawHighlightIndicators(false);
        set1.setDrawHighlightIndicators(false);
        set1.setHighlightEnabled(false);


        set1.setColor(colour);
        set1.setCircleColor(colour);
        set1.setLineWidth(4f);
        set1.setCircleSize(6f);
        set1.setFillAlpha(65);
        set1.setFillColor(colour);
        set1.setDrawCircleHole(true);
        set1.setHighLightColor(Color.rgb(244, 117, 117));
        return set1;
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        if (DebugConstants.showLogMessages) {
            Log.d(TAG, "Entry Selected: " + e.toString());
        }
        // The x index is the zero-based period index used when the entries were built in setData.
        new BehaviourWeeklyBreakdownDialog(getActivity(), e.getXIndex(), mCurrentDriverScore);
    }

    @Override
    public void onNothingSelected() {
        if (DebugConstants.showLogMessages) {
            Log.d(TAG, "onNothingSelected");
        }
    }

    /**
     * Only stores the score and does not redraw; a later goal event redraws it through
     * setDefaultChartData.
     */
    public void onEventMainThread(Events.DriverScoreForVehicleReceived e) {
        if (e != null && e.getDriverScore() != null) {
            mCurrentDriverScore = e.getDriverScore();
        }
    }

    public void onEventMainThread(Events.DriverScoreForVehicleReset e) {
        if (e != null && e.getDriverScore() != null) {
            setDefaultChartData(e.getDriverScore());
        }
    }

    /**
     * Unlike setDefaultChartData, the goal line falls back to the driver's overall score when no
     * positive goal exists. Example: overall 72 and no goal set draws the goal line at 72. When
     * neither the overall score nor a goal is positive, score stays 0 and the goal line is left
     * out.
     */
    public void onEventMainThread(Events.SetDriverScoreGoal e) {
        if (e != null && e.getDriverScore() != null) {
            mCurrentDriverScore = e.getDriverScore();
            double score = 0.0;
            if (e.getDriverScore().getScore() != null) {
                score = e.getDriverScore().getScore();
            }
            try {
                if (BehaviourFragment.mBehaviourGoal != null && BehaviourFragment.mBehaviourGoal.getGoal() > 0.0) {
                    score = BehaviourFragment.mBehaviourGoal.getGoal();
                }
            } catch (Exception ex) {
                if (DebugConstants.showLogMessages) {
                    Log.e(TAG, ex.toString());
                }
                if (DebugConstants.showLogMessages) {
                    ex.printStackTrace();
                }
            }
            setData(mCurrentDriverScore, (float) score);
            // The legend and animation steps repeat those in setDefaultChartData, but the axis
            // limits are not reset before setData here.
            mBehaviourAnalysisLineChart.animateX(2500, Easing.EasingOption.EaseInOutSine);

            Legend legend = mBehaviourAnalysisLineChart.getLegend();
            legend.setPosition(Legend.LegendPosition.BELOW_CHART_RIGHT);
            legend.setForm(Legend.LegendForm.LINE);
        }
    }

    /**
     * Redraws with the stored score, so the chart picks up the new static goal; if no score has
     * been stored yet, setDefaultChartData does nothing.
     */
    public void onEventMainThread(Events.DriverScoreGoalReceived e) {
        setDefaultChartData(mCurrentDriverScore);
    }
}
