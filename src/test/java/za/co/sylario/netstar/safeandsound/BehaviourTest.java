/*
 * Checks driver behaviour for vehicle 101 end to end: it signs in, selects the vehicle, opens the
 * behaviour screen, then drives the rating sliders, reset, goal setting, the analysis chart and
 * the weekly dialog. Replies arrive asynchronously, so each check that depends on one goes through
 * waitFor, which runs the main looper until the screen text matches. The slide helper lays out the
 * rating list and fakes a drag; text reads the visible behaviour screen, and goal reads the stored
 * goal from the test server's state.
 */
package za.co.sylario.netstar.safeandsound;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import com.google.gson.JsonElement;
import com.library.linechartmodule.charts.LineChart;
import com.library.linechartmodule.data.LineDataSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import za.co.sylario.netstar.safeandsound.fragment.BehaviourFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Driver behaviour for the Family Car (vehicle 101, goal 80): the rating sliders, reset, setting
 * a new goal, the analysis chart and the weekly breakdown.
 */
public class BehaviourTest extends AppTestBase {

    @Test
    public void ratingSlidersSetGoalChartAndWeeklyBreakdown() throws Exception {
        MainActivity main = signIn();
        main.getVehicleButtons().get(101L).performClick();
        // A non-empty heading is taken as the sign that the vehicle selection reply has been
        // handled before the behaviour button is pressed.
        waitFor(() -> main.getInfoContainerHeadingTextView().getText().length() > 0);
        main.getBehaviourButton().performClick();
        // On a device the screen is laid out (creating the rating and analysis pages) before the
        // score reply is handled; run the transaction now so the looper lays out first here too.
        main.getFragmentManager().executePendingTransactions();
        // screenText puts each label and its value on separate lines, so the newline inside each
        // expected string is what ties a value to its label.
        waitFor(() -> text(main).contains("Current rating\n79.3%") && text(main).contains("Goal rating\n80.0%"));

        LineChart chart = (LineChart) main.findViewById(R.id.BehaviourAnalysisLineChart);
        // The chart must have eight x positions; the first and eighth scores of the score series
        // are then checked.
        assertEquals(8, chart.getData().getXValCount());
        // The score series is the last data set, while index 0 is the goal line, as its label
        // check shows.
        LineDataSet scores = chart.getData().getDataSetByIndex(chart.getData().getDataSetCount() - 1);
        assertEquals(76.4f, scores.getYVals().get(0).getVal(), 0.01f);
        assertEquals(81.8f, scores.getYVals().get(7).getVal(), 0.01f);
        assertEquals("Goal (80.0 %)", chart.getData().getDataSetByIndex(0).getLabel());

        // Moving the slider in row 3 to 95 recomputes the projected rating on screen and enables
        // the set goal button.
        slide(main, 3, 95);
        assertTrue(text(main), text(main).contains("New rating\n86.0%"));
        assertTrue(main.findViewById(R.id.SetGoalButton).isEnabled());
        // Reset puts the goal rating back and disables set goal again.
        main.findViewById(R.id.ResetButton).performClick();
        waitFor(() -> text(main).contains("Goal rating\n80.0%"));
        assertFalse(main.findViewById(R.id.SetGoalButton).isEnabled());

        slide(main, 3, 95);
        main.findViewById(R.id.SetGoalButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server keeps more precision than the one decimal shown on screen; the exact double
        // comparison passes only once the stored goal is that value.
        waitFor(() -> goal(101) == 86.01);
        waitFor(() -> !main.findViewById(R.id.SetGoalButton).isEnabled());
        assertTrue(text(main), text(main).contains("Goal rating\n86.0%"));
        assertEquals("Goal (86.0 %)", chart.getData().getDataSetByIndex(0).getLabel());

        // Highlighting the third point of the score series opens the week dialog; its breakdown
        // needs another reply, hence the wait for the braking line.
        chart.highlightValue(2, chart.getData().getDataSetCount() - 1);
        Dialog week = ShadowDialog.getLatestDialog();
        waitFor(() -> screenText(week.getWindow().getDecorView()).contains("Braking\n74%"));
        String breakdown = screenText(week.getWindow().getDecorView());
        assertTrue(breakdown, breakdown.startsWith("2026-11-09 - 2026-11-15\n78.8\n") && breakdown.contains("Speeding\n73%"));
        // The next arrow moves the dialog to the following week, whose figures also come from a
        // reply.
        week.findViewById(R.id.NextImageView).performClick();
        waitFor(() -> screenText(week.getWindow().getDecorView()).contains("Braking\n78%"));
        assertTrue(screenText(week.getWindow().getDecorView()).startsWith("2026-11-16 - 2026-11-22\n79.9\n"));
    }

    /** Drags the slider of the given category row to the value. */
    private static void slide(MainActivity main, int row, int value) throws Exception {
        RecyclerView categories = (RecyclerView) main.findViewById(R.id.RatingRecyclerView);
        // Without a measure and layout the list creates no rows and getChildAt returns null; the
        // unspecified height lets it lay out every row, so row 3 exists.
        categories.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        categories.layout(0, 0, 320, categories.getMeasuredHeight());
        SeekBar bar = (SeekBar) categories.getChildAt(row).findViewById(R.id.RatingItemSeekBar);
        // Calling the listener around setProgress mimics a user drag; setProgress alone reports
        // the change as not coming from the user.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(value);
        drag.onStopTrackingTouch(bar);
        // A single looper pass lets the updates posted by the drag reach the screen.
        waitFor(() -> true);
    }

    private static String text(MainActivity main) {
        // The cast fails if the container holds any screen other than the behaviour one.
        return screenText(((BehaviourFragment) main.getFragmentHelper().getContainerFragment()).getView());
    }

    private double goal(long vehicleId) {
        // Returns 0 when the vehicle has no goal entry, so a wait on a specific goal keeps polling
        // until it times out.
        for (JsonElement goal : server.state().getAsJsonArray("BehaviourGoals")) {
            if (goal.getAsJsonObject().get("VehicleId").getAsLong() == vehicleId) {
                return goal.getAsJsonObject().get("Goal").getAsDouble();
            }
        }
        return 0;
    }
}
