package za.co.sylario.netstar.safeandsound.main;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import za.co.sylario.netstar.safeandsound.MainActivity;
import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.fragment.AlertSearchFragment;
import za.co.sylario.netstar.safeandsound.fragment.MapBoxMapFragment;
import za.co.sylario.netstar.safeandsound.model.Vehicle;
import za.co.sylario.netstar.safeandsound.model.VehicleAlert;
import za.co.sylario.netstar.safeandsound.utility.AlertUtility;
import za.co.sylario.netstar.safeandsound.utility.DateTimeUtility;

/**
 * AlertSearchHelper class is used by the MainActivity instance.
 * It:
 * >  loads the AlertSearchFragment fragment.
 * or displays a selected alert onto the map.
 */

public class AlertSearchHelper {

    public static final String TAG = AlertSearchHelper.class.getSimpleName();

    /**
     * Static field shared by all instances: each constructor call replaces the activity every
     * helper uses.
     */
    private static MainActivity mMainActivity;

    public AlertSearchHelper(MainActivity mainActivity){
        mMainActivity = mainActivity;
    }

    /**
     * Handles the alert search button in two ways. One path opens AlertSearchFragment when the
     * service is enabled and it is not showing. The other refreshes the visible fragment, or
     * reports that the service is disabled.
     */
    public void AlertSearchButtonClick() {

        Fragment currentFragment = MainActivity.getFragmentHelper().getContainerFragment();

        // Service is enabled and AlertSearchFragment is not yet visible
        if(MainActivity.getVehicleHelper().isAlertSearchServiceEnabled()
                && !(currentFragment instanceof AlertSearchFragment)) {

            // Clear any existing journeys and hide the trip info container
            MapBoxMapFragment mapBoxMapFragment = MainActivity.getFragmentHelper().getMapBoxMapFragment();

            // Clear the current trip search results
            MainActivity.getTripSearchHelper().clearTripSearchFragmentResults(false);

            // Clear the current trip from map
            mapBoxMapFragment.ClearCurrentTrip();

            mMainActivity.getInfoContainer().setVisibility(View.GONE);

            mMainActivity.getCloseVehicleActionContainerButton().setVisibility(View.GONE);

            // This is checked before fetchCreateFragment below, so it tells whether the fragment
            // already existed. Only a reused fragment is asked for the latest ten alerts here.
            if( MainActivity.getFragmentHelper().getFragment(za.co.sylario.netstar.safeandsound.fragment.AlertSearchFragment.class) != null) {
                mMainActivity.SetBusyProcessing();

                // Retrieve the latest ten alerts...
                mMainActivity.GetLatestTenAlerts();
            }

            Fragment alertSearchFragment = MainActivity.getFragmentHelper().fetchCreateFragment(AlertSearchFragment.class);

            if(alertSearchFragment!=null){
                // Navigate to the alert search fragment
                MainActivity.getFragmentHelper().navigateToFragment(alertSearchFragment);

                AlertSearchFragment alertSearchFragmentInstance = (AlertSearchFragment) alertSearchFragment;

                // Reset form data to default values
                alertSearchFragmentInstance.SetDefaultValues();
            }

            mMainActivity.HideSearchResultsButton();
        }else{
            // Reached when the service is disabled, or when AlertSearchFragment is already
            // showing.
            mMainActivity.getInfoContainer().setVisibility(View.GONE);
            mMainActivity.getCloseVehicleActionContainerButton().setVisibility(View.GONE);

            // Update AlertSearchFragment to enable form
            if(currentFragment instanceof AlertSearchFragment){
                AlertSearchFragment alertSearchFragment = (AlertSearchFragment) currentFragment;

                // The form is enabled or disabled to match the current service state before any
                // search runs.
                alertSearchFragment.ServiceEnabled(MainActivity.getVehicleHelper().isAlertSearchServiceEnabled());

                if (MainActivity.getVehicleHelper().isAlertSearchServiceEnabled()) {

                    // Search has been enabled. Check if it has previously been invoked..
                    if (!alertSearchFragment.GetIsSearchInvoked()) {
                        mMainActivity.SetBusyProcessing();

                        // Retrieve the latest ten alerts...
                        mMainActivity.GetLatestTenAlerts();

                        // Set default values
                        alertSearchFragment.SetDefaultValues();

                    } else {

                        // A search has already been invoked, run it again
                        mMainActivity.SetBusyProcessing();
                        // Rerunning keeps the user's earlier search criteria instead of replacing
                        // them with the latest ten alerts.
                        alertSearchFragment.InvokeSearch();
                    }

                    mMainActivity.HideSearchResultsButton();
                }
            }else{
                // Reached only with the service disabled and a different fragment showing.
                if (!MainActivity.getVehicleHelper().isAlertSearchServiceEnabled()) {
                    // Service is not enabled for customer.
                    mMainActivity.ServiceNotEnabledDialog();
                }
            }
        }
    }

