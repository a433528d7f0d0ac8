/*
 * Manages the row of vehicle selector buttons and the per-vehicle feature flags for the main map
 * screen, and pushes vehicle locations onto the map fragment. createVehicleList rebuilds the
 * buttons, each tagged with its Vehicle and wired to the click handlers below. A click selects the
 * vehicle, applies its feature matrix and then routes to whichever screen is visible. Location
 * updates arrive through setVehiclesOnMap, which copies them into the activity's vehicle map
 * before redrawing. Most state lives on MainActivity; this class keeps only the five
 * service-enabled flags, a progress-dialog flag and the last vehicle map it built buttons from.
 */
package za.co.sylario.netstar.safeandsound.main;

import android.app.Fragment;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import za.co.sylario.netstar.safeandsound.MainActivity;
import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.CheckConnectivity;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.fragment.AlertSearchFragment;
import za.co.sylario.netstar.safeandsound.fragment.BehaviourAnalysisFragment;
import za.co.sylario.netstar.safeandsound.fragment.BehaviourFragment;
import za.co.sylario.netstar.safeandsound.fragment.BehaviourRatingFragment;
import za.co.sylario.netstar.safeandsound.fragment.MapBoxMapFragment;
import za.co.sylario.netstar.safeandsound.fragment.TripSearchFragment;
import za.co.sylario.netstar.safeandsound.fragment.VehicleAdminFragment;
import za.co.sylario.netstar.safeandsound.model.ConfigurationSettings;
import za.co.sylario.netstar.safeandsound.model.Vehicle;
import za.co.sylario.netstar.safeandsound.model.VehicleLocation;
import za.co.sylario.netstar.safeandsound.utility.UiUpdater;

import static za.co.sylario.netstar.safeandsound.MainActivity.getActiveVehicle;
import static za.co.sylario.netstar.safeandsound.MainActivity.getAlertSearchHelper;
import static za.co.sylario.netstar.safeandsound.MainActivity.getBehaviourHelper;
import static za.co.sylario.netstar.safeandsound.MainActivity.getMainPresenter;
import static za.co.sylario.netstar.safeandsound.MainActivity.getTripSearchHelper;
import static za.co.sylario.netstar.safeandsound.MainActivity.getVehicleAdminHelper;
import static za.co.sylario.netstar.safeandsound.MainActivity.setActiveVehicle;

public class VehicleHelper {
	public static final String TAG = VehicleHelper.class.getSimpleName();
	/**
	 * Static, so each constructor call replaces the activity reference for every instance, and all
	 * methods read the activity through this field.
	 */
	private static MainActivity mMainActivity;
	/**
	 * Kept by createVehicleList so that refreshVehicleList can relabel the buttons later; it stays
	 * null until a list has been created.
	 */
	private LongSparseArray<Vehicle> vehicleMap;
	/**
	 * Each of the five service flags starts false and changes only through ApplyFeatureMatrix or
	 * its setter, so until a vehicle's matrix is applied every service reads as disabled.
	 */
	private Boolean mArmDisarmServiceEnabled = false;
	private Boolean mTripSearchServiceEnabled = false;
	private Boolean mAlertSearchServiceEnabled = false;
	private Boolean mBehaviourServiceEnabled = false;
	private Boolean mShareLocationServiceEnabled = false;
	/**
	 * Set per start call and shared with the polling runnable, which clears it after it issues a
	 * request.
	 */
	private Boolean mShowProgressDialogForVehicleLocations = false;

	public VehicleHelper(MainActivity mainActivity) {
		mMainActivity = mainActivity;
	}

	/**
	 * Draws markers only when no trip is on the map, while updateVehiclesOnMap acts only when one
	 * is. For any single map state at most one of the two touches the markers.
	 */
	public void drawVehiclesOnMap(LongSparseArray<Vehicle> vehicleMap) {
		MapBoxMapFragment mapBoxMapFragment = mMainActivity.getFragmentHelper().getMapBoxMapFragment();
		if (mapBoxMapFragment != null && vehicleMap != null) {
			if (!mapBoxMapFragment.IsTripDrawnOnMap())
				mapBoxMapFragment.drawVehicleMarkers(vehicleMap);
		}
	}

