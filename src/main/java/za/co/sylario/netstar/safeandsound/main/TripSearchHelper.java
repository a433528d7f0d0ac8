package za.co.sylario.netstar.safeandsound.main;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import de.greenrobot.event.EventBus;

import za.co.sylario.netstar.safeandsound.MainActivity;
import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.fragment.MapBoxMapFragment;
import za.co.sylario.netstar.safeandsound.fragment.TripSearchFragment;
import za.co.sylario.netstar.safeandsound.model.Events;
import za.co.sylario.netstar.safeandsound.model.Vehicle;
import za.co.sylario.netstar.safeandsound.model.VehicleTrip;

/**
 * trip search activity helper for clean main activity structuring
 */
public class TripSearchHelper {

    // log tag
    public static final String TAG = TripSearchHelper.class.getSimpleName();

    // reference to parent object
    private static MainActivity mMainActivity;

    /**
     * constructor
     *
     * @param mainActivity activity
     */
    public TripSearchHelper(MainActivity mainActivity) {

        // update parent object reference
        mMainActivity = mainActivity;

    }

    /**
     * trip search button button click event
     */
    public void TripSearchButtonClick() {

        Fragment tripSearchFragment;
        // The fragment now showing decides the flow. If trip search is already showing, it is
        // refreshed in place instead of being navigated to again.
        Fragment tripSearchContainerFragment = MainActivity.getFragmentHelper().getContainerFragment();

        // check if trip search service is disabled or trip search is already showing
        if (!MainActivity.getVehicleHelper().isTripSearchServiceEnabled() || tripSearchContainerFragment instanceof TripSearchFragment) {

            // hide the info container and its close button
            mMainActivity.getInfoContainer().setVisibility(View.GONE);
            // Both are hidden whenever the service is disabled or trip search is already showing.
            mMainActivity.getCloseVehicleActionContainerButton().setVisibility(View.GONE);

            // check if already on the trip search fragment
            if (tripSearchContainerFragment instanceof TripSearchFragment) {

                // cast our fragment
                TripSearchFragment tripSearchFragmentLessService= (TripSearchFragment) tripSearchContainerFragment;

                // update service type defaults
                tripSearchFragmentLessService.ServiceEnabled(MainActivity.getVehicleHelper().isTripSearchServiceEnabled());

                // refresh only when the service is enabled
                if (MainActivity.getVehicleHelper().isTripSearchServiceEnabled()) {

                    // check if search had already been done
                    if (!tripSearchFragmentLessService.GetIsSearchInvoked()) {

                        // No search has run yet, so load the latest ten trips and then reset the
                        // form defaults.
                        mMainActivity.SetBusyProcessing();

                        mMainActivity.GetLatestTenTrips();

                        // set default values
                        tripSearchFragmentLessService.SetDefaultValues();
                    } else {

                        // A search was already run, so repeat it with the criteria currently in
                        // the fragment.
                        mMainActivity.SetBusyProcessing();

                        // call invoke search
                        tripSearchFragmentLessService.InvokeSearch();
                    }

                    // hide the search results button
                    mMainActivity.HideSearchResultsButton();
                }

            } else if (!MainActivity.getVehicleHelper().isTripSearchServiceEnabled()) {

                // show not enabled dialog
                mMainActivity.ServiceNotEnabledDialog();
            }

            // This branch never navigates. A disabled service only shows the dialog, and an open
            // trip search is refreshed in place.
            return;

        } else if (!(tripSearchContainerFragment instanceof TripSearchFragment)) {

            // Reached only when the service is enabled and another fragment is showing.
            MapBoxMapFragment mapBoxMapFragment = MainActivity.getFragmentHelper().getMapBoxMapFragment();

            // clear previous selected alert if there is one
            MainActivity.getAlertSearchHelper().clearAlertSearchFragmentResults(false);
            // The previous alert selection is cleared in both the alert search results and the map
            // before switching to trips.
            mapBoxMapFragment.ClearSelectedAlert(true);

            // hide the info container and its close button
            mMainActivity.getInfoContainer().setVisibility(View.GONE);
            mMainActivity.getCloseVehicleActionContainerButton().setVisibility(View.GONE);
        }

        // check if trip search fragment has been created
        if (MainActivity.getFragmentHelper().getFragment(TripSearchFragment.class) != null && tripSearchContainerFragment != null) {

            // The fragment exists from an earlier visit, so reload the latest ten trips. A first
            // visit skips this.
            mMainActivity.SetBusyProcessing();

            // fetch latest 10 trips first then default map to this
            mMainActivity.GetLatestTenTrips();
        }

        // creates an instance of the trip search fragment or
        // replaces with the only one instance
        tripSearchFragment = MainActivity.getFragmentHelper().fetchCreateFragment(TripSearchFragment.class);

        // When no fragment comes back, navigation and defaults are skipped, but the search results
        // button is still hidden below.
        if (tripSearchFragment != null) {

            // draw the trip search fragment in the activity
            MainActivity.getFragmentHelper().navigateToFragment(tripSearchFragment);

            // cast our fragment
            TripSearchFragment tripSearchFragmentLessView = (TripSearchFragment) tripSearchFragment;
            // Defaults are reset every time trip search is opened from another screen.
            tripSearchFragmentLessView.SetDefaultValues();

        }

        // hide the search results button
        mMainActivity.HideSearchResultsButton();

    }