    /**
     * isAllButton is false when closing alert search. In that case the close vehicle action button
     * is shown again, but only over the map.
     */
    public void clearAlertSearchFragmentResults(boolean isAllButton) {
        Fragment currentFragment = MainActivity.getFragmentHelper().getContainerFragment();

        // From alert search close
        if (!isAllButton) {
            if (currentFragment instanceof MapBoxMapFragment)
                mMainActivity.getCloseVehicleActionContainerButton().setVisibility(View.VISIBLE);
        }

        Vehicle selectedVehicle = MainActivity.getActiveVehicle();

        // Set last trip if available, and for active vehicle
        if( mMainActivity.getCurrentVehicleTrip() !=null
            && mMainActivity.getCurrentVehicleTrip().getTripStart() !=null
            && selectedVehicle !=null
            && selectedVehicle.getId().equals(mMainActivity.getCurrentVehicleTrip().getTripStart().getVehicleId())){
            MainActivity.getTripSearchHelper().setLastTripInfo(mMainActivity.getCurrentVehicleTrip());
        }

        // Reset alert search button
        mMainActivity.getSearchResultsButton().setVisibility(View.GONE);

        // Reset flag
        mMainActivity.setDrawingSelectedItemOnMap(false);
    }

    public void drawAlert() {
    }


    /**
     * Shows one alert on the map. It passes the alert in the bundle under "SearchType"/"AlertItem"
     * and fills the info container with its details.
     */
    public void drawSelectedAlert(Vehicle vehicle, VehicleAlert alert) {

        // Set flag to true that we are drawing selected alert
        mMainActivity.setDrawingSelectedItemOnMap(true);

        // Get instance of Map Fragment
        Fragment fragment = MainActivity.getFragmentHelper().getFragment(MapBoxMapFragment.class);

        // Without an existing map fragment only the flag above is set, and it stays true.
        if (fragment != null) {
            // Any exception, for instance from a null location, is shown as a toast. The container
            // is left partly updated.
            try {

                // Set all button
                mMainActivity.IsAllButtonEnabled(true);

                // Unlock Navigation Drawer
                mMainActivity.LockNavigationDrawer(false);

                // Enable Navigation Drawer icon indicator button
                MainActivity.getActionBarDrawerToggle().setDrawerIndicatorEnabled(true);

                // Navigate to the map fragment
                MainActivity.getFragmentHelper().navigateToFragment(fragment);

                // Setup arguments
                Bundle bundle = new Bundle();

                // Set search type to pass to map
                bundle.putString("SearchType", "AlertSearch");

                // Add alert item as an extra to bundle
                bundle.putSerializable("AlertItem", alert);

                // Set the arguments on fragment
                ((MapBoxMapFragment) fragment).SetFragmentArguments(bundle);

                // Show vehicle action container
                mMainActivity.IsVehicleActionContainerEnabled(true);

                // Set active button for animation and remove previous active state
                mMainActivity.SetActiveButton(vehicle);

                // Show the info container
                mMainActivity.getInfoContainer().setVisibility(View.VISIBLE);

                // Display the vehicle within the actions container
                mMainActivity.ShowVehicleActionContainer(vehicle);

                // Set info container heading
                mMainActivity.getInfoContainerHeadingTextView()
                        .setText(mMainActivity.getString(R.string.selected_alert));

                // Message and geo address on separate lines.
                mMainActivity.getInfoContainerLeftTextView()
                        .setText(alert.getMessage() + "\n" + alert.getLocation().getGeoAddress());

                // Alert name and date time
                mMainActivity.getInfoContainerRightTextView()
                        .setText(alert.getName() + "\n" +
                                DateTimeUtility.GetFriendlyDateTimeString(DateTimeUtility.getDate(alert.getLocation().getDateTime())));

                //Retrieve icon according to alert type
                int imgId = AlertUtility.getAlertTypeIcon(alert);

                // Set the alert type drawable
                 mMainActivity.getInfoContainerTypeButton().setVisibility(View.VISIBLE);
                 // The icon depends on the alert type.
                 mMainActivity.getInfoContainerTypeButton().setImageResource(imgId);

                // Hide the close vehicle actions button
                mMainActivity.getCloseVehicleActionContainerButton().setVisibility(View.GONE);

                // Show results button
                mMainActivity.getSearchResultsButton().setVisibility(View.VISIBLE);

            } catch (Exception e) {
                // Show message
                Toast.makeText(mMainActivity, e.getMessage(), Toast.LENGTH_SHORT).show();

                e.printStackTrace();
            }
        }
    }
}