	/**
	 * With a trip drawn, this moves the existing markers, recentres on the active vehicle and asks
	 * for its arm status. Without a trip it does nothing.
	 */
	public void updateVehiclesOnMap(LongSparseArray<Vehicle> vehicleMap) {
		MapBoxMapFragment mapBoxMapFragment = mMainActivity.getFragmentHelper().getMapBoxMapFragment();
		if (mapBoxMapFragment != null && vehicleMap != null) {
			if (mapBoxMapFragment.IsTripDrawnOnMap()){
				mapBoxMapFragment.updateVehicleMarkers(vehicleMap);
				// The active vehicle must already have a location here. When this is reached from
				// setVehiclesOnMap, a null location throws an NPE that is caught there.
				Vehicle veh = mMainActivity.getActiveVehicle();
				if(veh!=null) {
					mapBoxMapFragment.CenterMapOnPosition(veh.getVehicleLocation().getGeoCoordinates());
					getMainPresenter().GetArmStatus(veh.getId());
				}
			}
		}
	}

	/**
	 * Copies each incoming location onto the matching vehicle in the activity's map. Entries whose
	 * vehicle id is unknown are skipped, but the active-vehicle check still runs for them.
	 */
	public void setVehiclesOnMap(Map<Long, VehicleLocation> list) {
		try {
			for (Map.Entry<Long, VehicleLocation> entry : list.entrySet()) {
				VehicleLocation vehicleLocation = entry.getValue();
				Vehicle vehicle = mMainActivity.getVehicleMap().get(vehicleLocation.getVehicleId());
				if (vehicle != null) {
					vehicle.setVehicleLocation(vehicleLocation);
				}
				// If active vehicle is set, update it to have the latest vehicle details.
				Vehicle activeVehicle = mMainActivity.getActiveVehicle();
				// The active vehicle may be a different object from the map entry, so it gets the
				// same location and is stored again to keep the two in step.
				if (activeVehicle != null && activeVehicle.getId() != null) {
					if (vehicle != null && activeVehicle.getId().equals(vehicle.getId())) {
						activeVehicle.setVehicleLocation(vehicleLocation);
						mMainActivity.setActiveVehicle(activeVehicle);
					}
				}
			}
			// Runs once after every entry is copied, so the map fragment sees the whole batch. An
			// empty input map still triggers this refresh.
			updateVehiclesOnMap(mMainActivity.getVehicleMap());
		}
		catch (NullPointerException ex) {
			if (DebugConstants.showLogMessages)
				Log.e(TAG, "Error while setting vehicles on map: " + ex.toString());
		}
	}

	/**
	 * Wraps the location request in a runnable and hands it to UiUpdater. When offline it shows a
	 * snackbar instead of calling the presenter.
	 */
	public void startVehicleLocationRequest(boolean showProgressDialog) {
		mShowProgressDialogForVehicleLocations = showProgressDialog;
		UiUpdater vehicleLocationPoll = new UiUpdater(
				new Runnable() {
					@Override
					public void run() {
						if (!CheckConnectivity.isOnline(mMainActivity)) {
							mMainActivity.ShowSnackbarMessage(
									mMainActivity.getString(R.string.no_connectivity),
									0);
						} else {
							mMainActivity.getToolbarHelper().setToolbarTitle(
									mMainActivity.getToolbarHelper().getToolbarTitle());
							mMainActivity.getMainPresenter()
									.GetAllVehicleLocations(mShowProgressDialogForVehicleLocations);
							// Cleared only after a request is actually issued. An offline run
							// leaves it set, so the next online run still shows the dialog, and
							// any run after that does not unless this method is called again with
							// true.
							mShowProgressDialogForVehicleLocations = false;
						}
					}
				}
		);
		vehicleLocationPoll.Start();
	}