    /**
     * clear the trip search fragment results
     *
     * @param isAllButton true when invoked by the all button
     */
    public void clearTripSearchFragmentResults(boolean isAllButton) {

        // Only on the map fragment, and not for the all button, is the close button shown again.
        Fragment tripSearchContainerFragment = MainActivity.getFragmentHelper().getContainerFragment();

        // on trip alert panel
        if (!isAllButton && tripSearchContainerFragment instanceof MapBoxMapFragment) {

            // show the info container close button
            mMainActivity.getCloseVehicleActionContainerButton().setVisibility(View.VISIBLE);
        }

        // Last trip info is restored only when the current trip's start belongs to the active
        // vehicle. getId() must not be null for the equals call.
        Vehicle activeVehicle = MainActivity.getActiveVehicle();

        // check if the current trip belongs to the active vehicle
        if (mMainActivity.getCurrentVehicleTrip() != null &&
                mMainActivity.getCurrentVehicleTrip().getTripStart() != null &&
                activeVehicle != null &&
                activeVehicle.getId().equals(mMainActivity.getCurrentVehicleTrip().getTripStart().getVehicleId())) {

            //update the last trip info
            setLastTripInfo(mMainActivity.getCurrentVehicleTrip());
        }

        // update search results button visibility
        mMainActivity.getSearchResultsButton().setVisibility(View.GONE);

        // reset toggle flag
        mMainActivity.setDrawingSelectedItemOnMap(false);

    }

