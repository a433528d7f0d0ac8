/*
 * Shows a driver-behaviour screen with two pages, rating and analysis, in a pager driven by tabs,
 * and loads the active vehicle's driver score and then its score goal. Loading is chained:
 * RetrieveDriverScores asks the presenter, RetrieveDriverScoreSuccessful posts a sticky
 * DriverScoreForVehicleReceived event, and this fragment's own subscriber to that event calls
 * RetrieveDriverGoal. RetrieveBehaviourGoalSuccessful then picks the matching goal into the static
 * mBehaviourGoal and posts DriverScoreGoalReceived. A SetDriverScoreGoal event copies a score into
 * that goal and sends it to the presenter as an update. Each failure callback shows an alert whose
 * buttons and retry action depend on the HTTP-style status code.
 */
package za.co.sylario.netstar.safeandsound.fragment;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import za.co.sylario.netstar.safeandsound.MainActivity;
import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.adapter.BehaviourFragmentPagerAdapter;
import za.co.sylario.netstar.safeandsound.common.CheckConnectivity;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.component.DisabledPagingViewPager;
import za.co.sylario.netstar.safeandsound.fragmentInterface.IBehaviourFragment;
import za.co.sylario.netstar.safeandsound.model.BehaviourGoal;
import za.co.sylario.netstar.safeandsound.model.DriverScore;
import za.co.sylario.netstar.safeandsound.model.Events;
import za.co.sylario.netstar.safeandsound.model.Vehicle;
import za.co.sylario.netstar.safeandsound.presenter.BehaviourPresenter;
import za.co.sylario.netstar.safeandsound.presenter.MainPresenter;
import za.co.sylario.netstar.safeandsound.presenterInterface.IBehaviourPresenter;
import za.co.sylario.netstar.safeandsound.viewInterface.IMainView;