	/**
	 * Matches the vehicle's service deal against each configured feature by name. For each
	 * matching feature, every option set to Enabled, Disabled or Hidden sets the button image,
	 * visibility and service flag; any other value leaves them untouched.
	 */
	public void ApplyFeatureMatrix(Vehicle vehicle) {
		if (vehicle != null) {
			String serviceDeal = vehicle.getServiceDeal();
			// With no features loaded, this call only requests the configuration and applies
			// nothing. A later call is needed once the features exist.
			if (mMainActivity.getVehicleFeatures() == null){
				// Ensure feature matrix Vehicle is set before applying the feature matrix.
				getMainPresenter().GetConfigurationSettings();
			}
			else {
				for (ConfigurationSettings.Feature feature : mMainActivity.getVehicleFeatures()) {
					// The service deal must be non-null, or equals throws. Duplicate feature names
					// are each applied in list order, so the last match sets the final state.
					if (serviceDeal.equals(feature.getName())) {
						// Alert management uses an if-chain while the other options use switches.
						// An unrecognised value simply matches no branch, whereas a null option
						// value throws in a switch.
						if (feature.getAlertManagementExt().equals("Enabled")) {
							mMainActivity.getAlertSearchButton().setImageResource(
									R.drawable.map_alertsearch);
							setAlertSearchServiceEnabled(true);
							mMainActivity.getAlertSearchLayout().setVisibility(View.VISIBLE);
						} else if (feature.getAlertManagementExt().equals("Disabled")) {
							mMainActivity.getAlertSearchButton().setImageResource(
									R.drawable.map_alertsearch_disabled);
							setAlertSearchServiceEnabled(false);
							mMainActivity.getAlertSearchLayout().setVisibility(View.VISIBLE);
						} else if (feature.getAlertManagementExt().equals("Hidden")) {
							setAlertSearchServiceEnabled(false);
							mMainActivity.getAlertSearchLayout().setVisibility(View.GONE);
						}

						// Enabled leaves the arm button image to CheckVehicleArmStatus, while
						// Disabled sets the disabled image and the not-enabled text here.
						switch (feature.getArmDisarmExt()) {
							case "Enabled":
								setArmDisarmServiceEnabled(true);
								mMainActivity.CheckVehicleArmStatus(vehicle);
								mMainActivity.getArmingLayout().setVisibility(View.VISIBLE);
								break;
							case "Disabled":
								mMainActivity.getArmDisarmButton().setImageResource(
										R.drawable.map_armed_disabled);
								mMainActivity.getArmingTextView().setText(R.string.not_enabled);
								setArmDisarmServiceEnabled(false);
								mMainActivity.getArmingLayout().setVisibility(View.VISIBLE);
								break;
							case "Hidden":
								setArmDisarmServiceEnabled(false);
								mMainActivity.getArmingLayout().setVisibility(View.GONE);
								break;
							default:
								break;
						}

						switch (feature.getViewDriverBehaviourExt()) {
							case "Enabled":
								mMainActivity.getBehaviourButton().setImageResource(
										R.drawable.map_behaviour);
								setBehaviourServiceEnabled(true);
								mMainActivity.getBehaviourLayout().setVisibility(View.VISIBLE);
								break;
							case "Disabled":
								mMainActivity.getBehaviourButton().setImageResource(
										R.drawable.map_behaviour_disabled);
								setBehaviourServiceEnabled(false);
								mMainActivity.getBehaviourLayout().setVisibility(View.VISIBLE);
								break;
							case "Hidden":
								setBehaviourServiceEnabled(false);
								mMainActivity.getBehaviourLayout().setVisibility(View.GONE);
								break;
							default:
								break;
						}

						// Only Disabled and Hidden touch the info container, and both hide it.
						// Enabled never makes it visible here; it only fetches the latest trip.
						switch (feature.getLatestTripMenuBarExt()) {
							case "Enabled":
								// If a trip or alert is not drawing on the map, get the latest trip
								// information.
								if (!mMainActivity.isDrawingSelectedItemOnMap()) {
									// Skipped when a trip or alert is being drawn, so a selected
									// item on the map is not replaced by the latest trip.
									if (!CheckConnectivity.isOnline(mMainActivity)) {
										mMainActivity.ShowSnackbarMessage(
												mMainActivity.getString(R.string.no_connectivity),
												0);
									} else {
										mMainActivity.getMainPresenter().GetLatestVehicleTrip(
												vehicle.getId());
									}
								}
								break;
							case "Disabled":
								mMainActivity.getInfoContainer().setVisibility(View.GONE);
								break;
							case "Hidden":
								mMainActivity.getInfoContainer().setVisibility(View.GONE);
								break;
							default:
								break;
						}

						switch (feature.getShareVehicleLocationExt()) {
							case "Enabled":
								mMainActivity.getShareLocationButton().setImageResource(
										R.drawable.map_sharelocation);
								setShareLocationServiceEnabled(true);
								mMainActivity.getShareLocationLayout().setVisibility(View.VISIBLE);
								break;
							case "Disabled":
								mMainActivity.getShareLocationButton().setImageResource(
										R.drawable.map_sharelocation_disabled);
								setShareLocationServiceEnabled(false);
								mMainActivity.getShareLocationLayout().setVisibility(View.VISIBLE);
								break;
							case "Hidden":
								setShareLocationServiceEnabled(false);
								mMainActivity.getShareLocationLayout().setVisibility(View.GONE);
								break;
							default:
								break;
						}

						switch (feature.getTripSearchViewExt()) {
							case "Enabled":
								mMainActivity.getTripSearchButton().setImageResource(R.drawable.map_tripsearch);
								setTripSearchServiceEnabled(true);
								mMainActivity.getTripSearchLayout().setVisibility(View.VISIBLE);
								break;
							case "Disabled":
								mMainActivity.getTripSearchButton()
										.setImageResource(R.drawable.map_tripsearch_disabled);
								setTripSearchServiceEnabled(false);
								mMainActivity.getTripSearchLayout().setVisibility(View.VISIBLE);
								break;
							case "Hidden":
								setTripSearchServiceEnabled(false);
								mMainActivity.getTripSearchLayout().setVisibility(View.GONE);
								break;
							default:
								break;
						}
					}
				}
			}
		}
	}