    /**
     * draw the selected trip information
     *
     * @param selectedVehicle active vehicle
     * @param selectedTrip    selected trip
     */
    public void drawSelectedTrip(Vehicle selectedVehicle, VehicleTrip selectedTrip) {

        // activate toggle flag
        mMainActivity.setDrawingSelectedItemOnMap(true);

        // trip detail panel
        String detailText;

        // map box map fragment handle
        Fragment mapBoxMapFragment = MainActivity.getFragmentHelper().getFragment(MapBoxMapFragment.class);
        // Nothing is drawn when the map fragment was never created.
        if (mapBoxMapFragment != null) {

            // Any exception is only printed. The steps after the failing one are skipped, leaving
            // the UI partly updated.
            try {
                Bundle tripSearchFragmentArgs = new Bundle();

                // enable the all button to reset everything and clear the UI
                mMainActivity.IsAllButtonEnabled(true);
                // The drawer is unlocked and its indicator restored so the user can leave the trip
                // view.
                mMainActivity.LockNavigationDrawer(false);
                MainActivity.getActionBarDrawerToggle().setDrawerIndicatorEnabled(true);

                // navigate to map fragment
                MainActivity.getFragmentHelper().navigateToFragment(mapBoxMapFragment);

                // trip search args
                tripSearchFragmentArgs.putString("SearchType", "TripSearch");
                // AlertItem is put explicitly as null, so the arguments carry only the TripSearch
                // type and no alert.
                tripSearchFragmentArgs.putSerializable("AlertItem", null);

                // safe set 'trip' arguments
                ((MapBoxMapFragment) mapBoxMapFragment).SetFragmentArguments(tripSearchFragmentArgs);

                // invoke retrieval of locations
                drawTripLocations(selectedTrip.getId());

                // update vehicle action container visibility
                mMainActivity.IsVehicleActionContainerEnabled(true);

                // update vehicle button to current map vehicle
                mMainActivity.SetActiveButton(selectedVehicle);

                // default msg details
                mMainActivity.getInfoContainer().setVisibility(View.VISIBLE);

                // show vehicle data
                mMainActivity.ShowVehicleActionContainer(selectedVehicle);

                // trip detail panel
                detailText = String.format(mMainActivity.getString(R.string.selected_trip_info), String.valueOf(selectedTrip.getNotificationCount()));
                // The notification count is passed as a string into selected_trip_info, for
                // example 3 becomes "3".
                mMainActivity.getInfoContainerHeadingTextView().setText(detailText);
                // getTripStart() must not be null here.
                mMainActivity.getInfoContainerLeftTextView().setText(selectedTrip.getTripStart().getGeoAddress());
                mMainActivity.getInfoContainerRightTextView().setText(selectedTrip.getTripStart().getDateTimeFriendly());

                // active trip
                mMainActivity.setCurrentVehicleTrip(selectedTrip);

                //set the trip icon
                setTripTypeIcon(selectedTrip);

                // update info container close button visibility
                mMainActivity.getCloseVehicleActionContainerButton().setVisibility(View.GONE);

                // update search results button visibility
                mMainActivity.getSearchResultsButton().setVisibility(View.VISIBLE);

            } catch (Exception ex) {

                // The exception is printed and not rethrown.
                ThrowableExtension.printStackTrace(ex);
            }
        }
    }

    /**
     * retrieve the trip locations and draw on map
     *
     * @param tripId trip id
     */
    public void drawTripLocations(Long tripId) {

        // start map updating notification
        mMainActivity.SetBusyProcessing();

        // fetch the trip alerts
        MainActivity.getMainPresenter().GetTripAlerts(tripId);

        // fetch the trip locations
        MainActivity.getMainPresenter().GetTripLocations(tripId);
    }

    /**
     * update info container as last trip info (this trip vehicle)
     *
     * @param lastVehicleTrip vehicle last trip details
     */
    public void setLastTripInfo(VehicleTrip lastVehicleTrip) {

        // Same panel layout as a selected trip, but with last_trip_info. The trip and its start
        // must not be null.
        String detailText = String.format(mMainActivity.getString(R.string.last_trip_info), String.valueOf(lastVehicleTrip.getNotificationCount()));
        mMainActivity.getInfoContainerHeadingTextView().setText(detailText);
        mMainActivity.getInfoContainerLeftTextView().setText(lastVehicleTrip.getTripStart().getGeoAddress());
        mMainActivity.getInfoContainerRightTextView().setText(lastVehicleTrip.getTripStart().getDateTimeFriendly());

        //set the trip icon
        setTripTypeIcon(lastVehicleTrip);
    }

    /**
     * set trip info container trip type icon
     *
     * @param trip trip
     */
    public void setTripTypeIcon(VehicleTrip trip) {

        // check if subscriber has tax logbook functionality access active
        if (mMainActivity.checkMenu("SHOW_TAX_LOGBOOK")) {

            // trip type
            boolean isTripBusiness = trip.getIsBusiness();

            // The icon is shown only when SHOW_TAX_LOGBOOK is enabled. Otherwise it is hidden and
            // no event is posted. The event is posted sticky so subscribers registering later
            // still receive the latest trip type.
            mMainActivity.getInfoContainerTypeButton().setVisibility(View.VISIBLE);

            // update image based on trip type
            if (isTripBusiness) {

                mMainActivity.getInfoContainerTypeButton().setImageResource(R.drawable.trip_business);

            } else {

                mMainActivity.getInfoContainerTypeButton().setImageResource(R.drawable.trip_private);
            }

            // post the trip type change event
            EventBus.getDefault().postSticky(new Events.TripTypeChanged(trip.getIsBusiness(), trip.getId()));

        } else {

            // hide trip info container button
            mMainActivity.getInfoContainerTypeButton().setVisibility(View.GONE);
        }
    }
}
