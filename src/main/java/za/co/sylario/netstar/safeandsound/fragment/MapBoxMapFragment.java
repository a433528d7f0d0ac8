/*
 * Shows the shared vehicle list, one recorded trip, or a single selected alert on a Mapbox map,
 * and keeps the map in step with the main view's vehicle buttons and menus. Fragment arguments
 * choose the mode, and the isTrip and isAlert flags carry it. onMapReady sets up the camera, UI
 * settings, icons, raster tile sources and the street layer, then draws whatever the current mode
 * needs. Trip and alert data that arrive before the map is ready are stored and drawn from
 * onMapReady; data that arrive later are drawn at once. Vehicle markers are tied to vehicles
 * through VehicleMarkerMap, and the highlighted vehicle is tracked by the current and previous
 * marker fields. EventBus location and GPS events add, move or remove the my-location marker.
 */
package za.co.sylario.netstar.safeandsound.fragment;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.style.layers.RasterLayer;
import com.mapbox.mapboxsdk.style.sources.RasterSource;
import com.mapbox.mapboxsdk.style.sources.TileSet;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import za.co.sylario.netstar.safeandsound.BuildConfig;
import za.co.sylario.netstar.safeandsound.MainActivity;
import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.MapConstants;
import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.decarta.CONFIG;
import za.co.sylario.netstar.safeandsound.decarta.exception.APIException;
import za.co.sylario.netstar.safeandsound.decarta.location.Position;
import za.co.sylario.netstar.safeandsound.decarta.map.InfoWindow;
import za.co.sylario.netstar.safeandsound.decarta.map.ItemizedOverlay;
import za.co.sylario.netstar.safeandsound.decarta.map.OverlayItem;
import za.co.sylario.netstar.safeandsound.decarta.map.RotationTilt;
import za.co.sylario.netstar.safeandsound.fragmentInterface.IDeCartaFragment;
import za.co.sylario.netstar.safeandsound.model.ConfigurationSettings;
import za.co.sylario.netstar.safeandsound.model.Events;
import za.co.sylario.netstar.safeandsound.model.Vehicle;
import za.co.sylario.netstar.safeandsound.model.VehicleAlert;
import za.co.sylario.netstar.safeandsound.model.VehicleLocation;
import za.co.sylario.netstar.safeandsound.presenter.MainPresenter;
import za.co.sylario.netstar.safeandsound.services.LocationService;
import za.co.sylario.netstar.safeandsound.utility.AlertUtility;
import za.co.sylario.netstar.safeandsound.utility.DateTimeUtility;
import za.co.sylario.netstar.safeandsound.utility.DeviceUtility;
import za.co.sylario.netstar.safeandsound.utility.LocationUtility;
import za.co.sylario.netstar.safeandsound.utility.MeasurementSystemUtility;
import za.co.sylario.netstar.safeandsound.viewInterface.IMainView;

import static za.co.sylario.netstar.safeandsound.common.DebugConstants.showLogMessages;

/**
 * Works in one of three modes: vehicle mode (both isTrip and isAlert false), trip mode and alert
 * mode. Outside callers drive it through the interface methods such as DrawVehicleTrip,
 * DrawTripAlertsAlertsOnMap, SetActiveVehicle, ClearCurrentTrip and ClearSelectedAlert. The marker
 * click and info-window click listeners are only attached at the end of onMapReady.
 */
public class MapBoxMapFragment extends Fragment implements IDeCartaFragment, OnMapReadyCallback, MapboxMap.OnMarkerClickListener, MapboxMap.OnInfoWindowClickListener {

    public static final String TAG = MapBoxMapFragment.class.getSimpleName();
    /**
     * Request codes passed to requestPermissions. onRequestPermissionsResult acts only on the
     * fine-location code, calling showMyLocation again once that permission is granted.
     */
    private static final int MY_PERMISSIONS_ACCESS_FINE_LOCATION = 55;
    private static final int MY_PERMISSIONS_READ_EXTERNAL = 56;

    public MapView mMapView;
    public MapboxMap mMapboxMap;
    /**
     * Markers added by drawTripAlerts, kept so a new trip's alerts or ClearCurrentTrip can remove
     * them as a group.
     */
    public List<Marker> TripAlertMarkers;
    /**
     * Geo positions of the drawn trip, used by FitTripToBoundingBox. drawTripOnMap replaces this
     * list for every trip.
     */
    public List<Position> TripPosition;
    /**
     * Polyline points of the drawn trip, in trip order. validateTripLine rebuilds the line from
     * this list after a map style change.
     */
    public List<LatLng> TripLatLonPosition;
    /**
     * Start, end and route markers of the drawn trip, kept so the next trip or ClearCurrentTrip
     * can remove them.
     */
    public List<Marker> TripMarkers;
    /**
     * Mode flags. Clicks, refreshes and vehicle updates branch on them, and vehicle redraws are
     * skipped while either flag is true.
     */
    public boolean isAlert;
    public boolean isTrip;
    /**
     * Maps a Mapbox marker id to a vehicle id. It is filled by AddVehicleMarker and read in both
     * directions. The reverse lookup, from vehicle id to marker id, is a linear scan in
     * getMarkerKeyfromMapping.
     */
    public HashMap<Long, Long> VehicleMarkerMap;
    /**
     * Non-null means a balloon is considered active. UpdateAllVehiclesInfo and refreshLocation
     * skip their tooltip and zoom work while it is set.
     */
    OverlayItem mActiveMarker;
    OverlayItem mPreviousActiveMarker;
    final RotationTilt mRotationTilt = new RotationTilt(RotationTilt.RotateReference.MAP, RotationTilt.TiltReference.MAP);
    Map<Long, OverlayItem> mMapMarkerList = null;
    Position mCenterPos = new Position(BuildConfig.CENTER_LAT, BuildConfig.CENTER_LON);
    Button mRefreshButton;
    ArrayList<VehicleLocation> tripLocations;
    ArrayList<VehicleAlert> tripAlertList;
    /**
     * Selection state for vehicle mode. After a selection, mPreviousMarker holds the marker last
     * highlighted, and ResetLastMarkerView uses it together with mPreviousVehicle to restore the
     * short label.
     */
    public Marker mCurrentMarker;
    public Marker mPreviousMarker;
    public Vehicle mCurrentVehicle;
    public Vehicle mPreviousVehicle;
    public Icon mStartIconBitMap;
    public Icon mStopIconBitMap;
    public Icon mRouteIconBitMap;
    /**
     * Trip marker click state for ShowTripMarkerInfo. drawTripOnMap resets both fields to null for
     * each new trip.
     */
    public Marker mCurrentTriptMarker;
    public Marker mPreviousTripMarker;
    public Icon mCurrentIcon;
    public Icon mPreviousIcon;
    public Icon mPrimaryCurrentIcon;
    public Icon mPrimaryPreviousIcon;
    /**
     * The trip line currently on the map, or null. Map style changes remove it and add it again.
     */
    public Polyline mCurrentTripPolyline;
    public Icon mMyLocationIcon; //Single method for getting my location pin
    public Marker mMyLocationMarker;
    public Marker mCurrentAlertMarker;
    public Marker mSelectedAlertMarker;
    /**
     * Makes the first showAllMarkers call fit the camera even when forceCenter is false.
     */
    public Boolean mFirstLoad = true;
    public boolean isLatestTrip = false;
    public boolean islastTripActive = false;
    /**
     * Set true only at the end of a successful onMapReady. Trip and alert data that arrive before
     * then are stored, not drawn.
     */
    public boolean isMapReady = false;
    public boolean tripLocationsReceived = false;
    public boolean tripAlertsReceived = false;
    /**
     * Set by the my-location menu item so that the next UpdateMyLocationMarker zooms to the user
     * once and then clears it.
     */
    public boolean mShowMylocationButton = false;
    /**
     * Once true, the refresh button also fits the camera to all vehicles after reloading them.
     */
    public boolean isRefreshButton = false;
    /**
     * One-shot request to fit the camera to all vehicles. DrawMarkersToMap and ResetMarkers honour
     * it and then set it back to false.
     */
    public boolean isResetMarkerPosition = true;
    public boolean isMarkersFirstLoad = true;
    /**
     * Decides whether clearing a trip or alert makes the refresh button visible again. Drawing a
     * trip or a current alert sets it to false.
     */
    public boolean showFreshButton = false;
    private VehicleAlert mSelectedVehicleAlert;
    /**
     * One of "NoSearch", "TripSearch" or "AlertSearch". It stays "NoSearch" when the fragment has
     * no arguments.
     */
    private String mSearchType = "NoSearch";
    private boolean mDrawVehicleRegistrationNumbers = true;
    /**
     * Set when map configuration was not yet available. The next call that finds the configuration
     * runs initializeMap and showAllMarkers(true).
     */
    private boolean mReInitMap = false;
    /**
     * The last vehicle map handed to drawVehicleMarkers or DrawMarkersToMap. ClearSelectedAlert
     * refreshes vehicles only when it is non-null.
     */
    private LongSparseArray<Vehicle> mCurrentVehicles;
    private ItemizedOverlay mOverlay = null;
    private List<InfoWindow> mInfoWindowList = new ArrayList<InfoWindow>();
    private Position mMyPosition;
    private int mScreenWidth;
    private int mScreenHeight;
    private za.co.sylario.netstar.safeandsound.decarta.map.Icon mIcon;
    private ArrayList<Position> mVehiclePositions;
    private za.co.sylario.netstar.safeandsound.decarta.map.Icon mMapMarkerNotSelected;
    private za.co.sylario.netstar.safeandsound.decarta.map.Icon mMapMarkerSelected;