	/**
	 * The Handler binds to the calling thread's looper, so this must be called from a thread that
	 * has one. Map initialisation and the vehicle request run together on that thread about 2 ms
	 * later.
	 */
	public void getVehicles() {
		final Handler handler = new Handler();
		handler.postDelayed(
				new Runnable() {
					@Override
					public void run() {
						// Initialize the map.
						MapBoxMapFragment mapBoxMapFragment =
								(MapBoxMapFragment) mMainActivity.getFragmentHelper().getMapBoxMapFragment();
						if (mapBoxMapFragment != null)
							mapBoxMapFragment.initializeMap();

						// Get the vehicle list.
						mMainActivity.getMainPresenter().GetVehicles();
					}
				},
				2
		);
	}

	/**
	 * Clears the map container and rebuilds every button: "All Vehicles" gets id 0 and the
	 * vehicles, sorted by registration, get ids 1, 2 and so on. For example, vehicles registered
	 * "XYZ" and "ABC" get ids 1 for ABC and 2 for XYZ.
	 */
	public void createVehicleList(LongSparseArray<Vehicle> vehicleMap) {
		this.vehicleMap = vehicleMap;
		Integer buttonId = 0;
		mMainActivity.getMapContainer().removeAllViews();
		mMainActivity.setVehicleButtons(new LongSparseArray<Button>());

		// Create the "All Vehicles" button.
		Button button = createAllVehicleButton(buttonId);
		// Stored under key -1, which matches the id used by AllVehicleButton for "all vehicles",
		// but the clear before the vehicle loop removes this entry again.
		mMainActivity.getVehicleButtons().put((long) -1, button);
		Integer vehicleButtonId = buttonId + 1;
		Button vehicleButton;

		// Create the vehicle buttons.
		ArrayList<Vehicle> vehicles = new ArrayList<>(vehicleMap.size());
		// Copies the values out of the sparse array, which is ordered by key, so that they can be
		// re-sorted by registration.
		for (int i = 0; i < vehicleMap.size(); i++) {
			Vehicle vehicle = vehicleMap.get(vehicleMap.keyAt(i));
			vehicles.add(vehicle);
		}

		// Sort the vehicles by registration.
		Collections.sort(
				vehicles,
				new Comparator<Vehicle>() {
					@Override
					public int compare(Vehicle vehicle1, Vehicle vehicle2) {
						// A case-sensitive String comparison, so "abc" sorts after "XYZ". Every
						// vehicle needs a non-null registration, or this throws.
						return vehicle1.getRegistration().compareTo(vehicle2.getRegistration());
					}
				}
		);

		// From here on the button array holds only vehicle buttons keyed by vehicle id. The "All
		// Vehicles" button is still shown because it was added to the container.
		mMainActivity.getVehicleButtons().clear();
		for (Vehicle vehicle : vehicles) {
			vehicleButton = createVehicleButton(vehicle, vehicleButtonId);
			vehicleButtonId++;

			mMainActivity.getVehicleButtons().put(vehicle.getId(), vehicleButton);
		}

		mMainActivity.getVehiclesHorizontalScrollView().invalidate();
	}

