/*
 * Shows a driver's current behaviour rating beside a projected new rating and a per-category list,
 * and lets the user reset the projection or save it as a goal. Data arrives through EventBus
 * events delivered on the main thread. A received vehicle score becomes the current score, and a
 * deep clone of it run through DriverScoreUtility becomes the new score. Whenever the static goal
 * held by BehaviourFragment is positive, the handlers overwrite the new score's value with that
 * goal and switch the label to the goal title. The mIsGoalChanged flag decides whether a
 * NewDriverScoreUpdated event recalculates the score or reapplies the goal.
 */
package za.co.sylario.netstar.safeandsound.fragment;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.adapter.BehaviourRatingCategoryListAdapter;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.model.DriverScore;
import za.co.sylario.netstar.safeandsound.model.Events;
import za.co.sylario.netstar.safeandsound.presenter.MainPresenter;
import za.co.sylario.netstar.safeandsound.utility.DriverScoreUtility;
import za.co.sylario.netstar.safeandsound.utility.ModelUtility;
import za.co.sylario.netstar.safeandsound.viewInterface.IMainView;

/**
 * A simple Fragment subclass.
 */
public class BehaviourRatingFragment extends Fragment {
    public static final String TAG = BehaviourRatingFragment.class.getSimpleName();

    // UI references.
    private TextView mCurrentRatingTextView;
    private TextView mNewRatingTextView;
    private TextView mNewRatingLabelTextView;
    private RecyclerView mRatingRecyclerView;
    private Button mResetButton;
    private Button mSetGoalButton;

    private View mRootView;
    /**
     * Score from the last DriverScoreForVehicleReceived event; it is the baseline that reset
     * clones and that SetGoalEnabled compares against.
     */
    private DriverScore mCurrentDriverScore;
    /**
     * Projected score shown in the new-rating text: either a recalculated clone of the current
     * score, or that clone with its value replaced by the goal.
     */
    private DriverScore mNewDriverScore;
    private BehaviourRatingCategoryListAdapter mBehaviourRatingCategoryListAdapter;
    /**
     * Created in the constructor so the goal branches can call setScore on it without a null
     * check; it takes the goal value each time a positive goal is applied.
     */
    private DriverScore mOriginalDriverscore;
    /**
     * True after a SetGoalEnabled event; while true, NewDriverScoreUpdated recomputes from the
     * event instead of reapplying the goal. Reset, a received score and DriverScoreGoalUpdated
     * clear it.
     */
    private Boolean mIsGoalChanged = false;

    public BehaviourRatingFragment() {
        mOriginalDriverscore = new DriverScore();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register for event bus events.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                     Bundle savedInstanceState) {
        if (DebugConstants.showLogMessages) Log.d(TAG, "onCreateView");
        // The inflated view is kept and returned again on later calls, so initialiseComponents and
        // its button reset run only on the first creation.
        if (mRootView != null) {
            if (DebugConstants.showLogMessages) Log.d(TAG, "Restoring View");
        }
        else {
            // Inflate the layout for this fragment
            mRootView = inflater.inflate(R.layout.fragment_behaviour_rating, container, false);

            initialiseComponents();
        }
        return mRootView;
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in onCreate, so events keep updating the
        // retained views while the view is recreated and stop only when the fragment goes.
        super.onDestroy();

        // Unregister from event bus events.
        EventBus.getDefault().unregister(this);
    }

    private void initialiseComponents() {
        mCurrentRatingTextView = (TextView)mRootView.findViewById(R.id.CurrentRatingTextView);
        mNewRatingTextView = (TextView)mRootView.findViewById(R.id.NewRatingTextView);
        mNewRatingLabelTextView = (TextView)mRootView.findViewById(R.id.NewRatingLabelTextView);
        mRatingRecyclerView = (RecyclerView)mRootView.findViewById(R.id.RatingRecyclerView);
        mResetButton = (Button)mRootView.findViewById(R.id.ResetButton);
        mSetGoalButton = (Button)mRootView.findViewById(R.id.SetGoalButton);

        mNewRatingLabelTextView.setText(R.string.new_rating_title);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        mRatingRecyclerView.setLayoutManager(linearLayoutManager);

        // An empty DriverScore gives the list a model before the first received score supplies
        // real data.
        mBehaviourRatingCategoryListAdapter = new BehaviourRatingCategoryListAdapter(new DriverScore());
        mRatingRecyclerView.setAdapter(mBehaviourRatingCategoryListAdapter);

        setHandlers();

        // Both buttons start disabled; only a SetGoalEnabled event turns them on.
        mResetButton.setEnabled(false);
        mIsGoalChanged = false;
        mSetGoalButton.setEnabled(false);
    }

