package za.co.sylario.netstar.safeandsound.main;

import android.app.Fragment;
import android.view.View;

import za.co.sylario.netstar.safeandsound.MainActivity;
import za.co.sylario.netstar.safeandsound.fragment.VehicleAdminFragment;
import za.co.sylario.netstar.safeandsound.presenter.VehicleAdminPresenter;

/**
 * Vehicle Admin activity helper for clean main activity structuring
 */
public class VehicleAdminHelper {

    // log tag
    public static final String TAG = VehicleAdminHelper.class.getSimpleName();

    // reference to parent object
    private final MainActivity mMainActivity;

    /**
     * constructor
     *
     * @param mainActivity activity
     */
    public VehicleAdminHelper(MainActivity mainActivity) {

        // update parent object reference
        mMainActivity = mainActivity;
    }

    /**
     * Vehicle admin button click event
     */
    public void VehicleAdminButtonClick() {

        // get the active container fragment
        Fragment vehicleAdminFragment;
        // The fragment now showing decides whether to navigate to vehicle admin or refresh it in
        // place.
        Fragment vehicleAdminContainerFragment = MainActivity.getFragmentHelper().getContainerFragment();

        //auto clear the selected vehicle indicator on map when on Vehicle Admin page
        mMainActivity.getInfoContainer().setVisibility(View.GONE);
        // Hidden on every click, whichever branch follows.
        mMainActivity.getCloseVehicleActionContainerButton().setVisibility(View.GONE);

        // check if not already on the vehicle admin fragment
        if (!(vehicleAdminContainerFragment instanceof VehicleAdminFragment)) {

            // The variable is reused to look up an existing VehicleAdminFragment, whether or not
            // it is showing.
            vehicleAdminContainerFragment = MainActivity.getFragmentHelper().getFragment(VehicleAdminFragment.class);

            // refresh vehicle admin info if the fragment was created before
            if (vehicleAdminContainerFragment != null) {

                // Refreshed only when an instance exists from an earlier visit. On first creation
                // this is skipped.
                VehicleAdminPresenter.getVehicleAdminView().RetrieveVehicleAdminInfo();
            }

            // embed vehicle admin results fragment
            vehicleAdminFragment = MainActivity.getFragmentHelper().fetchCreateFragment(VehicleAdminFragment.class);

            // When no fragment comes back, nothing is navigated to, but the search results button
            // is still hidden.
            if (vehicleAdminFragment != null) {

                // navigate to the vehicle admin fragment
                MainActivity.getFragmentHelper().navigateToFragment(vehicleAdminFragment);

                // cast our fragment
                VehicleAdminFragment vehicleAdminFragmentLessView = (VehicleAdminFragment) vehicleAdminFragment;

                // set vehicle info
                vehicleAdminFragmentLessView.SetVehicleInfo();

            }

            // update the search results button
            mMainActivity.HideSearchResultsButton();

        } else {

            // cast our fragment
            VehicleAdminFragment vehicleAdminFragmentLessView = (VehicleAdminFragment) vehicleAdminContainerFragment;

            // show processing notification
            mMainActivity.SetBusyProcessing();

            // set vehicle info
            vehicleAdminFragmentLessView.SetVehicleInfo();

            // retrieve vehicle data
            VehicleAdminPresenter.getVehicleAdminView().RetrieveVehicleAdminInfo();

            // update the search results button
            mMainActivity.HideSearchResultsButton();
        }
    }
}