	/**
	 * Returns the vehicle name only when the subscriber's label preference equals the localised
	 * "name" string and the name is not blank; otherwise it returns the registration. A name of "
	 * " therefore falls back to the registration.
	 */
	public String getVehicleLabelOrReg(Vehicle vehicle) {
		String vehicleLabel = vehicle.getRegistration();
		if (mMainActivity.getSafeAndSoundApplication().getSubscriber().getVehicleLabel() != null) {
			if (vehicle.getVehicleName() != null &&
					mMainActivity.getSafeAndSoundApplication().getSubscriber().getVehicleLabel()
							.equals(mMainActivity.getString(R.string.name))) {
				if (!vehicle.getVehicleName().trim().isEmpty()) {
					vehicleLabel = vehicle.getVehicleName();
				}
			}
		}
		return vehicleLabel;
	}

	/**
	 * Pairs the i-th button with the i-th entry of the stored vehicle map. This relies on
	 * createVehicleList having run with a map keyed by vehicle id, so both sparse arrays line up
	 * in key order.
	 */
	public void refreshVehicleList() {
		if (mMainActivity.getVehicleButtons() != null) {
			Button button;
			for (int i = 0; i < mMainActivity.getVehicleButtons().size(); i++) {
				button = mMainActivity.getVehicleButtons().valueAt(i);
				button.setAllCaps(false);
				String vehicleLabel = getVehicleLabelOrReg(vehicleMap.valueAt(i));
				button.setText(vehicleLabel);
			}

			mMainActivity.getVehiclesHorizontalScrollView().invalidate();
		}
	}

	/**
	 * Builds the shared "All Vehicles" button, stores it on the activity, adds it first to the
	 * container and wires it to AllVehicleButton.
	 */
	private Button createAllVehicleButton(Integer id) {
		LinearLayout.LayoutParams vehicleButtonLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// A new Button is created on every list rebuild, so the activity always holds the one
		// currently shown.
		mMainActivity.setAllVehiclesButton(getAllVehicleButton());
		mMainActivity.getAllVehiclesButton().setId(id);

		mMainActivity.getAllVehiclesButton().setText(R.string.all_vehicles);
		mMainActivity.getAllVehiclesButton().setTextSize(12);
		mMainActivity.getAllVehiclesButton().setTag(null);
		mMainActivity.getAllVehiclesButton().setTextColor(
				ContextCompat.getColor(mMainActivity, R.color.button_text_color));

		mMainActivity.getMapContainer().addView(
				mMainActivity.getAllVehiclesButton(),
				vehicleButtonLayoutParams
		);
		setAllVehicleButtonHandler(mMainActivity.getAllVehiclesButton());
		return mMainActivity.getAllVehiclesButton();
	}

	/**
	 * The padding is 5dp converted to pixels, so at a density of 2.0 it is 10 px on each side.
	 */
	private Button getAllVehicleButton() {
		Button button = new Button(mMainActivity);
		button.setBackgroundColor(Color.TRANSPARENT);
		Resources r = mMainActivity.getResources();
		int px = (int) (5 * r.getDisplayMetrics().density);
		button.setPadding(px, px, px, px);
		Drawable drawableTop = ContextCompat.getDrawable(mMainActivity, R.drawable.vehicle_all);
		button.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
		return button;
	}

