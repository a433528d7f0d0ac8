/*
 * Shows a dialog with the breakdown of one driver-score period at a time and lets the user step
 * through the periods with back and forward arrows. Construction does all the work. setControls
 * inflates the layout and attaches a vertical list whose adapter is created once for the starting
 * period. It then wires the click handlers, sets both arrow states and the header text, and shows
 * the dialog. mCurrentWeekPosition is the shared cursor into driverScore.getPeriods(). Each arrow
 * click moves it by one and then reruns the same arrow-state and content refresh.
 */
package za.co.sylario.netstar.safeandsound.component;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.adapter.BehaviourWeeklyBreakdownCategoryListAdapter;
import za.co.sylario.netstar.safeandsound.model.DriverScore;
import za.co.sylario.netstar.safeandsound.utility.DriverScoreUtility;

public class BehaviourWeeklyBreakdownDialog {
    /**
     * These four fields belong to each dialog instance, so each dialog's click handlers read their
     * own values.
     */
    private Dialog mDialog;
    private Context mContext;
    private int mCurrentWeekPosition;
    private DriverScore mDriverScore;

    private ImageView mPrevImageView;
    private ImageView mNextImageView;
    private TextView mPeriodTextView;
    private TextView mWeeklyScoreTextView;
    private Button mDoneButton;

    private RecyclerView mWeeklyBreakdownRecyclerView;
    private BehaviourWeeklyBreakdownCategoryListAdapter mBehaviourWeeklyBreakdownCategoryListAdapter;

    /**
     * currentWeekPosition must be a valid index into driverScore.getPeriods(), or the first get
     * throws. The dialog is already on screen when the constructor returns.
     */
    public BehaviourWeeklyBreakdownDialog(Context context, int currentWeekPosition, DriverScore driverScore) {
        mContext = context;
        mCurrentWeekPosition = currentWeekPosition;
        mDriverScore = driverScore;

        setControls();
    }

    private void setControls() {
        mDialog = new Dialog(mContext);
        mDialog.setContentView(R.layout.behaviour_weekly_breakdown_dialog);

        mNextImageView = (ImageView) mDialog.findViewById(R.id.NextImageView);
        mPrevImageView = (ImageView) mDialog.findViewById(R.id.PrevImageView);
        mPeriodTextView = (TextView) mDialog.findViewById(R.id.PeriodTextView);
        mWeeklyScoreTextView = (TextView) mDialog.findViewById(R.id.WeeklyScoreTextView);
        mDoneButton = (Button) mDialog.findViewById(R.id.DoneButton);
        mWeeklyBreakdownRecyclerView = (RecyclerView) mDialog.findViewById(R.id.WeeklyBreakdownRecyclerView);

        // Assigning the Period Adapter Data for Behaviour Score Weekly Breakdown
        if (mDriverScore != null) {
            LinearLayoutManager weeklyBreakdownLayoutManager = new LinearLayoutManager(mContext.getApplicationContext(), LinearLayoutManager.VERTICAL, false);
            mWeeklyBreakdownRecyclerView.setLayoutManager(weeklyBreakdownLayoutManager);

            // The adapter is created only from the starting period, and later arrow clicks reuse
            // it through refresh instead of building a new one. A null starting period leaves no
            // adapter at all.
            DriverScore.Period period = mDriverScore.getPeriods().get(mCurrentWeekPosition);
            if (period != null) {
                mBehaviourWeeklyBreakdownCategoryListAdapter = new BehaviourWeeklyBreakdownCategoryListAdapter(mContext, period);
                mWeeklyBreakdownRecyclerView.setAdapter(mBehaviourWeeklyBreakdownCategoryListAdapter);
            }
        }

        // Handlers are attached and arrows and header are set before show, so the dialog never
        // appears with blank period text.
        setHandlers();
        enableDisablePrevImageView();
        enableDisableNextImageView();

        setBreakdownContent();

        mDialog.show();
    }

    private void setHandlers() {
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        mPrevImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The isEnabled check mirrors the position check, and both must pass for the
                // cursor to move, which keeps it between 0 and size minus one.
                if (mCurrentWeekPosition > 0 && mPrevImageView.isEnabled()) {
                    mCurrentWeekPosition--;

                    enableDisablePrevImageView();
                    enableDisableNextImageView();
                    setBreakdownContent();
                }
            }
        });

        mNextImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With four periods the cursor can rise to 3 at most. At 3 the forward arrow is
                // disabled and this guard also fails.
                if (mCurrentWeekPosition < (mDriverScore.getPeriods().size() - 1) && mNextImageView.isEnabled()) {
                    mCurrentWeekPosition++;

                    enableDisablePrevImageView();
                    enableDisableNextImageView();
                    setBreakdownContent();
                }
            }
        });
    }

    private void setBreakdownContent() {
        if (mDriverScore != null) {
            DriverScore.Period currentPeriod = mDriverScore.getPeriods().get(mCurrentWeekPosition);

            if (currentPeriod != null) {
                mPeriodTextView.setText(currentPeriod.getName());
                // The formatDriverScore result is passed through String.valueOf, so setText
                // receives text whatever type the formatter returns.
                mWeeklyScoreTextView.setText(String.valueOf(DriverScoreUtility.formatDriverScore(currentPeriod.getScore())));
            }

            if (mBehaviourWeeklyBreakdownCategoryListAdapter != null) {
                // The header updates only for a non-null period, but the list adapter is refreshed
                // with whichever period is now selected.
                mBehaviourWeeklyBreakdownCategoryListAdapter.refresh(currentPeriod);
            }
        }
    }

    private void enableDisablePrevImageView() {
        if (mCurrentWeekPosition == 0) {
            mPrevImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.behaviour_back_disabled));
            mPrevImageView.setEnabled(false);
        } else {
            mPrevImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.behaviour_back));
            mPrevImageView.setEnabled(true);
        }
    }

    private void enableDisableNextImageView() {
        // With a single period, both the back arrow (position 0) and this one (0 equals size minus
        // one) are disabled, so no navigation is possible.
        if (mCurrentWeekPosition == (mDriverScore.getPeriods().size() - 1)) {
            mNextImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.behaviour_forward_disabled));
            mNextImageView.setEnabled(false);
        } else {
            mNextImageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.behaviour_forward));
            mNextImageView.setEnabled(true);
        }
    }
}