public class BehaviourFragment extends Fragment implements IBehaviourFragment {
    /**
     * Log tag, and the prefix of every debug log line from this class.
     */
    public static final String TAG = BehaviourFragment.class.getSimpleName();
    /**
     * Inflated once and kept for the life of the instance, so a later onCreateView call returns
     * the same view tree without rebuilding it.
     */
    private View mRootView;
    /**
     * Created only when the view is first inflated; every request method below relies on it being
     * set by then.
     */
    IBehaviourPresenter mBehaviourPresenter;
    private DisabledPagingViewPager mBehaviourViewPager;
    private LinearLayout mDisabledBehaviourLinearLayout;
    private RelativeLayout mBehaviourRelativeLayout;
    /**
     * Static, so the value is shared by all instances. It holds the vehicle action container
     * height, or 500 when that lookup throws.
     */
    private static int mVehicleActionContainerHeight;
    /**
     * Public and static, so it outlives this instance. It is replaced on each first inflation and
     * on each successful goal retrieval, and it is the object sent by every goal update.
     */
    public static BehaviourGoal mBehaviourGoal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach the instance for its
        // whole life, including while its view is detached.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (DebugConstants.showLogMessages) {
            Log.d(TAG, "onCreateView");
        }

        // On reuse, no new presenter, goal or fetch is made; only the toolbar and drawer setup
        // below is applied again.
        if (mRootView != null) {
            //to retain the view across rotations
            if (DebugConstants.showLogMessages) {
                Log.d(TAG, "Restoring View");
            }
        } else {
            // Inflate the layout for this fragment
            mRootView = inflater.inflate(R.layout.fragment_behaviour, container, false);

            // Must run after inflation because it looks up views in mRootView.
            initialiseComponents();
            mBehaviourPresenter = new BehaviourPresenter(this);

            // Starts with a goal of 0 so the SetDriverScoreGoal handler has an object to fill even
            // before the goal fetch returns.
            mBehaviourGoal = new BehaviourGoal();
            mBehaviourGoal.setGoal(0.0);

            // A vehicle id of 0 or less counts as no vehicle, and the goal is then left without a
            // vehicle id.
            if (getMainView().GetActiveVehicle() != null && getMainView().GetActiveVehicle().getId() > 0) {
                Vehicle activeVehicle = getMainView().GetActiveVehicle();
                mBehaviourGoal.setVehicleId(activeVehicle.getId());
            }
            RetrieveDriverScores();
        }

        // Applied on every call, whether the view was restored or newly made, so the vehicle
        // action container is disabled and the drawer locked whenever this screen is shown.
        getMainView().IsVehicleActionContainerEnabled(false);
        getMainView().LockNavigationDrawer(true);

        Toolbar toolbar = MainActivity.getToolbarHelper().getToolbar();

        // Replaces the drawer indicator with a back arrow in the toolbar's home position.
        MainActivity.getActionBarDrawerToggle().setDrawerIndicatorEnabled(false);
        MainActivity.getActionBarDrawerToggle().setHomeAsUpIndicator(R.drawable.ic_action_navigation_arrow_back);

        toolbar.setTitle(getActivity().getString(R.string.title_behaviour));
        MainActivity.getToolbarHelper().setToolbarTitle(getActivity().getString(R.string.title_behaviour));
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Return the application instance.
     */
    @Override
    public SafeAndSoundApplication getSafeAndSoundApplication() {
        // Needs the fragment to be attached, because getActivity() is dereferenced directly.
        return (SafeAndSoundApplication) getActivity().getApplication();
    }

    /************************************************************************************************
     *                                         * VIEW METHODS *
     ************************************************************************************************/
    /**
     * Whether the Behaviour Service is enabled on the device.
     */
    @Override
    public void ServiceEnabled(boolean isEnabled) {
        // Swaps between the behaviour content and the disabled message; only one of the two is
        // visible at a time.
        if (isEnabled) {
            mBehaviourRelativeLayout.setVisibility(View.VISIBLE);
            mDisabledBehaviourLinearLayout.setVisibility(View.GONE);
        } else {
            mBehaviourRelativeLayout.setVisibility(View.GONE);

            // Pads the bottom by the stored container height, in pixels (500 when the lookup
            // failed), before showing the disabled message.
            mDisabledBehaviourLinearLayout.setPadding(0, 0, 0, mVehicleActionContainerHeight);
            mDisabledBehaviourLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Get driver scores
     */
    @Override
    public void RetrieveDriverScores() {
        // With no main view nothing happens. When offline, a snackbar is shown and no request or
        // busy state follows.
        if (getMainView() != null) {
            if (!CheckConnectivity.isOnline(getActivity())) {
                getMainView().ShowSnackbarMessage(getString(R.string.no_connectivity), 0);
            } else {
                // A request is sent only for a vehicle with a positive id, but the busy state is
                // set whenever the device is online.
                if (getMainView().GetActiveVehicle() != null && getMainView().GetActiveVehicle().getId() > 0) {
                    mBehaviourPresenter.RetrieveDriverScore(getMainView().GetActiveVehicle().getId());
                }
                getMainView().SetBusyProcessing();
            }
        }
    }

    /**
     * Get driver score goal
     */
    @Override
    public void RetrieveDriverGoal() {
        if (getMainView() != null) {
            if (!CheckConnectivity.isOnline(getActivity())) {
                getMainView().ShowSnackbarMessage(getString(R.string.no_connectivity), 0);
            } else {
                if (getMainView().GetActiveVehicle() != null && getMainView().GetActiveVehicle().getId() > 0) {
                    // The presenter call takes no vehicle id, so the reply is filtered down to the
                    // active vehicle in RetrieveBehaviourGoalSuccessful.
                    mBehaviourPresenter.RetrieveBehaviourGoal();
                }
                getMainView().SetBusyProcessing();
            }
        }
    }

    /**
     * Show the retrieved driver score for specific vehicle.
     */
    @Override
    public void RetrieveDriverScoreSuccessful(DriverScore driverScore) {
        // Posted sticky, so the last score stays available to subscribers that register later.
        // This fragment's own handler for the event starts the goal fetch.
        EventBus.getDefault().postSticky(new Events.DriverScoreForVehicleReceived(driverScore));
    }

    /**
     * Show failed to retrieved driver score for specific vehicle.
     */
    @Override
    public void RetrieveDriverScoreUnsuccessful(String message, int statusCode) {
        // Clears the busy state before the alert is built.
        getMainView().SetFinishProcessing();

        if (DebugConstants.showLogMessages) {
            // The string concatenation turns a null message into the text "null" before logging.
            Log.e(TAG, "" + message);
        }

        String alertTitle = getString(R.string.title_retrieve_behaviour_error);
        String alertMessage = message;
        String btnPositiveText = getString(R.string.ok);
        String btnNegativeText = null;
        DialogInterface.OnClickListener positiveHandler = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };
        DialogInterface.OnClickListener negativeHandler = null;

        // A 400 keeps the server's message with a single OK button. A 408 uses the timeout title,
        // a generic message and retry/cancel buttons. Any other code, for example 500, uses the
        // network-error title and the same retry/cancel pair. Retry reruns the whole score load.
        switch (statusCode) {
            case 400:
                //BAD REQUEST
                break;
            case 408:
                //TIME_OUT_ERROR
                alertTitle = getString(R.string.title_timeout_error);
                alertMessage = getString(R.string.message_failed_retrieving_behaviour);
                btnPositiveText = getString(R.string.retry);
                btnNegativeText = getString(R.string.cancel);
                positiveHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        RetrieveDriverScores();
                        dialogInterface.dismiss();
                    }
                };
                negativeHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                };
                break;
            default:
                alertTitle = getString(R.string.title_network_error);
                alertMessage = getString(R.string.message_failed_retrieving_behaviour);
                btnPositiveText = getString(R.string.retry);
                btnNegativeText = getString(R.string.cancel);
                positiveHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        RetrieveDriverScores();
                        dialogInterface.dismiss();
                    }
                };
                negativeHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                };
                break;
        }

        // The negative text and handler are null in the 400 case, so only one button is passed.
        getMainView().ShowAlertDialog(alertTitle, alertMessage, btnPositiveText, btnNegativeText, positiveHandler, negativeHandler);
    }

    /**
     * Show the retrieved driver score goal.
     */
    @Override
    public void RetrieveBehaviourGoalSuccessful(ArrayList<BehaviourGoal> behaviourGoals) {
        // Without a valid active vehicle, mBehaviourGoal is left unchanged, but the received event
        // below is still posted.
        if (getMainView().GetActiveVehicle() != null && getMainView().GetActiveVehicle().getId() > 0) {
            Vehicle activeVehicle = getMainView().GetActiveVehicle();
            boolean goalAvailable = false;

            // Resets to a fresh goal before scanning, so a goal from an earlier vehicle is not
            // kept.
            mBehaviourGoal = new BehaviourGoal();
            for (BehaviourGoal behaviourGoal : behaviourGoals) {
                // Only goals above 0 for the active vehicle's id qualify. If several qualify, the
                // last one in the list wins.
                if (behaviourGoal.getGoal() > 0 && behaviourGoal.getVehicleId().equals(activeVehicle.getId())) {
                    mBehaviourGoal = behaviourGoal;
                    goalAvailable = true;
                }
            }

            // When no goal qualified, the fresh goal is bound to the active vehicle with a goal of
            // 0.
            if (mBehaviourGoal != null && !goalAvailable) {
                mBehaviourGoal.setVehicleId(activeVehicle.getId());
                mBehaviourGoal.setGoal(0.0);
            }
        }

        // Sticky, so pages created later can still read the goal state through this event.
        EventBus.getDefault().postSticky(new Events.DriverScoreGoalReceived());
    }

    /**
     * Show failed to retrieved driver score goal.
     */
    @Override
    public void RetrieveBehaviourGoalUnsuccessful(String message, int statusCode) {
        // Same dialog scheme as the score failure, with goal-specific title and messages.
        getMainView().SetFinishProcessing();

        if (DebugConstants.showLogMessages) {
            Log.e(TAG, "" + message);
        }

        String alertTitle = getString(R.string.title_retrieve_behaviour_goal_error);
        String alertMessage = message;
        String btnPositiveText = getString(R.string.ok);
        String btnNegativeText = null;
        DialogInterface.OnClickListener positiveHandler = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };
        DialogInterface.OnClickListener negativeHandler = null;

        // 400 shows the raw message with OK; 408 and every other code show retry/cancel with the
        // goal failure message.
        switch (statusCode) {
            case 400:
                //BAD REQUEST
                break;
            case 408:
                //TIME_OUT_ERROR
                alertTitle = getString(R.string.title_timeout_error);
                alertMessage = getString(R.string.message_failed_retrieving_behaviour_goal);
                btnPositiveText = getString(R.string.retry);
                btnNegativeText = getString(R.string.cancel);
                positiveHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        RetrieveDriverScores();
                        dialogInterface.dismiss();
                    }
                };
                negativeHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                };
                break;
            default:
                alertTitle = getString(R.string.title_network_error);
                alertMessage = getString(R.string.message_failed_retrieving_behaviour_goal);
                btnPositiveText = getString(R.string.retry);
                btnNegativeText = getString(R.string.cancel);
                positiveHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Retry for non-400, non-408 codes reruns only the goal fetch, which again
                        // needs connectivity and an active vehicle.
                        RetrieveDriverGoal();
                        dialogInterface.dismiss();
                    }
                };
                negativeHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                };
                break;
        }

        getMainView().ShowAlertDialog(alertTitle, alertMessage, btnPositiveText, btnNegativeText, positiveHandler, negativeHandler);
    }

    /**
     * Sends the current static goal. Used by the SetDriverScoreGoal handler and by both
     * update-failure retry buttons, so a retry sends whatever the goal holds at that moment.
     */
    private void updateBehaviourGoal() {
        if (mBehaviourGoal != null) {
            // The presenter reports back through UpdateBehaviourGoalSuccessful or
            // UpdateBehaviourGoalUnsuccessful.
            mBehaviourPresenter.UpdateBehaviourGoal(mBehaviourGoal);
        }
    }

    /**
     * Show successful driver score goal updated.
     */
    @Override
    public void UpdateBehaviourGoalSuccessful() {
        // Sticky, like the other result events, so a later subscriber still sees that an update
        // happened.
        EventBus.getDefault().postSticky(new Events.DriverScoreGoalUpdated());
    }

    /**
     * Show failed driver score goal update.
     */
    @Override
    public void UpdateBehaviourGoalUnsuccessful(String message, int statusCode) {
        // Clears the busy state, then builds an update-failure alert on the same status-code
        // scheme as the retrieval failures.
        getMainView().SetFinishProcessing();

        if (DebugConstants.showLogMessages) {
            Log.e(TAG, "" + message);
        }

        String alertTitle = getString(R.string.title_update_behaviour_goal_error);
        String alertMessage = message;
        String btnPositiveText = getString(R.string.ok);
        String btnNegativeText = null;
        DialogInterface.OnClickListener positiveHandler = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };
        DialogInterface.OnClickListener negativeHandler = null;

        // 400 keeps the server message with OK. For 408 and all other codes, retry re-sends the
        // same goal through updateBehaviourGoal.
        switch (statusCode) {
            case 400:
                //BAD REQUEST
                break;
            case 408:
                //TIME_OUT_ERROR
                alertTitle = getString(R.string.title_timeout_error);
                alertMessage = getString(R.string.message_failed_updating_behaviour_goal);
                btnPositiveText = getString(R.string.retry);
                btnNegativeText = getString(R.string.cancel);
                positiveHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        updateBehaviourGoal();
                        dialogInterface.dismiss();
                    }
                };
                negativeHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                };
                break;
            default:
                alertTitle = getString(R.string.title_network_error);
                alertMessage = getString(R.string.message_failed_updating_behaviour_goal);
                btnPositiveText = getString(R.string.retry);
                btnNegativeText = getString(R.string.cancel);
                positiveHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        updateBehaviourGoal();
                        dialogInterface.dismiss();
                    }
                };
                negativeHandler = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                };
                break;
        }

        getMainView().ShowAlertDialog(alertTitle, alertMessage, btnPositiveText, btnNegativeText, positiveHandler, negativeHandler);
    }

    //region *** EVENTBUS SUBSCRIBE ***

    /**
     * Set the received driver score as the goal.
     */
    public void onEventMainThread(Events.SetDriverScoreGoal driverScoreGoal) {
        // Ignores events with no score. Otherwise the pager moves to page 1, the analysis page
        // given the order in getFragments, with animation.
        if (driverScoreGoal != null && driverScoreGoal.getDriverScore() != null) {
            mBehaviourViewPager.setCurrentItem(1, true);

            // Relies on mBehaviourGoal being non-null, which onCreateView sets on first inflation.
            // The score becomes the goal value and is sent straight to the presenter.
            mBehaviourGoal.setGoal(driverScoreGoal.getDriverScore().getScore());
            updateBehaviourGoal();
        }
    }

    /**
     * Driver score received; retrieve the goal next.
     */
    public void onEventMainThread(Events.DriverScoreForVehicleReceived driverScoreReceived) {
        // Second link of the load chain: the goal is fetched only after a score has arrived.
        RetrieveDriverGoal();
    }
    //endregion *** EVENTBUS SUBSCRIBE ***


    /************************************************************************************************
     *                                        * PRIVATE METHODS *
     ************************************************************************************************/

    /**
     * Initialise the views, tabs and view pager.
     */
    private void initialiseComponents() {
        // These three views must exist in fragment_behaviour; the casts and later calls assume
        // they are present.
        mBehaviourRelativeLayout = (RelativeLayout) mRootView.findViewById(R.id.BehaviourRelativeLayout);
        mDisabledBehaviourLinearLayout = (LinearLayout) mRootView.findViewById(R.id.DisabledBehaviourLinearLayout);
        mBehaviourViewPager = (DisabledPagingViewPager) mRootView.findViewById(R.id.BehaviourViewPager);

        mBehaviourViewPager.setPagingEnabled(false);

        // The titles are derived from the same list, so tab positions and page indices line up as
        // long as every fragment gets a title.
        List<Fragment> fragments = getFragments();
        List<String> fragmentTitles = getFragmentTitles(fragments);

        // One tab per page title
        final TabLayout tabLayout = (TabLayout) mRootView.findViewById(R.id.BehaviourTabLayout);
        // Tabs are added in title order, so tab position equals page index.
        for (String fragmentTitle : fragmentTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(fragmentTitle));
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab selection is what moves the pager, since paging is switched off on the pager
                // itself above.
                mBehaviourViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        mBehaviourViewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Keeps the tab strip in step when the page changes in code, for example
                        // from the SetDriverScoreGoal handler. Selecting the tab calls
                        // onTabSelected, which asks for the page already shown, so the two
                        // listeners do not loop.
                        TabLayout.Tab tab = tabLayout.getTabAt(position);
                        if (tab != null) {
                            tab.select();
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });

        // Any exception from the lookup, including a null main view, falls back to 500. The static
        // field is overwritten on each initialisation.
        try {
            mVehicleActionContainerHeight = getMainView().GetVehicleActionContainerHeight();
        } catch (Exception ex) {
            mVehicleActionContainerHeight = 500;
        }

        // Sizes the footer spacer to the same height used for the disabled-state padding.
        View spaceView = mRootView.findViewById(R.id.BehaviourFooterView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) spaceView.getLayoutParams();
        layoutParams.height = mVehicleActionContainerHeight;
        spaceView.setLayoutParams(layoutParams);

        // Receives the same fragment and title lists, so page order matches tab order.
        BehaviourFragmentPagerAdapter myPagerAdapter = new BehaviourFragmentPagerAdapter(getActivity(), getFragmentManager(), fragments, fragmentTitles);

        mBehaviourViewPager.setAdapter(myPagerAdapter);
        // Opens on index 1, the analysis page, without animation.
        mBehaviourViewPager.setCurrentItem(1);

        // The content starts out visible and the disabled message hidden.
        ServiceEnabled(true);
    }

    /**
     * The order here fixes the page indices: 0 is rating, 1 is analysis.
     */
    private List<Fragment> getFragments() {
        List<Fragment> fList = new ArrayList<Fragment>();

        fList.add(new BehaviourRatingFragment());
        fList.add(new BehaviourAnalysisFragment());

        return fList;
    }

    private List<String> getFragmentTitles(List<Fragment> fragments) {
        List<String> fTitles = new ArrayList<String>();

        for (Fragment fragment : fragments) {
            // Matches by simple class name. A fragment of any other class gets no title, which
            // would leave fewer titles than pages.
            if (fragment.getClass().getSimpleName().equals(BehaviourAnalysisFragment.class.getSimpleName())) {
                fTitles.add(getActivity().getString(R.string.analysis));
            } else if (fragment.getClass().getSimpleName().equals(BehaviourRatingFragment.class.getSimpleName())) {
                fTitles.add(getActivity().getString(R.string.rating));
            }
        }

        return fTitles;
    }

    /**
     * Handle onto the Main View interface.
     */
    private IMainView getMainView() {
        // Returns what MainPresenter holds statically. RetrieveDriverScores and RetrieveDriverGoal
        // check it for null; the other callers use it directly.
        return MainPresenter.getMainView();
    }
}