	/**
	 * Switches the screen to the all-vehicles state. center decides whether the map recentres on
	 * all markers, and buttonClick is passed to ResetMarkers. Any exception is shown as a toast,
	 * not rethrown.
	 */
	public void AllVehicleButton(boolean center, boolean buttonClick) {
		try
		{
			//Make active vehicle within Application Scope to reflect
			//that "All vehicles" is active
			SettingsConfiguration.setActiveVehicleId((long) -1);
			//Find any active vehicle buttons and clear it
			mMainActivity.ClearActiveButton();

			// If the current fragment is not the map, force the back button so that
			// the user is returned to the map.
			Fragment fragment = mMainActivity.getFragmentManager().findFragmentById(R.id.container);
			// The fragment is read before the back press, so when it is not the map the map-reset
			// block below is skipped. Only the button colours and search clearing run on that
			// call.
			if (!(fragment instanceof MapBoxMapFragment)) {
				mMainActivity.onBackPressed();
			}

			if (fragment instanceof MapBoxMapFragment) {
				MapBoxMapFragment mapBoxMapFragment = (MapBoxMapFragment) fragment;
				if (mapBoxMapFragment != null) {
					// A trip or alert view is left by reloading all locations with the progress
					// dialog and navigating to a new map fragment. The marker calls that follow
					// still act on the fragment captured above.
					if (mapBoxMapFragment.isTrip || mapBoxMapFragment.isAlert) {
						mMainActivity.LockNavigationDrawer(false);

						getTripSearchHelper().clearTripSearchFragmentResults(true);
						getAlertSearchHelper().clearAlertSearchFragmentResults(true);
						mMainActivity.showVehicleHorizontalScrollView();
						mMainActivity.getVehiclesHorizontalScrollView().scrollTo(0, 0);

						// Reload the vehicle locations, showing the progress dialog.
						getMainPresenter().GetAllVehicleLocations(true);

						// Navigate to the map.
						Fragment mapFragment = new MapBoxMapFragment();
						if (mapFragment != null) {
							mMainActivity.getFragmentHelper().navigateToFragment(mapFragment);
							mMainActivity.getLeftDrawerListView().setItemChecked(1, true);
							mMainActivity.getLeftDrawerListView().setSelection(1);
							mMainActivity.getDrawerLayout().closeDrawer(mMainActivity.getLeftDrawerListView());
						}
					}

					//Set trip and alert to default 
					//Repopulate markers array with all vehicles
					mapBoxMapFragment.ResetMarkers(buttonClick);

					//Popup balloon open on marker to close
					mapBoxMapFragment.hideActiveBalloon();

					// Display markers and center map based on parameters
					mapBoxMapFragment.showAllMarkers(center);

					//Remove selected alert indicators
					mapBoxMapFragment.ClearSelectedAlert(false);

					//Clear current trip
					mapBoxMapFragment.ClearCurrentTrip();

					// Reloading happens after the trip and alert are cleared, so the reloaded
					// markers are not mixed with trip markers before the fit to the bounding box.
					mapBoxMapFragment.reloadVehicles();

					mapBoxMapFragment.FitMarkersToBoundingBox();
					mapBoxMapFragment.islastTripActive = false;
				}
			}

			//Make "All Vehicles" init again
			mMainActivity.getAllVehiclesButton().setBackgroundColor(
					ContextCompat.getColor(mMainActivity, R.color.primary));
			mMainActivity.getAllVehiclesButton().setTextColor(
					ContextCompat.getColor(mMainActivity, R.color.button_text_color));

			//Change to initial state for app open
			mMainActivity.HideVehicleActionContainer();

			//Refresh search view adapter
			getTripSearchHelper().clearTripSearchFragmentResults(true);
			getAlertSearchHelper().clearAlertSearchFragmentResults(true);
		} catch (Exception ex) {
			// Shows only the exception message, which may be null, and leaves whatever partial
			// state was set before the failure.
			Toast.makeText(mMainActivity, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	private void setAllVehicleButtonHandler(Button button) {
		button.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						AllVehicleButton(true, true);
					}
				}
		);
	}