    /**
     * Registers with EventBus so the onEventMainThread handlers receive location and GPS events
     * until onDestroy. Arguments are read here, before any view exists, so the mode flags are
     * already set when onMapReady runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (showLogMessages) Log.d(TAG, "onCreate Called");
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        EventBus.getDefault().register(this);
        Bundle bundle = this.getArguments();
        this.SetFragmentArguments(bundle);


    }

    /**
     * Unregisters from EventBus, the counterpart of onCreate, and removes every annotation from
     * the map if one was obtained.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mMapboxMap != null) {
            mMapboxMap.clear();
        }
        super.onDestroy();
    }

    /**
     * The MapView lifecycle calls here are null-checked because the view may not have been created
     * yet.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    /**
     * The MapView is destroyed with the fragment's view, not with the fragment, matching its
     * creation in onViewCreated.
     */
    @Override
    public void onDestroyView() {
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroyView();
    }

    public void setMarkers() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = true;
    }

    public void createOverlays() throws APIException {

    }

    /**
     * Resets readiness and received-data flags and replaces the trip lists, so a new view waits
     * for its own onMapReady. Trip data delivered after this point is stored and drawn once the
     * map is ready.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isMapReady = false;
        tripLocationsReceived = false;
        tripAlertsReceived = false;
        if (mMapboxMap != null) {
            mMapboxMap.clear();
        }

        tripLocations = new ArrayList<>();
        tripAlertList = new ArrayList<>();


        if (DebugConstants.showLogMessages) {
            Log.d(TAG, "onCreateView");
        }
        // Asks for storage permission before the layout is inflated. The request runs
        // asynchronously, and inflation continues without waiting for the result.
        this.readExternalPermissionsMarshMellow();
        View rootView = inflater.inflate(R.layout.fragment_map, container, false);
        Toolbar toolbar = MainActivity.getToolbarHelper().getToolbar();
        MainActivity.getToolbarHelper().setToolbarTitle(getActivity().getString(R.string.title_map_view));
        toolbar.setTitle(getActivity().getString(R.string.title_map_view));


        setMarkers();
        mRefreshButton = (Button) rootView.findViewById(R.id.btnRefresh);
        // Reloads vehicle locations through the presenter. Once isRefreshButton is set it also
        // fits the camera. The reset flag is turned on and then off around the fit, so it ends
        // false and the next DrawMarkersToMap does not fit a second time.
        mRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadVehicles();
                if (isRefreshButton) {
                    isResetMarkerPosition = true;
                    FitMarkersToBoundingBox();
                    isResetMarkerPosition = false;
                }

            }
        });

        // Creates the marker mapping and trip collections before the map is ready, so later
        // lookups and size checks never see null lists.
        InitialiseMapboxProperties();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (showLogMessages) {
            Log.d(TAG, "onViewCreated Called");
        }
        super.onViewCreated(view, savedInstanceState);

        // Map configuration is copied before MapView.onCreate. getMapAsync calls onMapReady later,
        // which does the actual drawing.
        mMapView = (MapView) view.findViewById(R.id.mapboxView);
        setDeCartaMapConfigurations();
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();
        mMapView.getMapAsync(this::onMapReady);
        getMainView().ResetVehicleButtons();
    }

    /**
     * Steps run in a fixed order. Icons must exist before any trip or alert marker is drawn. Tile
     * sources must be added before changeToStreetMap adds a layer that refers to "street-source".
     * clear removes annotations left from earlier data before the mode-specific drawing.
     */
    @Override
    public void onMapReady(MapboxMap mapboxm) {

        try {
            if (showLogMessages) Log.d(TAG, "onMapReady Called");
            mMapboxMap = mapboxm;
            SetMapDefaultZoom();
            setScreenDimensions();
            ModifyMapBoxUISettings();
            SetMarkerIcons();
            createOverlays();
            addTileSources();
            changeToStreetMap();
            mMapboxMap.clear();

            // An alert is drawn only when the arguments carried one. With "AlertSearch" but no
            // alert item, no branch here draws anything.
            if (mSearchType.equals("AlertSearch") && mSelectedVehicleAlert != null) {
                drawCurrentAlert(mMapboxMap);
            }
            // Draws trip data that arrived before the map was ready. Each part is drawn only if it
            // was received and is non-empty.
            if (mSearchType.equals("TripSearch")) {
                if (showLogMessages)
                    Log.e(TAG, "OnMapReady Loading from TRIP_SEARCH: Alerts received: " + tripAlertsReceived + " Locations: " + tripLocationsReceived);
                if (tripAlertsReceived) {
                    if (tripAlertList != null && tripAlertList.size() > 0) {
                        drawTripAlerts(mMapboxMap, tripAlertList);
                    }
                }
                if (tripLocationsReceived) {
                    if (tripLocations != null && tripLocations.size() > 0) {
                        drawTripOnMap(tripLocations);
                    }
                }
            }
            // Vehicle mode rebuilds every vehicle marker from the shared vehicle list.
            if (mSearchType.equals("NoSearch")) {
                redrawMarkersonMapReady();
            }
            // Listeners are attached and isMapReady is set only after drawing. If createOverlays
            // throws an APIException, both steps are skipped and the map stays not-ready.
            mMapboxMap.setOnMarkerClickListener(this::onMarkerClick);
            mMapboxMap.setOnInfoWindowClickListener(this::onInfoWindowClick);
            isMapReady = true;
        } catch (APIException e) {
            Log.e(TAG, "APIException:", e);
        }

    }

    /**
     * A null bundle keeps the current mode. Otherwise both flags are cleared and then set from the
     * arguments. For example, "AlertSearch" without an AlertItem leaves both flags false, so
     * clicks act as in vehicle mode.
     */
    @Override
    public void SetFragmentArguments(Bundle bundle) {
        if (bundle != null) {
            mSearchType = bundle.getString("SearchType", "NoSearch");
            mSelectedVehicleAlert = (VehicleAlert) bundle.getSerializable("AlertItem");
            isTrip = false;
            isAlert = false;
            if (mSearchType.equals("AlertSearch") && mSelectedVehicleAlert != null) {
                isAlert = true;
            } else if (mSearchType.equals("TripSearch")) {
                isTrip = true;
            }
        }
    }

    /**
     * Centres the camera on the MapConstants default position and zoom, used on map ready and when
     * no vehicle is selected and my-location is off.
     */
    public void SetMapDefaultZoom() {
        mMapboxMap.setCameraPosition(new CameraPosition.Builder()
                .target(new LatLng(MapConstants.DEFAULT_LATITUDE, MapConstants.DEFAULT_LONGITUDE)) // Sets the new camera position
                .zoom(MapConstants.DEFAULT_MAP_ZOOM) // Sets the zoom
                .build());
    }

    /**
     * Replaces the mapping and trip lists with empty ones. Any older marker ids become unknown to
     * getVehicleAtKey.
     */
    public void InitialiseMapboxProperties() {
        VehicleMarkerMap = new HashMap<Long, Long>();
        TripPosition = new ArrayList<>();
        TripLatLonPosition = new ArrayList<>();
        TripMarkers = new ArrayList<>();
        TripAlertMarkers = new ArrayList<>();

    }

    /**
     * Hides the logo and attribution, and lets several info windows stay open so every vehicle
     * label can show at once. Map taps keep markers selected. Rotation and tilt gestures are off,
     * so the map stays north-up under the heading-rotated vehicle icons.
     */
    public void ModifyMapBoxUISettings() {
        mMapboxMap.getUiSettings().setLogoEnabled(false);
        mMapboxMap.getUiSettings().setAttributionEnabled(false);
        mMapboxMap.setAllowConcurrentMultipleOpenInfoWindows(true);
        mMapboxMap.getUiSettings().setRotateGesturesEnabled(false);
        mMapboxMap.getUiSettings().setDeselectMarkersOnTap(false);
        mMapboxMap.getUiSettings().setTiltGesturesEnabled(false);

    }

    /**
     * Decodes every fixed marker icon once per map. It must run before drawTripOnMap uses the
     * start, stop and vehicle icons.
     */
    public void SetMarkerIcons() {
        mStartIconBitMap = InitializeIcon(R.drawable.trip_start); //Trip start icon
        mStopIconBitMap = InitializeIcon(R.drawable.trip_stop);
        mRouteIconBitMap = InitializeIcon(R.drawable.trip_position);
        mCurrentIcon = InitializeIcon(R.drawable.map_veh_sel_round); // selected vehicle icon
        mPreviousIcon = InitializeIcon(R.drawable.map_veh_round);
        mPrimaryCurrentIcon = InitializeIcon(R.drawable.map_vehicle_selected); // selected vehicle icon
        mPrimaryPreviousIcon = InitializeIcon(R.drawable.map_vehicle);
        mMyLocationIcon = InitializeIcon(R.drawable.ic_my_location); //Single method for getting my location pin
    }


    /**
     * Decodes a drawable and scales it to its own width and height before wrapping it as a Mapbox
     * icon, so the icon keeps the decoded pixel size.
     */
    public Icon InitializeIcon(int ImageId) {

        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inScaled = true;
        Bitmap TempBitMap;
        TempBitMap = BitmapFactory.decodeResource(getResources(), ImageId);
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(TempBitMap, TempBitMap.getWidth(), TempBitMap.getHeight(), true);
        IconFactory iconFactory = IconFactory.getInstance(getActivity());
        return iconFactory.fromBitmap(resizedBitmap);
    }

    private LongSparseArray<Vehicle> getMainVehicleList() {
        return MainActivity.getVehicleMap();
    }

    /**
     * Takes a marker id, not a vehicle id, and resolves it through VehicleMarkerMap. It returns
     * null when the marker is unmapped, such as the my-location or a trip marker, or when the
     * vehicle has left the list.
     */
    private Vehicle getVehicleAtKey(Long vehicleKey) {
        LongSparseArray<Vehicle> list = MainActivity.getVehicleMap();

        int index = getVehicleIndexFromMapping(list, vehicleKey);
        return (index == -1) ? null : (Vehicle) MainActivity.getVehicleMap().valueAt(index);
    }

    /**
     * Returns -1 when the marker id has no vehicle mapping or the mapped vehicle id is not in the
     * list. Otherwise it returns the LongSparseArray index of the mapped vehicle id.
     */
    private Integer getVehicleIndexFromMapping(LongSparseArray<Vehicle> list, Long markerKey) {
        Long vehicleKey = VehicleMarkerMap.get(markerKey);
        int index = (vehicleKey == null) ? -1 : list.indexOfKey(vehicleKey);
        return (index < 0) ? -1 : index;
    }

    /**
     * Returns the first marker id whose mapped vehicle id equals vehicleKey, or null if none does.
     * With n markers this costs one pass over n entries.
     */
    private Long getMarkerKeyfromMapping(Long vehicleKey) {
        for (Map.Entry<Long, Long> item : VehicleMarkerMap.entrySet()) {
            if (item.getValue() == null ? vehicleKey == null : item.getValue().equals(vehicleKey)) {
                return item.getKey();
            }
        }
        return null;
    }

    /**
     * Forces the info window to lay out again after a snippet or icon change: select to get its
     * view, pad it, then deselect, hide, update and select. The sequence repeats if the window is
     * still showing. The marker ends selected with its tooltip open. A marker without an info
     * window view is returned untouched.
     */
    public Marker UpdateVehicleMarkerToolTip(Marker marker) {
        if (marker != null && marker.getInfoWindow() != null && marker.getInfoWindow().getView() != null) {
            mMapboxMap.selectMarker(marker);
            marker.getInfoWindow().getView().setPadding(20, 0, 20, 20);
            mMapboxMap.deselectMarker(marker);
            marker.hideInfoWindow();
            mMapboxMap.updateMarker(marker);
            mMapboxMap.selectMarker(marker);
            if (marker.isInfoWindowShown()) {
                marker.getInfoWindow().getView().setFocusable(true);
                mMapboxMap.deselectMarker(marker);
                mMapboxMap.updateMarker(marker);
                mMapboxMap.selectMarker(marker);
                marker.getInfoWindow().getView().setPadding(20, 0, 20, 20);
            }
        }

        return marker;
    }

    /**
     * Vehicles without a location get no marker. New markers start with the short label and the
     * unselected heading icon, and are selected so the label is visible. The marker-to-vehicle
     * mapping is recorded only after the map has assigned the marker id.
     */
    public void AddVehicleMarker(Vehicle vehicle, boolean addMaker) {
        if (vehicle.getVehicleLocation() != null) {
            final MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.setSnippet(getVehicleLabelOrReg(vehicle));
            markerOptions.position(new LatLng(vehicle.getVehicleLocation().getLatitude(), vehicle.getVehicleLocation().getLongitude()));
            Icon icon = GetVehicleHeadingIcon(vehicle.getVehicleLocation(), false);
            markerOptions.setIcon(icon);
            final Marker marker;
            marker = mMapboxMap.addMarker(markerOptions);
            mMapboxMap.selectMarker(marker);
            marker.getInfoWindow().getView().setPadding(20, 0, 20, 20);
            UpdateVehicleMarkerToolTip(marker);
            VehicleMarkerMap.put(marker.getId(), vehicle.getId());
        }

    }

    /**
     * Titled markers, the trip start and end, show date, coordinates and address. Untitled route
     * markers add speed and road speed. Each info window is padded and then closed, so a freshly
     * drawn trip shows no open tooltips.
     */
    public void AddTripMarker(VehicleLocation location, Icon icon, String title) {
        final MarkerOptions markerOptions = new MarkerOptions();
        if (title != null) {
            markerOptions.setTitle(title);
            markerOptions.setSnippet(GetToolTipTripStartEndInfo(location));
        } else {
            markerOptions.setSnippet(GetToolTipTripDetail(location));
        }
        markerOptions.position(new LatLng(location.getLatitude(), location.getLongitude()));
        markerOptions.setIcon(icon);
        final Marker marker;
        marker = mMapboxMap.addMarker(markerOptions);
        mMapboxMap.selectMarker(marker);
        marker.getInfoWindow().getView().setPadding(20, 0, 20, 20);
        mMapboxMap.deselectMarker(marker);
        marker.hideInfoWindow();
        TripMarkers.add(marker);
    }

    /**
     * Uses the registration unless the subscriber's label setting equals the R.string.name text
     * and the vehicle name is not blank. For example, a name of "  " with that setting still gives
     * the registration.
     */
    public String getVehicleLabelOrReg(Vehicle vehicle) {
        String vehicleLabel = vehicle.getRegistration();
        if (this.getSafeAndSoundApplication().getSubscriber().getVehicleLabel() != null && vehicle.getVehicleName() != null && this.getSafeAndSoundApplication().getSubscriber().getVehicleLabel().equals(getString(R.string.name)) && !vehicle.getVehicleName().trim().isEmpty()) {
            vehicleLabel = vehicle.getVehicleName();
        }
        return vehicleLabel;
    }

    /**
     * Builds the expanded six-line tooltip: label and ignition state, time, speed with unit,
     * address, latitude and longitude. It needs a non-null vehicle location.
     */
    public String GetToolTipVehicleInfo(Vehicle vehicle) {
        String vehicleLabel = getVehicleLabelOrReg(vehicle);
        return vehicleLabel + " - " + (vehicle.getVehicleLocation().getIsIgnitionOn() ? getString(R.string.ignition_on) : getString(R.string.ignition_off)) + "\n" +
                vehicle.getVehicleLocation().getDateTimeFriendly() + "\n" +
                getActivity().getString(R.string.speed) + ": " + vehicle.getVehicleLocation().getSpeed() + " " + MeasurementSystemUtility.getMeasurementSystemSpeedUnit(getSafeAndSoundApplication()) + "\n" +
                vehicle.getVehicleLocation().getGeoAddress() + "\n" +
                getActivity().getString(R.string.lat) + ": " + vehicle.getVehicleLocation().getLatitude() + "\n" +
                getActivity().getString(R.string.lon) + ": " + vehicle.getVehicleLocation().getLongitude();
    }

    /**
     * Always returns true, so the click is consumed and the map's own marker-click handling does
     * not run. In vehicle mode, taps on the my-location marker are ignored. Trip mode toggles trip
     * tooltips, and alert mode only lays the tooltip out again.
     */
    @Override
    public boolean onMarkerClick(@NonNull Marker marker) {
        if (!isTrip && !isAlert) {
            if (mMyLocationMarker == null) {
                UpdateVehicleMarkerInfo(marker, true);
            } else if (mMyLocationMarker != marker) {
                UpdateVehicleMarkerInfo(marker, true);
            }
        } else {
            if (isTrip) {
                ShowTripMarkerInfo(marker);
            } else {
                UpdateVehicleMarkerToolTip(marker);
            }
        }
        return true;
    }

    /**
     * In vehicle mode, a tap on the tooltip switches between the short label and the full details,
     * compared by snippet text, then reopens the window. In trip and alert modes, tapping the
     * tooltip closes it.
     */
    @Override
    public boolean onInfoWindowClick(@NonNull Marker marker) {
        if (marker != null) {
            if (!isTrip && !isAlert) {
                Vehicle currentVehicle = getVehicleAtKey(marker.getId());
                String label = getVehicleLabelOrReg(currentVehicle);
                // Toggle between the short label and the full vehicle details
                if (TextUtils.equals(marker.getSnippet(), label)) {
                    Vehicle vehicle = getVehicleAtKey(marker.getId());
                    marker.setSnippet(GetToolTipVehicleInfo(vehicle));
                } else {
                    marker.setSnippet(label);
                }
                UpdateVehicleMarkerToolTip(ReOpenInfoWindow(marker));
            } else {
                mMapboxMap.deselectMarker(marker);
            }
        }
        return true;

    }

    /**
     * Deselecting then selecting makes the map redraw the info window with the marker's current
     * snippet.
     */
    public Marker ReOpenInfoWindow(Marker marker) {
        mMapboxMap.deselectMarker(marker);
        mMapboxMap.selectMarker(marker);
        return marker;
    }

    /**
     * The first click records the marker in both fields and opens its tooltip. A click on the same
     * marker as last time toggles its tooltip. A click on another marker closes the previous one
     * and toggles the new one. mPreviousTripMarker always ends as the clicked marker.
     */
    private Marker ShowTripMarkerInfo(Marker marker) {
        if (marker != null) {
            if (mCurrentTriptMarker == null && mPreviousTripMarker == null) {
                mCurrentTriptMarker = marker;
                mPreviousTripMarker = marker;
                marker = ShowMarkerInfoWindow(marker);
            } else {
                Marker previousTripMarker = mPreviousTripMarker;
                mPreviousTripMarker = marker;
                if (marker == previousTripMarker) {
                    if (marker.isInfoWindowShown()) {
                        mMapboxMap.deselectMarker(marker);
                    } else {
                        marker = ShowMarkerInfoWindow(marker);
                    }
                } else {
                    mMapboxMap.deselectMarker(previousTripMarker);
                    if (marker.isInfoWindowShown()) {
                        mMapboxMap.deselectMarker(marker);
                    } else {
                        marker = ShowMarkerInfoWindow(marker);
                    }
                }
            }
        }
        return marker;
    }

    /**
     * Same re-layout sequence as UpdateVehicleMarkerToolTip, but without the null checks or the
     * repeat. The marker ends selected.
     */
    public Marker ShowMarkerInfoWindow(Marker marker) {
        mMapboxMap.selectMarker(marker);
        marker.getInfoWindow().getView().setPadding(20, 0, 20, 20);
        mMapboxMap.deselectMarker(marker);
        marker.hideInfoWindow();
        mMapboxMap.updateMarker(marker);
        mMapboxMap.selectMarker(marker);
        return marker;
    }


    /**
     * Three cases. On the first selection, both fields are set to this marker. When a different
     * marker is clicked, the previous one is reverted to its short label and unrotated unselected
     * icon before the new one is highlighted. When the same marker is clicked again, it is just
     * highlighted again. Each case zooms to level 14. Only real taps, with markerclick true,
     * update the main view's buttons. Any exception is swallowed.
     */
    private Marker UpdateVehicleMarkerInfo(Marker marker, boolean markerclick) {
        try {
            Vehicle currentVehicle = getVehicleAtKey(marker.getId());
            if (currentVehicle != null) {
                LatLng latLng = new LatLng(currentVehicle.getVehicleLocation().getLatitude(), currentVehicle.getVehicleLocation().getLongitude());
                if (mCurrentMarker == null && mPreviousMarker == null) {
                    mCurrentVehicle = currentVehicle;
                    mCurrentMarker = marker;
                    mPreviousMarker = marker;
                    marker = SetCurrentVehicleMarker(marker, currentVehicle);
                    ZoomToMarker(latLng);
                } else if (mPreviousMarker.getId() != marker.getId()) {
                    Vehicle prevVehicle = getVehicleAtKey(mPreviousMarker.getId());
                    mPreviousVehicle = prevVehicle;
                    mPreviousMarker.setSnippet(getVehicleLabelOrReg(prevVehicle));
                    mPreviousMarker.setPosition(new LatLng(mPreviousMarker.getPosition()));
                    mPreviousMarker.setIcon(mPreviousIcon);
                    mPreviousMarker = (UpdateVehicleMarkerToolTip(mPreviousMarker));
                    marker = SetCurrentVehicleMarker(marker, currentVehicle);
                    mPreviousMarker = marker;
                    ZoomToMarker(latLng);
                } else {

                    mPreviousMarker = marker;
                    marker = SetCurrentVehicleMarker(marker, currentVehicle);
                    ZoomToMarker(latLng);
                }

                if (markerclick) {
                    getMarkerTouchEventListener(currentVehicle);
                }
            }
        } catch (Exception ex) {
            if (showLogMessages) {
                Log.e(TAG, "Encountered an error refreshing vehicles" + ex.getMessage());
            }
        }
        return marker;
    }

    /**
     * Decodes the selected or normal round vehicle drawable and rotates it by the location's
     * heading in degrees, clockwise on screen. Rotation enlarges the bitmap to the rotated bounds:
     * a 40x40 icon at heading 45 becomes about 57x57, since 40 times the square root of 2 is about
     * 56.6.
     */
    public Icon GetVehicleHeadingIcon(VehicleLocation location, boolean current) {
        IconFactory iconFactory = IconFactory.getInstance(getActivity().getBaseContext());
        Bitmap IconBitMap;
        BitmapFactory.Options ops = new BitmapFactory.Options();

        if (current) {
            IconBitMap = BitmapFactory.decodeResource(getResources(), R.drawable.map_veh_sel_round,ops);
        } else {
            IconBitMap = BitmapFactory.decodeResource(getResources(), R.drawable.map_veh_round,ops);
        }
        Matrix mat = new Matrix();
        mat.postRotate(location.getHeading());

        Bitmap headingIconBitMap = Bitmap.createBitmap(IconBitMap, 0, 0, IconBitMap.getWidth(), IconBitMap.getHeight(), mat, true);
        return iconFactory.fromBitmap(headingIconBitMap);
    }

    /**
     * Deselects first so the new snippet and icon are applied cleanly. It sets the full details
     * and the rotated selected icon, and moves the marker to the vehicle's latest position. It
     * then re-lays out the tooltip and ends with the marker selected.
     */
    public Marker SetCurrentVehicleMarker(Marker marker, Vehicle vehicle) {
        mMapboxMap.deselectMarker(marker);
        marker.setSnippet(GetToolTipVehicleInfo(vehicle));
        Icon icon = GetVehicleHeadingIcon(vehicle.getVehicleLocation(), true);
        marker.setIcon(icon);
        marker.setPosition(new LatLng(vehicle.getVehicleLocation().getLatitude(), vehicle.getVehicleLocation().getLongitude()));
        marker = UpdateVehicleMarkerToolTip((marker));
        mMapboxMap.updateMarker(marker);
        mMapboxMap.selectMarker(marker);

        return marker;
    }

    /**
     * Sets the camera directly to the point at fixed zoom 14, unlike the eased bounding-box fits.
     */
    public void ZoomToMarker(LatLng latLng) {
        mMapboxMap.setCameraPosition(new CameraPosition.Builder()
                .target(new LatLng(latLng.getLatitude(), latLng.getLongitude())) // Sets the new camera position
                .zoom(14) // Sets the zoom
                .build());
    }

    /**
     * Restores the short label and unselected icon only when both a previous marker and a previous
     * vehicle are recorded. All four selection fields are cleared in every case.
     */
    public void ResetLastMarkerView() {
        if (mPreviousMarker != null && mPreviousVehicle != null) {
            mPreviousMarker.setSnippet(getVehicleLabelOrReg(mPreviousVehicle));
            mPreviousMarker.setIcon(mPreviousIcon);
            mPreviousMarker = UpdateVehicleMarkerToolTip(mPreviousMarker);
        }
        mCurrentMarker = null;
        mPreviousMarker = null;
        mCurrentVehicle = null;
        mPreviousVehicle = null;
    }

    /**
     * Returns to vehicle mode and drops the highlight. A button click forces a fit. Otherwise the
     * camera is fitted only when a reset is pending, and the flag is cleared afterwards.
     */
    public void ResetMarkers(boolean buttonClick) {
        isTrip = false;
        isAlert = false;
        ResetLastMarkerView();
        isTrip = false;
        if (buttonClick) isResetMarkerPosition = true;
        if (isResetMarkerPosition) {
            FitMarkersToBoundingBox();
            isResetMarkerPosition = false;
        }
    }

    /**
     * Collects every located vehicle and, if present, the my-location marker. Two or more points
     * are fitted with padding of 70 px on the left, top and right and 155 px at the bottom, eased
     * over 50 ms. A single point zooms to it at level 14. An empty vehicle list leaves the camera
     * alone, even when the my-location marker exists.
     */
    public void FitMarkersToBoundingBox() {

        if (mMapboxMap != null) {
            LongSparseArray<Vehicle> vehicleList = this.getMainVehicleList();
            int size = vehicleList.size();
            Vehicle v;
            List<LatLng> markerPositions = new ArrayList<>();
            if (showLogMessages) Log.e(TAG, "start validating all marker positions for zooming on Map");

            if (size > 0) {
                for (int x = 0; x < size; x++) {
                    v = vehicleList.valueAt(x);
                    if (v.getVehicleLocation() != null) {
                        markerPositions.add(new LatLng(v.getVehicleLocation().getLatitude(), v.getVehicleLocation().getLongitude()));
                    }
                }
                if (mMyLocationMarker != null) {
                    markerPositions.add(new LatLng(mMyLocationMarker.getPosition().getLatitude(), mMyLocationMarker.getPosition().getLongitude()));
                }
                if (markerPositions.size() > 0) {
                    if (showLogMessages)
                        Log.e(TAG, "Marker position found, now starting zoom on Map");

                    // For example, vehicles at (-26.1, 28.0) and (-25.7, 28.2) give bounds from
                    // south-west (-26.1, 28.0) to north-east (-25.7, 28.2).
                    if (markerPositions.size() > 1) {
                        final LatLngBounds latLngBounds = new LatLngBounds.Builder()
                                .includes(markerPositions)
                                .build();
                        mMapboxMap.easeCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 70, 70, 70, 155), 50);
                        mMapView.refreshDrawableState();
                        if (showLogMessages)
                            Log.e(TAG, "Marker positions calculated and zoomed in on Map");

                    } else if (markerPositions.size() == 1) {
                        LatLng latLng = new LatLng(markerPositions.get(0).getLatitude(), markerPositions.get(0).getLongitude());
                        ZoomToMarker(latLng);
                        if (showLogMessages)
                            Log.e(TAG, "Single position for zoomed in on Map");
                    }
                }
            }
        }

    }

    /**
     * Clears the active-balloon state, which lets UpdateAllVehiclesInfo reopen vehicle tooltips
     * and refreshLocation centre on the user.
     */
    public void hideActiveBalloon() {
        if (mActiveMarker != null) {
            mActiveMarker = null;
        }
        mDrawVehicleRegistrationNumbers = true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_map, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Uses reflection on the support MenuBuilder so menu icons show. A missing method is only
     * logged, and any other reflection failure is rethrown unchecked. The traffic item is hidden
     * unless the main view reports the traffic overlay menu as enabled.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (menu != null) {
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method method = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                    method.setAccessible(true);
                    method.invoke(menu, true);
                } catch (NoSuchMethodException e) {
                    if (showLogMessages) Log.e(TAG, "onMenuOpened", e);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            MenuItem menu_traffic = menu.findItem(R.id.action_traffic_map);

            if(!getMainView().checkMenu(getString(R.string.menu_traffic_overlay)))
            {
                menu_traffic.setVisible(false);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Each map-style item swaps the raster layers and then recreates the trip line if one is
     * drawn. The my-location item sets mShowMylocationButton first, so the marker it places is
     * zoomed to.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {

            case R.id.action_hybrid_map:
                changeToHybridMap();
                validateTripLine();
                break;
            case R.id.action_traffic_map:
                changeToTrafficMap();
                validateTripLine();
                break;
            case R.id.action_street_map:
                changeToStreetMap();
                validateTripLine();
                break;
            case R.id.action_satellite_map:
                changeToSatelliteMap();
                validateTripLine();
                break;
            case R.id.action_my_location:
                mShowMylocationButton = true;
                showMyLocation();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Only acts when a trip line exists. It removes the line and adds a new one from
     * TripLatLonPosition, which becomes the new mCurrentTripPolyline.
     */
    private void validateTripLine() {
        if(mCurrentTripPolyline != null)
        {
            mMapboxMap.removePolyline(mCurrentTripPolyline);
            ConnectTripMarkers();
        }
    }

    @Override
    public void CenterMapOnPosition(za.co.sylario.netstar.safeandsound.decarta.location.Position position, int zoomLevel) {
        if (mMapboxMap != null) {

        }
    }

    /**
     * Shows the refresh button when showFreshButton is set. The given position does not move the
     * camera here.
     */
    @Override
    public void CenterMapOnPosition(Position position) {
        if(showFreshButton) {
            mRefreshButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes each marker from the map. The list itself is left unchanged.
     */
    public void RemoveMarkers(List<Marker> markers) {
        for (Marker marker : markers) {
            mMapboxMap.removeMarker(marker);
        }
    }

    /**
     * Clears the id mapping together with all annotations, so no mapping entry can point at a
     * removed marker.
     */
    public void ClearMap() {

        VehicleMarkerMap.clear();
        mMapboxMap.clear();
    }

    public void ClearMapMarkers() {
        if (mMapboxMap != null) {
            RemoveMarkers(mMapboxMap.getMarkers());
        }

    }

    /**
     * Removes the trip line and trip markers and leaves trip mode. Trip alert markers are removed
     * only when no current alert marker is recorded.
     */
    @Override
    public void ClearCurrentTrip() {
        if (mCurrentTripPolyline != null) {
            mMapboxMap.removePolyline(mCurrentTripPolyline);
            mCurrentTripPolyline = null;
        }
        if(mCurrentAlertMarker== null && TripAlertMarkers.size()> 0) {
            RemoveMarkers(TripAlertMarkers);
        }
        if(TripMarkers.size() > 0) {
            RemoveMarkers(TripMarkers);
        }
        if (showFreshButton) {
            mRefreshButton.setVisibility(View.VISIBLE);
        }
        isTrip = false;
    }

    /**
     * Does nothing outside alert mode. When drawVehicles is true and vehicles were drawn before,
     * it refreshes them. It then removes the single selected-alert marker and leaves alert mode.
     */
    @Override
    public void ClearSelectedAlert(boolean drawVehicles) {
        if (isAlert) {
            if (drawVehicles) {
                if (mCurrentVehicles != null) refreshVehicles();
            }
            if (showFreshButton) {
                mRefreshButton.setVisibility(View.VISIBLE);
            }
            isAlert = false;
            if(mMapboxMap != null && mSelectedAlertMarker!=null) {
                mMapboxMap.removeMarker(mSelectedAlertMarker);
            }
            mSelectedAlertMarker = null;
        }

    }

    /**
     * Always stores the locations and marks them received. They are drawn at once only when the
     * map is ready; otherwise onMapReady draws them in the "TripSearch" branch. Trip mode is set
     * either way.
     */
    @Override
    public void DrawVehicleTrip(ArrayList<VehicleLocation> vehicleLocations) {
        tripLocations = vehicleLocations;
        tripLocationsReceived = true;
        if (showLogMessages)
            Log.e(TAG, "TRIP_SEARCH locations received: isMapready: " + isMapReady);
        if (isMapReady)
            drawTripOnMap(vehicleLocations);
        isTrip = true;
    }

    /**
     * Returns true regardless of what is on the map.
     */
    @Override
    public boolean IsTripDrawnOnMap() {
        return true;
    }

    /**
     * Drops any previous highlight. If the map has no markers but vehicles exist, all vehicles are
     * drawn first. The vehicle's marker is then found by reverse lookup and highlighted without
     * firing the tap handlers. The vehicle is recorded as mPreviousVehicle so the next reset can
     * restore its label.
     */
    @Override
    public void SetActiveVehicle(Vehicle vehicle) {
        if (mMapboxMap != null) {
            ResetLastMarkerView();
            Marker marker;

            if (mMapboxMap.getMarkers().size() == 0 && getMainVehicleList().size() != 0) {
                mCurrentVehicles = getMainVehicleList();
                DrawMarkersToMap(mCurrentVehicles);

            }
            Long markerKey = getMarkerKeyfromMapping(vehicle.getId());
            if (markerKey != null) {
                for (Marker m : mMapboxMap.getMarkers()) {
                    if (m.getId() == markerKey) {
                        mMapboxMap.deselectMarker(m);
                        marker = UpdateVehicleMarkerInfo(m, false);
                        mPreviousVehicle = vehicle;
                        mCurrentMarker = marker;
                        mMapboxMap.selectMarker(marker);
                        getMainView().SetActiveButton(vehicle);
                        break;
                    }
                }
            }
        }

    }

    /**
     * Order matters for the main view: it clears the all-vehicles state, stores the active
     * vehicle, then marks and clicks its button.
     */
    private void SetActiveVehicleMenu(Vehicle vehicle) {
        getMainView().AllVehicleButtonClick();
        MainActivity.setActiveVehicle(vehicle);
        getMainView().SetActiveButton(vehicle);
        getMainView().ActiveButtonClick();
    }

    /**
     * Runs after a real marker tap. It clears the main view's all-vehicles and active buttons and
     * the balloon state, then makes the tapped vehicle active and shows its action container.
     */
    private void getMarkerTouchEventListener(Vehicle vehicle) {
        {
            getMainView().ClearAllVehiclesButton();
            getMainView().ClearActiveButton();
            hideActiveBalloon();

            getMainView().SetActiveButton(vehicle);
            getMainView().ActiveButtonClick();
            SetActiveVehicleMenu(vehicle);
            getMainView().ShowVehicleActionContainer(vehicle);
        }
    }

    private IMainView getMainView() {
        return MainPresenter.getMainView();
    }

    public void initializeMap() {

    }

    /**
     * Copies the main view's map connection settings and fixed rendering options into the static
     * CONFIG. The background colour goes through a float. Opaque colours lie between -16777216 and
     * -1, within the float's exact integer range, so they round back unchanged.
     */
    public void setDeCartaMapConfigurations() {
        if (getMainView() != null && getMainView().GetMapConfigurations() != null) {
            CONFIG.host = getMainView().GetMapConfigurations().getHost();
            CONFIG.clientName = getMainView().GetMapConfigurations().getClientName();
            CONFIG.clientPassword = getMainView().GetMapConfigurations().getClientPassword();
            CONFIG.configuration = getMainView().GetMapConfigurations().getConfiguration();
            CONFIG.transparentConfiguration = getMainView().GetMapConfigurations().getTransparentConfiguration();
            CONFIG.DRAW_BY_OPENGL = true;
            CONFIG.FADING_TIME = 100;
            CONFIG.ONLY_CACHE_NETWORK_SLOW = false;
            CONFIG.SNAP_TO_CLOSEST_ZOOMLEVEL = true;
            CONFIG.BORDER = 0;
            CONFIG.CACHE_SIZE = 5000;
            CONFIG.BACKGROUND_GRID_COLOR = -1;
            float value = ContextCompat.getColor(getActivity(), R.color.map_background);
            CONFIG.BACKGROUND_COLOR_OPENGL = Math.round(value / 1.0F);

            // Finishes an initialisation that was postponed while configuration was missing, then
            // fits all markers.
            if (mReInitMap) {
                mReInitMap = false;
                initializeMap();
                showAllMarkers(true);
            }
        } else {
            // Without configuration, the settings are requested from the presenter and
            // re-initialisation is deferred. If there is no presenter or main view, the activity
            // is closed.
            mReInitMap = true;

            if (MainActivity.getMainPresenter() != null && getMainView() != null) {
                MainActivity.getMainPresenter().GetConfigurationSettings();
            } else {
                getActivity().finish();
            }
        }
    }

    /**
     * Reads the full display size from the default display. showAllMarkers later replaces it with
     * the MapView's own size once that view is laid out.
     */
    public void setScreenDimensions() {
        WindowManager wm = (WindowManager) getMainView().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        this.mScreenWidth = size.x;
        this.mScreenHeight = size.y;
    }

    /**
     * Asks the presenter for fresh locations of all vehicles. The results come back to this
     * fragment through the vehicle update methods.
     */
    public void reloadVehicles() {
        MainActivity.getMainPresenter().GetAllVehicleLocations(true);
    }

    /**
     * Only runs in vehicle mode. With an active vehicle it highlights that vehicle and zooms to
     * it. Otherwise it fits all vehicles and sets isRefreshButton, so later refresh taps fit the
     * camera too.
     */
    public void refreshVehicles() {
        if (!isAlert && !isTrip) {
            Vehicle activeVehicle = MainActivity.getActiveVehicle();
            if (activeVehicle == null) {
                FitMarkersToBoundingBox();
                isRefreshButton = true;
            }
            if (activeVehicle != null) {
                SetActiveVehicle(activeVehicle);
                LatLng latLng = new LatLng(activeVehicle.getVehicleLocation().getLatitude(), activeVehicle.getVehicleLocation().getLongitude());
                ZoomToMarker(latLng);
            } else {
                isRefreshButton = true;
            }
        }
    }

    /**
     * Removes every marker and starts a new id mapping, since all old marker ids are gone. Both
     * isMarkersFirstLoad and isResetMarkerPosition are set, so DrawMarkersToMap fits the camera.
     * The active vehicle, if any, is then focused at zoom 14.
     */
    private void redrawMarkersonMapReady() {
        isResetMarkerPosition = true;
        RemoveMarkers(mMapboxMap.getMarkers());
        VehicleMarkerMap = new HashMap<Long, Long>();
        Vehicle activeVehicle = MainActivity.getActiveVehicle();
        isMarkersFirstLoad = true;
        drawVehicleMarkers(this.getMainVehicleList());
        isMarkersFirstLoad = true;
        if (activeVehicle == null) {
            FitMarkersToBoundingBox();
            isRefreshButton = true;
        }
        if (activeVehicle != null) {
            SetActiveVehicle(activeVehicle);
            LatLng latLng = new LatLng(activeVehicle.getVehicleLocation().getLatitude(), activeVehicle.getVehicleLocation().getLongitude());
            ZoomToMarker(latLng);
        } else {
            isRefreshButton = true;
        }
    }

    /**
     * Registers raster sources with 256-pixel tiles. Street, hybrid and traffic are always added.
     * The satellite option decides the rest: "Overlay" adds both satellite and WMTS, "Wmts" adds
     * only WMTS, and any other value adds only satellite. The layer methods below rely on the same
     * option, so they only use sources that exist.
     */
    private void addTileSources() {
        ConfigurationSettings.MapTemplates templates = MainActivity.getMapTemplatesConfigs();

        RasterSource streetSource = new RasterSource("street-source", new TileSet("tileset", templates.getTiles()), 256);
        mMapboxMap.addSource(streetSource);

        RasterSource hybridSource = new RasterSource("hybrid-source", new TileSet("tileset", templates.getHybrid()), 256);
        mMapboxMap.addSource(hybridSource);

        RasterSource trafficSource = new RasterSource("traffic-source", new TileSet("tileset", templates.getTraffic()), 256);
        mMapboxMap.addSource(trafficSource);

        String option = templates.getSatelliteOption();
        if(option.equals(ConfigurationSettings.SatelliteOption.Overlay.name())) {

            RasterSource satelliteSource = new RasterSource("satellite-source", new TileSet("tileset", templates.getSatellite()), 256);
            mMapboxMap.addSource(satelliteSource);

            // Add Satellite WMTS Source
            RasterSource wmtsSource = new RasterSource("wmts-source", new TileSet("tileset", templates.getSatelliteWithHeaderKey()), 256);
            mMapboxMap.addSource(wmtsSource);
        }
        else if(option.equals(ConfigurationSettings.SatelliteOption.Wmts.name()))
        {
            // Add Satellite WMTS Source
            RasterSource wmtsSource = new RasterSource("wmts-source", new TileSet("tileset", templates.getSatelliteWithHeaderKey()), 256);
            mMapboxMap.addSource(wmtsSource);
        }
        else {
            RasterSource satelliteSource = new RasterSource("satellite-source", new TileSet("tileset", templates.getSatellite()), 256);
            mMapboxMap.addSource(satelliteSource);
        }
    }

    /**
     * Layers are placed below the "com.mapbox.annotations.points" layer so markers stay on top.
     * The hybrid overlay sits highest. With "Overlay" the order from bottom to top is satellite,
     * WMTS, hybrid; with "Wmts" it is WMTS, hybrid; otherwise it is satellite, hybrid.
     */
    public void changeToHybridMap() {
        // Create a Raster Layer

        Cleanup();
        RasterLayer webMapLayer = new RasterLayer("hybridLayer", "hybrid-source");
        mMapboxMap.addLayerBelow(webMapLayer,"com.mapbox.annotations.points");

        ConfigurationSettings.MapTemplates templates = MainActivity.getMapTemplatesConfigs();
        String option = templates.getSatelliteOption();
        if( option.equals(ConfigurationSettings.SatelliteOption.Overlay.name())) {
            RasterLayer wmtsLayer = new RasterLayer("wmtsLayer", "wmts-source");
            mMapboxMap.addLayerBelow (wmtsLayer, "hybridLayer");

            RasterLayer streetMapLayer = new RasterLayer("satelliteLayer", "satellite-source");
            mMapboxMap.addLayerBelow(streetMapLayer,"wmtsLayer");
        }
        else  if(option.equals(ConfigurationSettings.SatelliteOption.Wmts.name()))
        {
            // Add Satellite WMTS Layer
            RasterLayer wmtsLayer = new RasterLayer("wmtsLayer", "wmts-source");
            mMapboxMap.addLayerBelow (wmtsLayer, "hybridLayer");
        }
        else {
            RasterLayer streetMapLayer = new RasterLayer("satelliteLayer", "satellite-source");
            mMapboxMap.addLayerBelow(streetMapLayer, "hybridLayer");
        }
    }

    /**
     * Stacks the traffic raster over the street raster, both below the marker layer.
     */
    public void changeToTrafficMap() {
        // Create a Raster Layer

        Cleanup();
        RasterLayer webMapLayer = new RasterLayer("trafficLayer", "traffic-source");
        mMapboxMap.addLayerBelow (webMapLayer,"com.mapbox.annotations.points");

        RasterLayer streetMapLayer = new RasterLayer("streetLayer", "street-source");
        mMapboxMap.addLayerBelow(streetMapLayer,"trafficLayer");
    }

    public void changeToStreetMap() {
        // Create a Raster Layer
        Cleanup();
        RasterLayer webMapLayer = new RasterLayer("streetLayer", "street-source");
        mMapboxMap.addLayerBelow(webMapLayer, "com.mapbox.annotations.points");
    }

    /**
     * Uses the WMTS layer over the satellite layer for "Overlay", WMTS alone for "Wmts", and the
     * satellite layer alone otherwise.
     */
    public void changeToSatelliteMap() {
        // Create a Raster Layer
        Cleanup();
        ConfigurationSettings.MapTemplates templates = MainActivity.getMapTemplatesConfigs();
        String option = templates.getSatelliteOption();

        if( option.equals(ConfigurationSettings.SatelliteOption.Overlay.name())) {
            RasterLayer wmtsLayer = new RasterLayer("wmtsLayer", "wmts-source");
            mMapboxMap.addLayerBelow(wmtsLayer, "com.mapbox.annotations.points");

            RasterLayer webMapLayer = new RasterLayer("satelliteLayer", "satellite-source");
            mMapboxMap.addLayerBelow(webMapLayer,"wmtsLayer");
        }
       else  if(option.equals(ConfigurationSettings.SatelliteOption.Wmts.name()))
        {
            // Add Satellite WMTS Layer
            RasterLayer wmtsLayer = new RasterLayer("wmtsLayer", "wmts-source");
            mMapboxMap.addLayerBelow(wmtsLayer, "com.mapbox.annotations.points");
        }
        else {
            RasterLayer webMapLayer = new RasterLayer("satelliteLayer", "satellite-source");
            mMapboxMap.addLayerBelow(webMapLayer, "com.mapbox.annotations.points");
        }
    }

    /**
     * Removes all five style layers by id, so each change method starts with no base layers and
     * never stacks two styles.
     */
    private void Cleanup() {
        mMapboxMap.removeLayer("streetLayer");
        mMapboxMap.removeLayer("trafficLayer");
        mMapboxMap.removeLayer("hybridLayer");
        mMapboxMap.removeLayer("satelliteLayer");
        mMapboxMap.removeLayer("wmtsLayer");
    }

    // Requests runtime permissions where needed (Marshmallow and later)
    public void readExternalPermissionsMarshMellow() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_READ_EXTERNAL);
        }
    }

    /**
     * The request is asynchronous. showMyLocation carries on with the current permission state,
     * and a later grant calls showMyLocation again through onRequestPermissionsResult.
     */
    public void mapPermissionsMarshMellow() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_ACCESS_FINE_LOCATION);
            }
        }
    }

    /**
     * Checks the current permission state instead of reading grantResults. Only the fine-location
     * request leads to further action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_ACCESS_FINE_LOCATION: {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            android.Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        showMyLocation();
                    }
                }
            }

        }
    }

    /**
     * Requires Play Services. When location services and GPS are on, it toggles the saved setting:
     * on becomes off and removes the marker; off becomes on, starts the location service and
     * places the marker. When either is off, it shows a dialog that can open the location
     * settings. Exceptions are only logged.
     */
    public void showMyLocation() {
        mapPermissionsMarshMellow();
        if (DeviceUtility.checkPlayServices(getActivity())) {
            try {
                LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

                if (LocationUtility.isLocationEnabled(getActivity()) && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    if (SettingsConfiguration.getShowMyLocation()) {
                        SettingsConfiguration.setShowMyLocation(false);
                        updatePosition();
                    } else {
                        SettingsConfiguration.setShowMyLocation(true);
                        refreshLocation(true);
                        updatePosition();
                    }
                } else {
                    String title = getActivity().getString(R.string.title_location_disabled);
                    String message = getActivity().getString(R.string.message_location_disabled);
                    String positiveText = getActivity().getString(R.string.action_settings);
                    String negativeText = getActivity().getString(R.string.cancel);
                    DialogInterface.OnClickListener positionClickListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            getActivity().startActivity(myIntent);
                            dialogInterface.dismiss();
                        }
                    };

                    DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    };

                    getMainView().ShowAlertDialog(title, message, positiveText, negativeText, positionClickListener, negativeClickListener);
                }
            } catch (Exception e) {
                if (showLogMessages) Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Starts LocationService and reads its last fix. A fix with latitude or longitude exactly 0
     * counts as missing, so a real point on the equator or prime meridian gets the snackbar too. A
     * duration of 0 is Snackbar.LENGTH_LONG.
     */
    private void refreshLocation(boolean Center) {
        getActivity().startService(new Intent(getActivity(), LocationService.class));
        Location location = LocationService.getLocation();
        if (location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {
            mMyPosition = new Position(location.getLatitude(), location.getLongitude());
            if (Center) {
                try {
                    // Zooms to the user only in vehicle mode with no active balloon and an
                    // existing my-location marker.
                    if (mMapboxMap != null && mActiveMarker == null && !isTrip && !isAlert && mMyLocationMarker != null) {
                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                        if (latLng != null) {
                            ZoomToMarker(new LatLng(location.getLatitude(), location.getLongitude()));
                        }
                    }
                } catch (Exception es) {
                    if (showLogMessages) Log.e(TAG, es.getMessage());
                }

                updatePosition();
            }
        } else {
            Snackbar snackbar = Snackbar.make(getView(), R.string.fetching_location, 0);
            snackbar.show();
        }

    }

    /**
     * Needs mMyPosition to be set. It always adds a new marker, so callers remove any old one
     * first. It zooms to the user only once after the menu item was used.
     */
    public void UpdateMyLocationMarker() {
        LatLng latLng = new LatLng(mMyPosition.getLat(), mMyPosition.getLon());
        final MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(latLng));
        markerOptions.setIcon(mMyLocationIcon);
        Marker marker = mMapboxMap.addMarker(markerOptions);
        mMyLocationMarker = marker;
        if (mShowMylocationButton) {
            ZoomToMarker(latLng);
            mShowMylocationButton = false;
        }
    }

    /**
     * With the setting on, it replaces the my-location marker. With the setting off and a marker
     * present, it removes the marker and refocuses on the last highlighted vehicle or on all
     * vehicles. With no marker and no selected vehicle, it returns to the default view.
     */
    private void updatePosition() {
        if (SettingsConfiguration.getShowMyLocation()) {
            try {
                ItemizedOverlay myLocationOverlay = new ItemizedOverlay("MY_LOCATION");
                if (mMyLocationMarker == null) {
                    UpdateMyLocationMarker();
                } else {
                    mMapboxMap.removeMarker(mMyLocationMarker);
                    UpdateMyLocationMarker();

                }

            } catch (APIException ex) {
                if (showLogMessages) Log.e(TAG, ex.getMessage());
                Log.e(TAG, ex.getMessage());
            }
        } else if (mMyLocationMarker != null) {
            if (mMyLocationMarker != null) {
                mMapboxMap.removeMarker(mMyLocationMarker);
                mMyLocationMarker = null;
                if (mPreviousMarker != null) {
                    LatLng latLng = new LatLng(mPreviousMarker.getPosition().getLatitude(), mPreviousMarker.getPosition().getLongitude());
                    ZoomToMarker(latLng);
                } else {
                    FitMarkersToBoundingBox();
                }
            }
        } else if (mCurrentVehicle == null) {
            SetMapDefaultZoom();
        }
    }

    /**
     * An empty map gets one marker per located vehicle. Otherwise existing markers are updated. A
     * first load and a pending reset each trigger a fit, so both can run in one call. Exceptions
     * are only printed.
     */
    public void DrawMarkersToMap(LongSparseArray<Vehicle> vehicleMap) {
        if (mMapboxMap != null) {
            try {
                if (mMapboxMap.getMarkers().size() == 0) {
                    for (int i = 0; i < vehicleMap.size(); i++) {
                        Vehicle vehicle = vehicleMap.valueAt(i);
                        if (vehicle.getVehicleLocation() != null) {
                            AddVehicleMarker(vehicle, true);
                        }
                    }
                } else {
                    UpdateAllVehiclesInfo(vehicleMap);
                }

                if (isMarkersFirstLoad) {
                    FitMarkersToBoundingBox();
                    isMarkersFirstLoad = false;
                }
                if (isResetMarkerPosition) {
                    FitMarkersToBoundingBox();
                    isResetMarkerPosition = false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    }

    /**
     * Deselects everything and moves each mapped marker to its vehicle's new position. It then
     * adds markers for vehicles that have a location but no mapping. With no active balloon, it
     * reopens or shows every marker's tooltip, including markers that have no vehicle.
     */
    public void UpdateAllVehiclesInfo(LongSparseArray<Vehicle> vehicleMap) {

        if (mMapboxMap != null) {
            mMapboxMap.deselectMarkers();
            for (final Marker marker : mMapboxMap.getMarkers()) {
                final Integer vehIndex = getVehicleIndexFromMapping(vehicleMap, marker.getId());
                if (vehIndex != -1) {
                    Vehicle vehicle = vehicleMap.valueAt(vehIndex);
                    marker.setPosition(new LatLng(vehicle.getVehicleLocation().getLatitude(), vehicle.getVehicleLocation().getLongitude()));
                    mMapboxMap.updateMarker(marker);
                }
            }
            for (int i = 0; i < vehicleMap.size(); i++) {
                Vehicle vehicle = vehicleMap.valueAt(i);
                Long markerid = getMarkerKeyfromMapping(vehicle.getId());
                if (markerid == null && vehicle.getVehicleLocation() != null) {
                    AddVehicleMarker(vehicle, true);
                }
            }
            if (mActiveMarker == null) {
                for (final Marker marker : mMapboxMap.getMarkers()) {
                    if (marker.isInfoWindowShown()) {
                        mMapboxMap.deselectMarker(marker);
                        UpdateVehicleMarkerToolTip(marker);
                        mMapboxMap.selectMarker(marker);
                    } else {
                        marker.showInfoWindow(mMapboxMap, mMapView);
                    }
                }
            }

        }
    }

    /**
     * Remembers the map as mCurrentVehicles and draws it. In vehicle mode without a search it
     * re-highlights the active vehicle, so a location update keeps the selection.
     */
    public void drawVehicleMarkers(LongSparseArray<Vehicle> vehicleMap) {
        if (showLogMessages)
            Log.d(TAG, "Drawing Vehicles On The Map: Vehicles = " + vehicleMap.size());
        mCurrentVehicles = vehicleMap;
        List<InfoWindow> infoWindowList = new ArrayList<InfoWindow>();
        mInfoWindowList.clear();
        DrawMarkersToMap(vehicleMap);
        Vehicle activeVehicle = MainActivity.getActiveVehicle();
        if (mSearchType.equals("NoSearch") && activeVehicle != null) {
            SetActiveVehicle(activeVehicle);
        }
    }

    /**
     * Ignored in trip and alert modes. When my-location is on, it refreshes the user's marker
     * without centring on it.
     */
    public void updateVehicleMarkers(LongSparseArray<Vehicle> vehicles) {
        if (!isTrip && !isAlert) {
            drawVehicleMarkers(vehicles);
            if (SettingsConfiguration.getShowMyLocation()) {
                refreshLocation(false);
            }
        }
    }


    /**
     * Uses the MapView's size only once it is laid out, since a width of 0 means no layout yet. It
     * fits all markers on the first call or when forced, and clears any pending reset.
     */
    public void showAllMarkers(Boolean forceCenter) {
        try {
            int width = mMapView.getWidth();
            if (width != 0) {
                {
                    this.mScreenWidth = mMapView.getWidth();
                    this.mScreenHeight = mMapView.getHeight();

                }
            }
            if (mFirstLoad || forceCenter) {
                mFirstLoad = false;
                isResetMarkerPosition = false;
                FitMarkersToBoundingBox();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks the runtime to collect garbage before decoding, then returns the drawable as an icon at
     * its own pixel size.
     */
    public Icon GetMarkerIcon(int alertIconId) {
        System.gc();
        BitmapFactory.Options ops = new BitmapFactory.Options();
        IconFactory iconFactory = IconFactory.getInstance(getActivity().getBaseContext());
        Bitmap IconBitMap;

        IconBitMap = BitmapFactory.decodeResource(getResources(), alertIconId,ops);
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(IconBitMap, IconBitMap.getWidth(), IconBitMap.getHeight(), true);
        return iconFactory.fromBitmap(resizedBitmap);
    }

    /**
     * Places the marker at the alert location's geo coordinates and pads its info window. The
     * tooltip is left open only when showTooltip is true.
     */
    public Marker AddAlertMarker(MapboxMap mapbox, VehicleAlert alert, Icon icon, boolean showTooltip) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.setSnippet(GetToolTipVehicleAlert(alert));
        markerOptions.position(new LatLng(alert.getLocation().getGeoCoordinates().getLat(), alert.getLocation().getGeoCoordinates().getLon()));
        markerOptions.setIcon(icon);
        Marker marker = mapbox.addMarker(markerOptions);
        mapbox.selectMarker(marker);
        marker.getInfoWindow().getView().setPadding(20, 0, 20, 20);
        mapbox.deselectMarker(marker);

        if(showTooltip) {
            mapbox.selectMarker(marker);

            mapbox.updateMarker(marker);
            mapbox.selectMarker(marker);
        }
        else {
            mapbox.deselectMarker(marker);
        }
        return marker;
    }

    /**
     * Hides the refresh button and draws the selected alert with its tooltip open. The camera
     * zooms to the alert's latitude and longitude. The marker is stored so ClearSelectedAlert can
     * remove it. Errors are logged, and the MapView is invalidated either way.
     */
    private void drawCurrentAlert(MapboxMap mapbox) {
        showFreshButton = false;
        mRefreshButton.setVisibility(View.GONE);
        try {


        if (mSelectedVehicleAlert != null) {
            Icon icon = GetMarkerIcon(AlertUtility.getAlertTypeIcon(mSelectedVehicleAlert));
            Marker marker = AddAlertMarker(mapbox, mSelectedVehicleAlert, icon,true);
            mapbox.selectMarker(marker);
            marker.getInfoWindow().getView().setPadding(20, 0, 20, 20);
            mapbox.updateMarker(marker);
            LatLng position = new LatLng(mSelectedVehicleAlert.getLocation().getLatitude(), mSelectedVehicleAlert.getLocation().getLongitude());
            mapbox.selectMarker(marker);
            ZoomToMarker(position);
            marker = UpdateVehicleMarkerToolTip(marker);
            mSelectedAlertMarker = marker;
        }
        }
        catch (Exception ex)
        {
            if (showLogMessages) Log.e(TAG, ex.toString());
        }
        mMapView.invalidate();

    }

    /**
     * Stores the alerts and marks them received. They are drawn at once only when the map is
     * ready; otherwise onMapReady draws them in trip search mode.
     */
    @Override
    public void DrawTripAlertsAlertsOnMap(ArrayList<VehicleAlert> alertList) {
        tripAlertsReceived = true;
        tripAlertList = alertList;
        if (showLogMessages)
            Log.e(TAG, "TRIP_SEARCH alerts received: isMapready: " + isMapReady);
        if (isMapReady)
            drawTripAlerts(mMapboxMap, alertList);

    }

    /**
     * Removes the previous trip alert markers, then adds one closed-tooltip marker per alert. An
     * exception stops the loop, and markers added up to that point stay on the map.
     */
    private void drawTripAlerts(MapboxMap mapbox, ArrayList<VehicleAlert> alertList) {
        try {
            if (TripAlertMarkers.size() > 0) {
                RemoveMarkers(TripAlertMarkers);
            }
            for (VehicleAlert alert : alertList) {
                Icon icon = GetMarkerIcon(AlertUtility.getAlertTypeIcon(alert));
                Marker marker = AddAlertMarker(mapbox, alert, icon,false);
                TripAlertMarkers.add(marker);
            }
        }
        catch (Exception ex) {
            if (showLogMessages) Log.e(TAG, ex.toString());
        }
    }

    /**
     * Drops only consecutive duplicate positions. A, A, B gives [A, B] and a bounds fit. A, B, A
     * keeps all three. A, A, A gives [A], so the camera zooms to A at level 14.
     */
    public void FitTripToBoundingBox() {
        if (showLogMessages)
            Log.e(TAG, "start validating trip positions for zooming on Map");
        List<LatLng> markerPositions = new ArrayList<>();
        LatLng preposition = null;
        for (Position v : TripPosition) {
            LatLng position =  new LatLng(v.getLat(), v.getLon());

            if(preposition == null) {
                markerPositions.add(position);
            }
            else if(!position.equals(preposition))
            {
                markerPositions.add(position);
            }
            preposition =  position;
        }
        if (markerPositions.size() > 1) {
            final LatLngBounds latLngBounds = new LatLngBounds.Builder()
                    .includes(markerPositions)
                    .build();
            mMapboxMap.easeCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 70, 70, 70, 155), 50);
            mMapView.refreshDrawableState();
            if (showLogMessages) Log.e(TAG, "Trip positions calculated and zoomed on Map");
        } else {
            ZoomToMarker(preposition);
            if (showLogMessages)
                Log.e(TAG, "Trip positions all the same, zoomed to single position on Map");
        }
    }


    /**
     * Draws the trip as a blue line at 40 percent opacity and width 3 through TripLatLonPosition,
     * and keeps it so a style change or clear can remove it.
     */
    public void ConnectTripMarkers() {
        Polyline polyline = mMapboxMap.addPolyline(new PolylineOptions()
                .addAll(TripLatLonPosition).alpha(.40f)
                .color(Color.BLUE)
                .width(3));

        mCurrentTripPolyline = polyline;
    }

    /**
     * Rotates the route-point drawable by the location's heading, the same way as
     * GetVehicleHeadingIcon.
     */
    public Icon GetRouteIcon(VehicleLocation location) {
        IconFactory iconFactory = IconFactory.getInstance(getActivity().getBaseContext());
        Bitmap IconBitMap;
        BitmapFactory.Options ops = new BitmapFactory.Options();
        {
            IconBitMap = BitmapFactory.decodeResource(getResources(), R.drawable.trip_position,ops);
        }
        Matrix mat = new Matrix();
        mat.postRotate(location.getHeading());

        Bitmap headingIconBitMap = Bitmap.createBitmap(IconBitMap, 0, 0, IconBitMap.getWidth(), IconBitMap.getHeight(), mat, true);
        return iconFactory.fromBitmap(headingIconBitMap);

    }

    /**
     * Hides the refresh button, resets trip click state and removes the previous trip's markers
     * and line before rebuilding the trip lists. Trip mode is set only if drawing succeeds;
     * exceptions are only logged.
     */
    private void drawTripOnMap(ArrayList<VehicleLocation> vehicleLocations) {
        mRefreshButton.setVisibility(View.GONE);
        showFreshButton = false;
        mCurrentTriptMarker = null;
        mPreviousTripMarker = null;
        islastTripActive = true;
        if (TripMarkers.size() > 0) {
            RemoveMarkers(TripMarkers);
        }
        if (mCurrentTripPolyline != null) {
            mMapboxMap.removePolyline(mCurrentTripPolyline);
        }
        TripLatLonPosition = new ArrayList<>();
        TripPosition = new ArrayList<>();
        mInfoWindowList.clear();

        ArrayList<Position> positions = new ArrayList<Position>();
        try {
            int vehicleLocationIndex = 0;
            for (VehicleLocation vehicleLocation : vehicleLocations) {
                vehicleLocationIndex++;
                positions.add(vehicleLocation.getGeoCoordinates());
                TripPosition.add(vehicleLocation.getGeoCoordinates());
                TripLatLonPosition.add(new LatLng(vehicleLocation.getLatitude(), vehicleLocation.getLongitude()));

                // Positions are counted from 1. For 3 locations this gives a start marker, one
                // route marker and an end marker. A single location gets both a start and an end
                // marker and no route marker.
                if (vehicleLocationIndex == 1) {
                    AddTripMarker(vehicleLocation, mStartIconBitMap, getString(R.string.trip_start));
                }
                if (vehicleLocationIndex == vehicleLocations.size()) {
                    AddTripMarker(vehicleLocation, mStopIconBitMap, getString(R.string.trip_end));
                }
                if (vehicleLocationIndex == 1 || vehicleLocationIndex == vehicleLocations.size()) {
                } else {
                    AddTripMarker(vehicleLocation, GetRouteIcon(vehicleLocation), null);
                }
            }
            ConnectTripMarkers();
            FitTripToBoundingBox();
            isTrip = true;
        } catch (Exception ex) {
            if (showLogMessages) Log.e(TAG, ex.toString());
        }
    }

    /**
     * Builds the seven-line alert tooltip: type, name, date, speed with unit, latitude, longitude
     * and address. It returns null if any part throws.
     */
    public String GetToolTipVehicleAlert(VehicleAlert alert) {
        String message = null;

        try {
            message =
                    getActivity().getString(R.string.type) + ": " + alert.getMessage() + "\n" +
                            getActivity().getString(R.string.name) + ": " + alert.getName() + "\n" +
                            getActivity().getString(R.string.date) + ": " + DateTimeUtility.GetFriendlyDateTimeString(DateTimeUtility.getDate(alert.getLocation().getDateTime())) + "\n" +
                            getActivity().getString(R.string.speed) + ": " + alert.getLocation().getSpeed() + " " + MeasurementSystemUtility.getMeasurementSystemSpeedUnit(getSafeAndSoundApplication()) + "\n" +
                            getActivity().getString(R.string.lat) + ": " + alert.getLocation().getLatitude() + "\n" +
                            getActivity().getString(R.string.lon) + ": " + alert.getLocation().getLongitude() + "\n" +
                            getActivity().getString(R.string.address) + ": " + alert.getLocation().getGeoAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Returns an empty string for a null location.
     */
    public String GetToolTipTripStartEndInfo(VehicleLocation location) {
        String message = (location != null) ?
                location.getDateTimeFriendly() + "\n" +
                        getActivity().getString(R.string.lat) + ": " + location.getLatitude() + "\n" +
                        getActivity().getString(R.string.lon) + ": " + location.getLongitude() + "\n" +
                        location.getGeoAddress()
                : "";
        return message;
    }

    /**
     * Returns null for a null location, and an empty string if an APIException is thrown before
     * the message is built.
     */
    public String GetToolTipTripDetail(VehicleLocation location) {
        String message = new String();
        if (location != null) {
            try {
                final InfoWindow popup = new InfoWindow();
                final Position startPos = new Position(location.getLatitude(), location.getLongitude());
                popup.setPosition(startPos);
                message =
                        getActivity().getString(R.string.date) + ": " + location.getDateTimeFriendly() + "\n" +
                                getActivity().getString(R.string.speed) + ": " + location.getSpeed() + " " + MeasurementSystemUtility.getMeasurementSystemSpeedUnit(getSafeAndSoundApplication()) + "\n" +
                                getActivity().getString(R.string.road_speed) + ": " + location.getSpeedLimit() + " " + MeasurementSystemUtility.getMeasurementSystemSpeedUnit(getSafeAndSoundApplication()) + "\n" +
                                getActivity().getString(R.string.lat) + ": " + location.getLatitude() + "\n" +
                                getActivity().getString(R.string.lon) + ": " + location.getLongitude() + "\n" +
                                location.getGeoAddress();
            } catch (APIException ex) {
                if (showLogMessages) Log.e(TAG, ex.toString());
            }
        } else {
            message = null;
        }
        return message;
    }

    public SafeAndSoundApplication getSafeAndSoundApplication() {
        return (SafeAndSoundApplication) this.getActivity().getApplication();
    }

    /**
     * Updates the stored position only when location services and GPS are both on. updatePosition
     * then moves the marker only if the my-location setting is on.
     */
    public void onEventMainThread(Events.CurrentLocationUpdated e) {
        try {

            if (showLogMessages) Log.d(TAG, "CurrentLocationUpdated");
            if (e != null && e.getLocation() != null) {
                LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                if (LocationUtility.isLocationEnabled(getActivity()) && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    mMyPosition = new Position(e.getLocation().getLatitude(), e.getLocation().getLongitude());
                    updatePosition();
                }
            }
        } catch (Exception ex) {
            if (showLogMessages) Log.e(TAG, ex.toString());
        }
    }

    /**
     * When GPS turns on, the setting is first forced off so that showMyLocation switches it back
     * on and places the marker. When GPS turns off, the setting is cleared and the marker is
     * removed.
     */
    public void onEventMainThread(Events.GpsStatusChanged e) {
        try {

            if (showLogMessages) Log.d(TAG, "GpsStatusChanged");
            if (e != null && e.getIsEnabled() != null) {
                if (e.getIsEnabled()) {
                    SettingsConfiguration.setShowMyLocation(false);
                    showMyLocation();
                } else {
                    SettingsConfiguration.setShowMyLocation(false);
                    updatePosition();
                }

            }
        } catch (Exception ex) {
            if (showLogMessages) Log.e(TAG, ex.toString());
        }
    }
}
