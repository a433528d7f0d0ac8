package za.co.sylario.netstar.safeandsound.main;

import android.app.Fragment;
import android.view.View;

import za.co.sylario.netstar.safeandsound.MainActivity;
import za.co.sylario.netstar.safeandsound.fragment.BehaviourFragment;
import za.co.sylario.netstar.safeandsound.presenter.BehaviourPresenter;

/**
 * BehaviourHelper class is used by the MainActivity instance.
 * It loads the BehaviourFragment fragment
 */

public class BehaviourHelper {

    public static final String TAG = BehaviourHelper.class.getSimpleName();

    /**
     * Static field shared by all instances: each constructor call replaces the activity every
     * helper uses.
     */
    private static MainActivity mMainActivity;

    public BehaviourHelper(MainActivity mainActivity) {
        mMainActivity = mainActivity;
    }

    /**
     * BehaviourButtonClick method handles the behaviour button click.
     * If the service is enabled, the BehaviourFragment is loaded, or refreshed
     * when it is already visible. Otherwise the service not enabled dialog is shown.
     */
    public void BehaviourButtonClick() {

        Fragment currentFragment = MainActivity.getFragmentHelper().getContainerFragment();
        // Hidden on every click, before the service check, even when the service is disabled.
        mMainActivity.getInfoContainer().setVisibility(View.GONE);
        mMainActivity.getCloseVehicleActionContainerButton().setVisibility(View.GONE);

        // An existing fragment is refreshed before navigating back to it. A newly created one is
        // not asked for scores here.
        if (MainActivity.getVehicleHelper().isBehaviourServiceEnabled()
                && !(currentFragment instanceof BehaviourFragment)) {

            // Refresh scores if the fragment already exists
            if (MainActivity.getFragmentHelper().getFragment(BehaviourFragment.class) != null) {
                // Retrieve latest behaviour for default date range
                BehaviourPresenter.getBehaviourView().RetrieveDriverScores();
            }

            // Navigate to new BehaviourFragment
            Fragment newFragment = MainActivity.getFragmentHelper().fetchCreateFragment(BehaviourFragment.class);

            // A null fragment skips navigation, but the search results button is still hidden.
            if(newFragment!=null) {
                // Enable Behaviour Fragment
                MainActivity.getFragmentHelper().navigateToFragment(newFragment);
            }
            mMainActivity.HideSearchResultsButton();
        } else if (currentFragment instanceof BehaviourFragment) {
            // Update BehaviourFragment to enable form
            BehaviourFragment behaviourFragment = (BehaviourFragment)currentFragment;

            behaviourFragment.ServiceEnabled(MainActivity.getVehicleHelper().isBehaviourServiceEnabled());

            if (MainActivity.getVehicleHelper().isBehaviourServiceEnabled()) {

                // The busy indicator is shown only when refreshing the visible fragment.
                mMainActivity.SetBusyProcessing();

                // Retrieve latest behaviour for default date range
                BehaviourPresenter.getBehaviourView().RetrieveDriverScores();

                mMainActivity.HideSearchResultsButton();
            }
        } else {
            // Service is not enabled for customer.
            if (!MainActivity.getVehicleHelper().isBehaviourServiceEnabled()) {
                // Reached only with the service disabled and a different fragment showing.
                mMainActivity.ServiceNotEnabledDialog();
            }
        }
    }
}