	/**
	 * Builds a vehicle button whose icon comes from the service deal and whose tag holds the
	 * Vehicle. The click handler reads the vehicle back from that tag, and the button is appended
	 * to the container in sorted order.
	 */
	private Button createVehicleButton(Vehicle vehicle, Integer id) {
		LinearLayout.LayoutParams vehicleButtonLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Set the icon based on the service deal
		Button button = getVehicleButton(mMainActivity.getServiceDealImage(vehicle.getServiceDeal()));
		button.setId(id);

		String vehicleLabel = getVehicleLabelOrReg(vehicle);

		button.setText(vehicleLabel);
		button.setAllCaps(false);
		button.setTextSize(12);
		button.setTag(vehicle);
		button.setTextColor(
				ContextCompat.getColor(mMainActivity, R.color.button_text_color));

		mMainActivity.getMapContainer().addView(button, vehicleButtonLayoutParams);
		setVehicleButtonHandler(button);

		return button;
	}

	private Button getVehicleButton(Drawable drawable) {
		Button button = new Button(mMainActivity);
		button.setBackgroundColor(Color.TRANSPARENT);
		Resources r = mMainActivity.getResources();
		int px = (int) (5 * r.getDisplayMetrics().density);
		button.setPadding(px, px, px, px);

		button.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		return button;
	}