    private void setHandlers() {
        mResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButtonClick();
            }
        });

        mSetGoalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGoalButtonClick();
            }
        });
    }

    /**
     * Rebuilds the projection from the current score; the deep clone keeps the recalculation from
     * changing mCurrentDriverScore, which stays the comparison baseline. The sticky reset post
     * also reaches this fragment's own DriverScoreForVehicleReset handler, which may replace the
     * shown value with the goal. An exception partway stops the remaining steps and is only
     * logged.
     */
    private void resetButtonClick() {
        try {
            mIsGoalChanged = false;
            mSetGoalButton.setEnabled(false);

            // Calculate new driver score.
            mNewDriverScore = new DriverScore();
            mNewDriverScore = (DriverScore) ModelUtility.deepClone(mCurrentDriverScore);
            mNewDriverScore = DriverScoreUtility.calculateNewDriverScore(mNewDriverScore);

            mNewRatingTextView.setText(DriverScoreUtility.formatDriverScore(mNewDriverScore.getScore()) + "%");

            mBehaviourRatingCategoryListAdapter.refresh(mNewDriverScore);

            EventBus.getDefault().postSticky(new Events.DriverScoreForVehicleReset(mNewDriverScore));
        } catch (Exception ex) {
            if (DebugConstants.showLogMessages) Log.e(TAG, ex.toString());
        }
    }

    private void setGoalButtonClick() {
        String title = getString(R.string.title_confirm_set_goal_update);
        String message = getString(R.string.message_confirm_set_goal_update);
        String positiveText = getString(R.string.proceed);
        String negativeText = getString(R.string.cancel);
        DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Set driver score goal on behaviour fragment.
                if (BehaviourFragment.mBehaviourGoal != null && BehaviourFragment.mBehaviourGoal.getGoal() > 0 && mNewDriverScore != null) {
                    // The goal is overwritten only when one already exists and is positive;
                    // otherwise just the label changes.
                    BehaviourFragment.mBehaviourGoal.setGoal(mNewDriverScore.getScore());
                    mNewRatingLabelTextView.setText(R.string.goal_rating_title);
                } else {
                    mNewRatingLabelTextView.setText(R.string.new_rating_title);
                }

                // Posted in either branch, and sticky, so subscribers that register later also
                // receive the last projection.
                EventBus.getDefault().postSticky(new Events.SetDriverScoreGoal(mNewDriverScore));

                dialogInterface.dismiss();
            }
        };
        DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };

        getMainView().ShowAlertDialog(title, message, positiveText, negativeText, positiveClickListener, negativeClickListener);
    }

    /**
     * Returns the main View implementation for MVP.
     *
     * @return The View implementation.
     */
    private IMainView getMainView() {
        return MainPresenter.getMainView();
    }

    /**
     * Resets both buttons and the flag, stores the received score as current and derives the
     * projection. Example: received 74 with a goal of 80 shows the formatted 74 as current and 80
     * as new under the goal label; with no positive goal the new rating shows the recalculated
     * value.
     */
    public void onEventMainThread(Events.DriverScoreForVehicleReceived event) {
        if (event != null && event.getDriverScore() != null) {
            mResetButton.setEnabled(false);
            mIsGoalChanged = false;
            mSetGoalButton.setEnabled(false);
            mCurrentDriverScore = event.getDriverScore();

            // Recalculate new driver score.
            try {
                // If cloning or recalculation throws, mNewDriverScore keeps its earlier value,
                // possibly null, and the goal step below then skips the override.
                mNewDriverScore = (DriverScore) ModelUtility.deepClone(mCurrentDriverScore);
                mNewDriverScore = DriverScoreUtility.calculateNewDriverScore(mNewDriverScore);
            } catch (Exception ex) {
                if (DebugConstants.showLogMessages) Log.e(TAG, ex.toString());
            }

            try {
                if (BehaviourFragment.mBehaviourGoal != null && BehaviourFragment.mBehaviourGoal.getGoal() > 0 && mNewDriverScore != null) {
                    // Only the score value is replaced; the other fields of the recalculated score
                    // stay as they are.
                    mNewDriverScore.setScore(BehaviourFragment.mBehaviourGoal.getGoal());
                    mOriginalDriverscore.setScore(BehaviourFragment.mBehaviourGoal.getGoal());
                    mNewRatingLabelTextView.setText(R.string.goal_rating_title);
                } else {
                    mNewRatingLabelTextView.setText(R.string.new_rating_title);
                }
            } catch (Exception ex) {
                if (DebugConstants.showLogMessages) Log.e(TAG, ex.toString());
                if (DebugConstants.showLogMessages) ex.printStackTrace();
            }

            mBehaviourRatingCategoryListAdapter.refresh(mNewDriverScore);

            // Update Driver Ratings
            mCurrentRatingTextView.setText(DriverScoreUtility.formatDriverScore(mCurrentDriverScore.getScore()) + "%");
            mNewRatingTextView.setText(DriverScoreUtility.formatDriverScore(mNewDriverScore.getScore()) + "%");
        }
    }

    /**
     * Before any user change this keeps the goal override in force and redisplays; after
     * SetGoalEnabled it recalculates from the event's score and shows it under the new-rating
     * label, whatever the goal.
     */
    public void onEventMainThread(Events.NewDriverScoreUpdated event) {
        if (event != null && event.getDriverScore() != null) {
            if (!mIsGoalChanged) {
                try {
                    if (BehaviourFragment.mBehaviourGoal != null && BehaviourFragment.mBehaviourGoal.getGoal() > 0 && mNewDriverScore != null) {
                        mNewDriverScore.setScore(BehaviourFragment.mBehaviourGoal.getGoal());
                        mOriginalDriverscore.setScore(BehaviourFragment.mBehaviourGoal.getGoal());
                        mNewRatingLabelTextView.setText(R.string.goal_rating_title);
                    } else {
                        mNewRatingLabelTextView.setText(R.string.new_rating_title);
                    }
                    mNewRatingTextView.setText(DriverScoreUtility.formatDriverScore(mNewDriverScore.getScore()) + "%");
                } catch (Exception ex) {
                    if (DebugConstants.showLogMessages) Log.e(TAG, ex.toString());
                    if (DebugConstants.showLogMessages) ex.printStackTrace();
                }
            } else {
                // Unlike the received-score path, the event's object is passed to
                // calculateNewDriverScore without cloning.
                mNewDriverScore = DriverScoreUtility.calculateNewDriverScore(event.getDriverScore());
                mNewRatingTextView.setText(DriverScoreUtility.formatDriverScore(mNewDriverScore.getScore()) + "%");
                mNewRatingLabelTextView.setText(R.string.new_rating_title);
            }
        }
    }

    /**
     * Set goal is enabled only for a strict improvement: with current 70, new 72 turns it on,
     * while new 70 or 68 leaves it off. Both scores must already be set by an earlier
     * DriverScoreForVehicleReceived.
     */
    public void onEventMainThread(Events.SetGoalEnabled event) {
        mResetButton.setEnabled(true);
        mIsGoalChanged = true;
        if (mNewDriverScore.getScore() > mCurrentDriverScore.getScore()) {
            mSetGoalButton.setEnabled(true);
        } else {
            mSetGoalButton.setEnabled(false);
        }
    }

    /**
     * Handles the event that resetButtonClick posts, so after a reset a positive goal again
     * replaces the freshly computed value on screen.
     */
    public void onEventMainThread(Events.DriverScoreForVehicleReset event) {
        try {
            if (BehaviourFragment.mBehaviourGoal != null && BehaviourFragment.mBehaviourGoal.getGoal() > 0 && mNewDriverScore != null) {
                mNewDriverScore.setScore(BehaviourFragment.mBehaviourGoal.getGoal());
                mNewRatingLabelTextView.setText(R.string.goal_rating_title);
                mOriginalDriverscore.setScore(BehaviourFragment.mBehaviourGoal.getGoal());
            } else {
                mNewRatingLabelTextView.setText(R.string.new_rating_title);
            }
            mNewRatingTextView.setText(DriverScoreUtility.formatDriverScore(mNewDriverScore.getScore()) + "%");
        } catch (Exception ex) {
            if (DebugConstants.showLogMessages) Log.e(TAG, ex.toString());
            if (DebugConstants.showLogMessages) ex.printStackTrace();
        }
    }

    /**
     * A positive goal replaces the projection's value; otherwise the projection falls back to the
     * current score's value, so with no goal the new rating matches the current one.
     */
    public void onEventMainThread(Events.DriverScoreGoalReceived event) {
        try {
            if (BehaviourFragment.mBehaviourGoal != null && BehaviourFragment.mBehaviourGoal.getGoal() > 0 && mNewDriverScore != null) {
                mNewDriverScore.setScore(BehaviourFragment.mBehaviourGoal.getGoal());
                mNewRatingLabelTextView.setText(R.string.goal_rating_title);
                mOriginalDriverscore.setScore(BehaviourFragment.mBehaviourGoal.getGoal());
            } else {
                if (mCurrentDriverScore != null && mNewDriverScore != null) {
                    mNewDriverScore.setScore(mCurrentDriverScore.getScore());
                }
                mNewRatingLabelTextView.setText(R.string.new_rating_title);
            }
            mNewRatingTextView.setText(DriverScoreUtility.formatDriverScore(mNewDriverScore.getScore()) + "%");
        } catch (Exception ex) {
            if (DebugConstants.showLogMessages) Log.e(TAG, ex.toString());
            if (DebugConstants.showLogMessages) ex.printStackTrace();
        }
    }

    /**
     * Once the goal is saved the projection counts as unchanged again, and set goal stays disabled
     * until the next SetGoalEnabled.
     */
    public void onEventMainThread(Events.DriverScoreGoalUpdated event) {
        mIsGoalChanged = false;
        mSetGoalButton.setEnabled(false);
    }
}