	/**
	 * Selecting a vehicle highlights its button, applies its feature matrix and makes it active.
	 * It then routes the click to the handler for the visible screen.
	 */
	public void setVehicleButtonHandler(Button button) {
		button.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						String visibleFragmentTag = mMainActivity.getFragmentHelper().getVisibleFragmentTag();
						// Clicks are ignored until a visible fragment tag is known, so an early
						// tap before any fragment is tracked does nothing.
						if (visibleFragmentTag != null && !TextUtils.isEmpty(visibleFragmentTag)) {
							if (DebugConstants.showLogMessages)
								Log.d(TAG, "visibleFragmentTag: " + visibleFragmentTag);
							mMainActivity.ClearAllVehiclesButton();

							mMainActivity.getInfoContainer().setVisibility(View.GONE);
							mMainActivity.getCloseVehicleActionContainerButton().setVisibility(View.GONE);

							if (mMainActivity.getActiveVehicleButton() != null) {
								mMainActivity.getActiveVehicleButton().setBackgroundColor(Color.TRANSPARENT);
							}

							// Buttons from createVehicleButton always carry a Vehicle. A null tag
							// skips selection, but the map branch below still reads the vehicle's
							// id.
							Vehicle vehicle = (Vehicle) v.getTag();

							// Runs before the vehicle becomes active, so the service flags are
							// already set when ShowVehicleActionContainer and the screen helpers
							// read them.
							ApplyFeatureMatrix(vehicle);
							if (vehicle != null) {
								setActiveVehicle(vehicle);
								mMainActivity.setActiveVehicleButton(
										mMainActivity.getVehicleButtons().get(vehicle.getId()));
							}

							if (mMainActivity.getActiveVehicleButton() != null) {
								mMainActivity.getActiveVehicleButton().setBackgroundColor(
										ContextCompat.getColor(mMainActivity, R.color.primary));
								mMainActivity.getActiveVehicleButton().setTextColor(
										ContextCompat.getColor(mMainActivity, R.color.button_text_color));
							}

							// On the map, any selected alert and the current trip are cleared
							// before the map switches to this vehicle, then it centres at zoom 16
							// when a location is known.
							if (visibleFragmentTag.equals(MapBoxMapFragment.class.getName())) {
								getTripSearchHelper().clearTripSearchFragmentResults(false);
								getAlertSearchHelper().clearAlertSearchFragmentResults(false);
								mMainActivity.ShowVehicleActionContainer(getActiveVehicle());

								Fragment fragment = mMainActivity.getFragmentHelper().getContainerFragment();
								if (fragment instanceof MapBoxMapFragment) {
									MapBoxMapFragment mapBoxMapFragment =
											(MapBoxMapFragment) fragment;

									//Vehicle button selection will cancel any selected alert
									mapBoxMapFragment.ClearSelectedAlert(true);
									//Vehicle button selection will also cancel the current trip
									mapBoxMapFragment.ClearCurrentTrip();
									mapBoxMapFragment.SetActiveVehicle(vehicle);
									mapBoxMapFragment.islastTripActive = false;
									setActiveVehicle(vehicle);

									mMainActivity.setActiveVehicleButton(
											mMainActivity.getVehicleButtons().get(vehicle.getId()));
									mMainActivity.ShowVehicleActionContainer(getActiveVehicle());
									if (vehicle != null
											&& vehicle.getVehicleLocation() != null
											&& vehicle.getVehicleLocation().getGeoCoordinates() != null) {
										// Centring needs a location with coordinates. A vehicle
										// with no location yet still becomes active but leaves the
										// map where it is.
										mapBoxMapFragment.CenterMapOnPosition(
												vehicle.getVehicleLocation().getGeoCoordinates(),
												16);
									}
								}
							} else if (visibleFragmentTag.equals(AlertSearchFragment.class.getName())) {
								getAlertSearchHelper().AlertSearchButtonClick();
							} else if (visibleFragmentTag.equals(BehaviourFragment.class.getName())
									|| visibleFragmentTag.equals(BehaviourAnalysisFragment.TAG)
									|| visibleFragmentTag.equals(BehaviourRatingFragment.TAG)) {
								getBehaviourHelper().BehaviourButtonClick();
							} else if (visibleFragmentTag.equals(TripSearchFragment.class.getName())) {
								getTripSearchHelper().TripSearchButtonClick();
							} else if (visibleFragmentTag.equals(VehicleAdminFragment.class.getName())) {
								getVehicleAdminHelper().VehicleAdminButtonClick();
							}
						}
					}
				}
		);
	}

	/**
	 * Restores the active vehicle and its button and shows the action panel. It does not reapply
	 * the feature matrix or recolour buttons, and the vehicle must be non-null.
	 */
	public void ReselectVehicle(Vehicle vehicle) {
		setActiveVehicle(vehicle);
		mMainActivity.setActiveVehicleButton(
				mMainActivity.getVehicleButtons().get(vehicle.getId()));
		mMainActivity.ShowVehicleActionContainer(getActiveVehicle());
	}

	/**
	 * Each getter returns the flag last set by ApplyFeatureMatrix for the selected vehicle, or
	 * false if none has been applied.
	 */
	public Boolean isShareLocationServiceEnabled() {
		return mShareLocationServiceEnabled;
	}

	public void setShareLocationServiceEnabled(Boolean mIsShareLocationServiceEnabled) {
		VehicleHelper.this.mShareLocationServiceEnabled = mIsShareLocationServiceEnabled;
	}

	public Boolean isBehaviourServiceEnabled() {
		return mBehaviourServiceEnabled;
	}

	public void setBehaviourServiceEnabled(Boolean mIsBehaviourServiceEnabled) {
		VehicleHelper.this.mBehaviourServiceEnabled = mIsBehaviourServiceEnabled;
	}

	public Boolean isAlertSearchServiceEnabled() {
		return mAlertSearchServiceEnabled;
	}

	public void setAlertSearchServiceEnabled(Boolean mIsAlertSearchServiceEnabled) {
		VehicleHelper.this.mAlertSearchServiceEnabled = mIsAlertSearchServiceEnabled;
	}

	public Boolean isTripSearchServiceEnabled() {
		return mTripSearchServiceEnabled;
	}

	public void setTripSearchServiceEnabled(Boolean mIsTripSearchServiceEnabled) {
		VehicleHelper.this.mTripSearchServiceEnabled = mIsTripSearchServiceEnabled;
	}

	public Boolean isArmDisarmServiceEnabled() {
		return mArmDisarmServiceEnabled;
	}

	public void setArmDisarmServiceEnabled(Boolean mIsArmDisarmServiceEnabled) {
		VehicleHelper.this.mArmDisarmServiceEnabled = mIsArmDisarmServiceEnabled;
	}
}
