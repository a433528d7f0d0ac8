/*
 * Hosts the main map screen: it reads the configuration from its starting intent, builds a
 * presenter and a set of helpers, wires the toolbar, drawer and vehicle action buttons, then
 * requests the vehicle list. Results come back through the IMainView callbacks, which update the
 * vehicle button strip, the info panel and the map fragment, or show retry dialogs on failure.
 * Helpers, vehicle maps, the active vehicle and the configuration sections live in static fields,
 * so other classes read them through static getters; those return null until onSetPresenters and
 * onSetControls have run. Push registration runs on a background task and answers through EventBus
 * events, and GPS provider changes are republished as sticky events.
 */
package za.co.sylario.netstar.safeandsound;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GoogleApiAvailability;
import com.mapbox.mapboxsdk.http.HttpRequestUtil;
import com.microsoft.windowsazure.notifications.NotificationsManager;

import de.greenrobot.event.EventBus;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import za.co.sylario.netstar.safeandsound.adapter.DrawerItemCustomAdapter;
import za.co.sylario.netstar.safeandsound.common.CheckConnectivity;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.common.VehicleArmingStates;
import za.co.sylario.netstar.safeandsound.fragment.AlertSearchFragment;
import za.co.sylario.netstar.safeandsound.fragment.MapBoxMapFragment;
import za.co.sylario.netstar.safeandsound.fragment.TripSearchFragment;
import za.co.sylario.netstar.safeandsound.handler.NotificationHandler;
import za.co.sylario.netstar.safeandsound.listeners.DrawerListener;
import za.co.sylario.netstar.safeandsound.main.AlertSearchHelper;
import za.co.sylario.netstar.safeandsound.main.ArmDisarmHelper;
import za.co.sylario.netstar.safeandsound.main.BehaviourHelper;
import za.co.sylario.netstar.safeandsound.main.FragmentHelper;
import za.co.sylario.netstar.safeandsound.main.NavigationDrawerHelper;
import za.co.sylario.netstar.safeandsound.main.ShareLocationHelper;
import za.co.sylario.netstar.safeandsound.main.ToolbarHelper;
import za.co.sylario.netstar.safeandsound.main.TripSearchHelper;
import za.co.sylario.netstar.safeandsound.main.VehicleAdminHelper;
import za.co.sylario.netstar.safeandsound.main.VehicleHelper;
import za.co.sylario.netstar.safeandsound.model.ConfigurationSettings;
import za.co.sylario.netstar.safeandsound.model.DrawerItem;
import za.co.sylario.netstar.safeandsound.model.Events;
import za.co.sylario.netstar.safeandsound.model.Vehicle;
import za.co.sylario.netstar.safeandsound.model.VehicleAlert;
import za.co.sylario.netstar.safeandsound.model.VehicleLocation;
import za.co.sylario.netstar.safeandsound.model.VehicleTrip;
import za.co.sylario.netstar.safeandsound.presenter.MainPresenter;
import za.co.sylario.netstar.safeandsound.presenterInterface.IMainPresenter;
import za.co.sylario.netstar.safeandsound.services.GcmRegistrationIntentService;
import za.co.sylario.netstar.safeandsound.utility.DeviceUtility;
import za.co.sylario.netstar.safeandsound.utility.KeyboardUtility;
import za.co.sylario.netstar.safeandsound.view.BaseActionActivity;
import za.co.sylario.netstar.safeandsound.viewInterface.IMainView;

public class MainActivity extends BaseActionActivity implements IMainView {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Menu entries from the configuration, read by checkMenu. Static, so a later MainActivity
     * replaces the list for every reader.
     */
    private static List<ConfigurationSettings.Menu> mMenuItems;
    /**
     * Helpers and presenter are static and assigned in onSetPresenters, so the static getters
     * below return null before that call and afterwards reach the helpers of whichever activity
     * instance created them last.
     */
    private static FragmentHelper mFragmentHelper;
    private static NavigationDrawerHelper mNavigationDrawerHelper;
    private static AlertSearchHelper mAlertSearchHelper;
    private static ArmDisarmHelper mArmDisarmHelper;
    private static BehaviourHelper mBehaviourHelper;
    private static ShareLocationHelper mShareLocationHelper;
    private static ToolbarHelper mToolbarHelper;
    private static TripSearchHelper mTripSearchHelper;
    private static VehicleHelper mVehicleHelper;
    private static VehicleAdminHelper mVehicleAdminHelper;
    private static IMainPresenter mMainPresenter;
    /**
     * Static so getToolbar can be called without an activity reference; assigned in onSetControls.
     */
    private static Toolbar mToolbar;
    /**
     * Limit read from the configuration by PopulateConfigurationSettings and exposed through
     * getMaxVehicleNameLength.
     */
    private static int maxVehicleNameLength;
    private LinearLayout mMapContainer;
    private DrawerLayout mDrawerLayout;
    private ListView mLeftDrawerListView;
    private static ActionBarDrawerToggle mActionBarDrawerToggle;
    private ImageButton mArmDisarmButton;
    private ImageButton mBehaviourButton;
    private ImageButton mCloseVehicleActionContainerButton;
    private ImageButton mAlertSearchButton;
    private ImageButton mInfoContainerTypeButton;
    private ImageButton mShareLocationButton;
    private Button mSearchResultsButton;
    private ImageButton mTripSearchButton;
    private ImageButton mVehicleAdminButton;
    private Button mActiveVehicleButton;
    private Button mAllVehiclesButton;
    /**
     * Vehicle buttons keyed by vehicle id. SetActiveButton and ResetInfoContainer look buttons up
     * here, so it must be set before a vehicle can be selected.
     */
    private LongSparseArray<Button> mVehicleButtons;
    private DrawerItem[] mLeftDrawerItems;
    private HorizontalScrollView mVehiclesHorizontalScrollView;
    public Timer mTimer;
    /**
     * Shared flags exposed through static getters; the instance setters further down write these
     * same static values.
     */
    private static boolean mDrawingSelectedItemOnMap = false;
    private static boolean mDrawerOpenedOnce = false;
    private View mDisabledView;
    private HorizontalScrollView mVehicleContainer;
    private View mInfoContainer;
    private TextView mArmingTextView;
    private TextView mInfoContainerHeadingTextView;
    private TextView mInfoContainerLeftTextView;
    private TextView mInfoContainerRightTextView;
    /**
     * Latest trip of the active vehicle, set by SuccessfulVehicleLatestTripReceived; the info
     * panel's click and trip type handlers act on it.
     */
    private VehicleTrip mCurrentVehicleTrip;
    /**
     * Last arming response. Null means no status has been received yet, which
     * UnsuccessfulVehicleStatusReceived treats as arming not being available.
     */
    private String mCurrentArmingStatus;
    /**
     * Cache of the active vehicle; getActiveVehicle checks it against the id saved in
     * SettingsConfiguration before returning it.
     */
    private static Vehicle mActiveVehicle;
    /**
     * mVehicleMap is the list in use and is trimmed by compareVehicleLists. After
     * SuccessfulVehiclesReceived both fields point to the same array object, so a trim through one
     * shows through the other.
     */
    private static LongSparseArray<Vehicle> mVehicleMap;
    private static LongSparseArray<Vehicle> mFullVehicleMap;
    /**
     * Most recent locations keyed by vehicle id, replaced on each
     * SuccessfulVehicleLocationsReceived.
     */
    private Map<Long, VehicleLocation> mCurrentVehicleLocations;
    private static ConfigurationSettings.DecartaMaps mDecartaMapConfigs;
    private static ConfigurationSettings.MapTemplates mMapTemplatesConfig;
    private static List<ConfigurationSettings.Feature> mVehicleFeatures;
    private static ConfigurationSettings.ExternalApp mExternalApp;
    /**
     * Created once per activity; onResume registers it and onPause unregisters it, so those two
     * calls must stay paired.
     */
    private GpsStatusReceiver mGpsStatusReceiver = new GpsStatusReceiver();
    /**
     * Push registration retry state. Static, so the attempt count and the growing backoff persist
     * across activity instances in the same process; gcmRegistration stops starting the service
     * after 10 attempts.
     */
    private static int mGcmRegAttempts = 0;
    private static int mGcmRegMaxAttempts = 10;
    private static long BACKOFF_MILLI_SECONDS = 0;
    /**
     * Set true the first time InfoContainerClick draws the current trip.
     */
    public boolean mLastTripClcik = false;

    /**
     * Wrappers around each action button, looked up in onSetControls and handed out through
     * getters.
     */
    private LinearLayout mArmingLayout;
    private LinearLayout mTripSearchLayout;
    private LinearLayout mBehaviourLayout;
    private LinearLayout mShareLocationLayout;
    private LinearLayout mVehicleAdminLayout;
    private LinearLayout mAlertSearchLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Menu items and the external app are stored before super.onCreate so that checkMenu and
        // the drawer's traffic entry work for anything run while the base class creates the
        // screen. A missing "ConfigurationSettings" extra gives null, and the next line throws.
        ConfigurationSettings configurationSettings = (ConfigurationSettings) getIntent().getSerializableExtra("ConfigurationSettings");
        mMenuItems = configurationSettings.getMenuItems();
        mExternalApp = configurationSettings.getExternalApp();

        super.onCreate(savedInstanceState);
        // Fills the remaining static configuration. setDecartaMapConfigs inside it calls
        // getFragmentHelper, so the fragment helper must already be set whenever a non-null map
        // config is passed.
        PopulateConfigurationSettings(configurationSettings);
        // Registers for the push registration events handled by the onEventMainThread methods;
        // onDestroy undoes this.
        EventBus.getDefault().register(this);
        // Must run after PopulateConfigurationSettings, because it reads the map templates that
        // call stores.
        SetupHttpAuthHeader();

    }

    private void SetupHttpAuthHeader() {
        // Unless the satellite option names Satellite, every HTTP request made by the map library
        // goes through an OkHttp client that sets the Authorization header to the configured
        // satellite header key. With the Satellite option no client is installed here.
        final ConfigurationSettings.MapTemplates templates = getMapTemplatesConfigs();

        if (!templates.getSatelliteOption().equals(ConfigurationSettings.SatelliteOption.Satellite.name())) {

            final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

            httpClient.addInterceptor(chain -> {

                Request original = chain.request();
                // header replaces any Authorization value already on the request; method and body
                // are copied unchanged so only the header differs from the original.
                Request request = original.newBuilder()
                        .header("Authorization", templates.getSatelliteHeaderKey())
                        .method(original.method(), original.body())
                        .build();

                return chain.proceed(request);

            });

            // The client is set on HttpRequestUtil, which is static, so it applies to every map
            // view in the process and not only to this activity's.
            HttpRequestUtil.setOkHttpClient(httpClient.build());
        }
    }

    /**
     * Copies the configuration sections into static fields. It runs at creation and again from
     * SuccessfulGetConfigurations, so a refreshed configuration replaces every value set here.
     */
    private void PopulateConfigurationSettings(ConfigurationSettings configurationSettings) {
        setMapTemplatesConfigs(configurationSettings.getMapTemplates());
        setDecartaMapConfigs(configurationSettings.getDecartaMaps());
        mVehicleFeatures = configurationSettings.getFeatures();
        mExternalApp = configurationSettings.getExternalApp();
        maxVehicleNameLength = configurationSettings.getMaxVehicleNameLength();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Aligns the drawer indicator with the drawer's restored open or closed state; the toggle
        // is created in onSetControls, which must have run by now.
        getActionBarDrawerToggle().syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location provider changes are listened for only while the activity is in the foreground.
        registerReceiver(mGpsStatusReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        // The map view is handed each activity lifecycle call, as MapView requires; the fragment
        // may not be added yet, hence the null checks.
        final MapBoxMapFragment mapBoxMapFragment = getFragmentHelper().getFragment(MapBoxMapFragment.class);
        if (mapBoxMapFragment != null && mapBoxMapFragment.mMapView != null)
            mapBoxMapFragment.mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must match the registerReceiver call in onResume, since unregistering a receiver that is
        // not registered throws.
        unregisterReceiver(mGpsStatusReceiver);
        final MapBoxMapFragment mapBoxMapFragment = getFragmentHelper().getFragment(MapBoxMapFragment.class);
        if (mapBoxMapFragment != null && mapBoxMapFragment.mMapView != null)
            mapBoxMapFragment.mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops EventBus delivery to this instance so a destroyed activity is no longer called.
        EventBus.getDefault().unregister(this);
        final MapBoxMapFragment mapBoxMapFragment = getFragmentHelper().getFragment(MapBoxMapFragment.class);
        if (mapBoxMapFragment != null && mapBoxMapFragment.mMapView != null)
            mapBoxMapFragment.mMapView.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle reload its drawer indicator for the new configuration.
        getActionBarDrawerToggle().onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // With fragments on the back stack, back is handled here: if the top entry is the map
        // fragment the task moves to the background so the map stays as the root, and any other
        // top entry is handed to the drawer helper. Example: a stack of map then trip search has a
        // trip search top tag, so the drawer helper handles it.
        final FragmentManager fragmentManager = getFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();

        if (count > 0) {

            KeyboardUtility.hideKeyboard(this);

            final Fragment topBackStackFragment = getFragmentHelper().getBackStackFragmentByPosition(fragmentManager.getBackStackEntryCount() - 1);
            if (topBackStackFragment != null) {

                if (DebugConstants.showLogMessages)
                    Log.d(TAG, "Top Back Stack Fragment: " + topBackStackFragment.getTag());

                // Fragments are tagged with their full class name, so the tag identifies the
                // fragment type.
                if (topBackStackFragment.getTag().equals(MapBoxMapFragment.class.getName())) {
                    moveTaskToBack(true);
                } else {
                    getNavigationDrawerHelper().navigationDrawerOnBackPressed();
                }

                return;
            }
        }

        // Empty back stack, or no fragment found at the top position: with remember-me on the
        // activity stays alive in the background, otherwise the default handling runs.
        if (SettingsConfiguration.getIsRememberMe()) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int getLayoutId() {
        // The view ids looked up in onSetControls must exist in this layout.
        return R.layout.activity_main;
    }

    @Override
    protected void onSetPresenters() {
        // Each helper receives this activity; the static fields make them reachable through the
        // static getters from other classes.
        mMainPresenter = new MainPresenter(this);
        mFragmentHelper = new FragmentHelper(this);
        mNavigationDrawerHelper = new NavigationDrawerHelper(this);
        mAlertSearchHelper = new AlertSearchHelper(this);
        mArmDisarmHelper = new ArmDisarmHelper(this);
        mBehaviourHelper = new BehaviourHelper(this);
        mShareLocationHelper = new ShareLocationHelper(this);
        mTripSearchHelper = new TripSearchHelper(this);
        mVehicleHelper = new VehicleHelper(this);
        mVehicleAdminHelper = new VehicleAdminHelper(this);
    }

    @Override
    protected void onSetControls() {
        // Every view is looked up once here and the getters below return these references, so this
        // must run before onSetHandlers attaches listeners.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mLeftDrawerListView = (ListView) findViewById(R.id.leftDrawerListView);
        mDisabledView = findViewById(R.id.disabledView);
        mVehicleContainer = (HorizontalScrollView) findViewById(R.id.VehicleActionContainer);
        mInfoContainer = findViewById(R.id.InfoContainer);
        mCloseVehicleActionContainerButton = (ImageButton) findViewById(R.id.CloseButton);
        mSearchResultsButton = (Button) findViewById(R.id.SearchResultsButton);
        mAlertSearchButton = (ImageButton) findViewById(R.id.AlertSearchButton);
        mBehaviourButton = (ImageButton) findViewById(R.id.BehaviourButton);
        mTripSearchButton = (ImageButton) findViewById(R.id.TripSearchButton);
        mInfoContainerTypeButton = (ImageButton) findViewById(R.id.InfoContainerTypeButton);
        mArmingTextView = (TextView) findViewById(R.id.ArmingTextView);
        mInfoContainerHeadingTextView = (TextView) findViewById(R.id.InfoContainerHeadingTextView);
        mInfoContainerLeftTextView = (TextView) findViewById(R.id.InfoContainerLeftTextView);
        mInfoContainerRightTextView = (TextView) findViewById(R.id.InfoContainerRightTextView);
        mArmDisarmButton = (ImageButton) findViewById(R.id.ArmDisarmButton);
        mShareLocationButton = (ImageButton) findViewById(R.id.ShareLocationButton);
        mVehicleAdminButton = (ImageButton) findViewById(R.id.VehicleAdminButton);
        mMapContainer = (LinearLayout) findViewById(R.id.MapContainerLayout);
        mVehiclesHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.VehiclesHorizontalScrollView);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        mArmingLayout = (LinearLayout) findViewById(R.id.ArmingLayout);
        mTripSearchLayout = (LinearLayout) findViewById(R.id.TripSearchLayout);
        mAlertSearchLayout = (LinearLayout) findViewById(R.id.AlertSearchLayout);
        mBehaviourLayout = (LinearLayout) findViewById(R.id.BehaviourLayout);
        mShareLocationLayout = (LinearLayout) findViewById(R.id.ShareLocationLayout);
        mVehicleAdminLayout = (LinearLayout) findViewById(R.id.VehicleAdminLayout);

        // The toolbar becomes the action bar before the drawer toggle is built from it further
        // down.
        setSupportActionBar(getToolbar());
        getToolbar().setTitle(R.string.app_name);

        setToolbarHelper(getToolbar());

        getNavigationDrawerHelper().initializeLeftDrawerHeader();
        // The drawer data source is stored first because the adapter below is built from
        // getLeftDrawerItems.
        setLeftDrawerItems(getNavigationDrawerHelper().initializeLeftDrawerDataSource());
        getNavigationDrawerHelper().setTrafficMenuItemText();
        // Starts with an empty map so getVehicleMap is not null before the vehicle list arrives.
        setVehicleMap(new LongSparseArray<>());
        getDrawerLayout().setDrawerListener(new DrawerListener());

        DrawerItemCustomAdapter drawerItemCustomAdapter = new DrawerItemCustomAdapter(this, R.layout.nav_drawer_item, getLeftDrawerItems());
        getLeftDrawerListView().setAdapter(drawerItemCustomAdapter);

        // The footer is placed after the adapter is attached, using an offset the drawer helper
        // computes.
        getNavigationDrawerHelper().initializeLeftDrawerFooter(getNavigationDrawerHelper().calculateNavigationDrawerFooterOffset());

        setActionBarDrawerToggle(new ActionBarDrawerToggle(this, getDrawerLayout(), getToolbar(), R.string.navigation_drawer_open, R.string.navigation_drawer_close));

        // Called when the toolbar's navigation icon is pressed while the drawer indicator is off,
        // that is while a back arrow is shown: the drawer is unlocked and the press acts as back.
        getActionBarDrawerToggle().setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LockNavigationDrawer(false);

                if (!getActionBarDrawerToggle().isDrawerIndicatorEnabled()) {
                    onBackPressed();
                }
            }
        });

        // Selects the default drawer entry, sets up push handling and registration, then requests
        // vehicles; ReloadMapVehicles repeats these same four steps.
        getNavigationDrawerHelper().setSelectedLeftDrawerItem(getNavigationDrawerHelper().DEFAULT_LEFT_DRAWER_ITEM_SELECTED_POSITION);
        NotificationsManager.handleNotifications(this, "YOUR_GCM_SENDER_ID", NotificationHandler.class);
        registerWithNotificationsHub();
        // The result arrives in SuccessfulVehiclesReceived or UnsuccessfulVehiclesReceived.
        getVehicleHelper().getVehicles();
    }

    /***
     * Reload the vehicles shown on the map
     */
    public void ReloadMapVehicles() {
        // Same sequence as the end of onSetControls, so a reload also repeats push registration,
        // which counts toward the shared attempt limit in gcmRegistration.
        getNavigationDrawerHelper().setSelectedLeftDrawerItem(getNavigationDrawerHelper().DEFAULT_LEFT_DRAWER_ITEM_SELECTED_POSITION);
        NotificationsManager.handleNotifications(this, "YOUR_GCM_SENDER_ID", NotificationHandler.class);
        registerWithNotificationsHub();
        getVehicleHelper().getVehicles();
    }

    @Override
    protected void onSetHandlers() {

        // Each click handler only forwards to a method of this class or to a helper, so the button
        // behaviour lives there.
        getCloseVehicleActionContainerButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideVehicleActionContainer();
            }
        });

        getInfoContainerTypeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoContainerTypeButtonClick();
            }
        });

        getSearchResultsButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchResultsButtonClick();
            }
        });

        getAlertSearchButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAlertSearchHelper().AlertSearchButtonClick();
            }
        });

        getArmDisarmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getArmDisarmHelper().ArmDisarmButtonClick();
            }
        });

        getBehaviourButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBehaviourHelper().BehaviourButtonClick();
            }
        });

        getShareLocationButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Share location is the one handler that passes a vehicle, resolved from the saved
                // active id.
                getShareLocationHelper().ShareLocationButtonClick(getActiveVehicle());
            }
        });

        getTripSearchButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTripSearchHelper().TripSearchButtonClick();
            }
        });

        getVehicleAdminButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVehicleAdminHelper().VehicleAdminButtonClick();
            }
        });

        getLeftDrawerListView().setOnItemClickListener(new DrawerItemClickListener());

        // Tapping the info panel toggles between drawing the current trip and returning to the
        // vehicle view; see InfoContainerClick.
        getInfoContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoContainerClick();
            }
        });
    }


    @Override
    public void AllVehicleButtonClick() {
        // Does nothing until the all-vehicles button has been created and stored through
        // setAllVehiclesButton.
        if (getAllVehiclesButton() != null) {
            getVehicleHelper().AllVehicleButton(false, false);
        }
    }

    @Override
    public void ActiveButtonClick() {
        if (getActiveVehicleButton() != null) {
            // Simulates a tap, so the button's own click listener does the selection work.
            getActiveVehicleButton().performClick();
        }
    }

    @Override
    public void ClearActiveButton() {
        // Both highlights are cleared only when a vehicle button was active; the reference is
        // dropped either way.
        if (getActiveVehicleButton() != null) {
            getActiveVehicleButton().setBackgroundColor(Color.TRANSPARENT);
            ClearAllVehiclesButton();
        }

        setActiveVehicleButton(null);
    }

    @Override
    public void ClearAllVehiclesButton() {
        // Precondition: setAllVehiclesButton has been called with a button.
        getAllVehiclesButton().setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public ConfigurationSettings.DecartaMaps GetMapConfigurations() {
        return getDecartaMapConfigs();
    }

    @Override
    public void ResetVehicleButtons() {
        getVehicleHelper().refreshVehicleList();
    }

    @Override
    public int GetVehicleActionContainerHeight() {
        // Adds the heights of those of the three bottom panels that are visible. Example: action
        // container 120 px visible, info panel gone, vehicle strip 80 px visible gives 200.
        // Heights are 0 before the first layout pass.
        int height = 0;

        if (getVehicleContainer().getVisibility() == View.VISIBLE) {
            height += getVehicleContainer().getHeight();
        }

        if (getInfoContainer().getVisibility() == View.VISIBLE) {
            height += getInfoContainer().getHeight();
        }

        if (getVehiclesHorizontalScrollView().getVisibility() == View.VISIBLE) {
            height += getVehiclesHorizontalScrollView().getHeight();
        }

        return height;
    }

    @Override
    public void IsAllButtonEnabled(boolean isEnabled) {
        if (getAllVehiclesButton() != null) {
            getAllVehiclesButton().setEnabled(isEnabled);
        }
    }

    @Override
    public void IsVehicleActionContainerEnabled(boolean isEnabled) {
        if (getDisabledView() != null) {
            if (isEnabled == false) {
                // The overlay is sized to the current bottom panels and pinned to the bottom of
                // its FrameLayout parent.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, GetVehicleActionContainerHeight());
                layoutParams.gravity = Gravity.BOTTOM;
                getDisabledView().setLayoutParams(layoutParams);
                getDisabledView().setVisibility(View.GONE);
            } else {
                getDisabledView().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void SetActiveButton(Vehicle vehicle) {
        if (vehicle != null) {
            // The previous highlight is cleared first so only one vehicle button is coloured at a
            // time.
            ClearActiveButton();
            setActiveVehicleButton(getVehicleButtons().get(vehicle.getId()));
            if (getActiveVehicleButton() != null) {
                getActiveVehicleButton().setBackgroundColor(ContextCompat.getColor(this, R.color.primary));
                // Scrolls the strip so the chosen button's left edge sits at the start of the
                // visible area; the scroll view clamps the offset, so the last buttons may stay
                // further right.
                int scrollTo = getActiveVehicleButton().getLeft();
                getVehiclesHorizontalScrollView().scrollTo(scrollTo, 0);
            } else {
                // No button exists for this vehicle id, so selection falls back to the
                // all-vehicles view.
                Toast.makeText(this, "getActiveVehicleButton is null", Toast.LENGTH_SHORT).show();
                AllVehicleButtonClick();
            }
        } else {
            AllVehicleButtonClick();
            Toast.makeText(this, "vehicle is null", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void SuccessfulVehiclesReceived(LongSparseArray<Vehicle> vehicles) {
        // Both maps are stored before location polling starts, because each location result is
        // compared against getVehicleMap.
        setVehicleMap(vehicles);
        setFullVehicleMap(vehicles);
        getVehicleHelper().startVehicleLocationRequest(true);
        getVehicleHelper().createVehicleList(vehicles);
    }

    @Override
    public void UnsuccessfulVehiclesReceived(String response, int statusCode) {

        if (DebugConstants.showLogMessages)
            Log.e(TAG, response);

        String title = getString(R.string.title_network_error);
        String message = getString(R.string.message_failed_retrieving_vehicles);
        String positiveText = getString(R.string.retry);
        String negativeText = getString(R.string.cancel);

        DialogInterface.OnClickListener positionClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                getMainPresenter().GetVehicles();
                dialogInterface.dismiss();
            }
        };

        DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };

        // A 408 response swaps in the timeout title while the message and retry action stay the
        // same. Retry asks the presenter directly, so its outcome returns to this same callback
        // pair.
        if (statusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
            title = getString(R.string.title_timeout_error);
        }

        ShowAlertDialog(title, message, positiveText, negativeText, positionClickListener, negativeClickListener);
    }

    @Override
    public void SuccessfulVehicleLocationsReceived(Map<Long, VehicleLocation> vehicleLocations) {

        // Stored before drawing, so getCurrentVehicleLocations holds the latest response even when
        // the map is not the visible fragment.
        mCurrentVehicleLocations = vehicleLocations;

        if (DebugConstants.showLogMessages)
            Log.d(TAG, "SuccessfulVehicleLocationsReceived");

        // Markers are redrawn only while the map fragment is the one in the container; the list
        // trimming below happens regardless.
        Fragment containerFragment = getFragmentHelper().getContainerFragment();
        if (containerFragment != null && containerFragment instanceof MapBoxMapFragment) {

            getVehicleHelper().setVehiclesOnMap(vehicleLocations);
        }

        //compare the list of locations received to the list we have to see if we removed vehicles.
        compareVehicleLists(vehicleLocations, getVehicleMap());


    }

    /***
     * Remove vehicles that have no received location and rebuild the vehicle list
     * @param vehicleLocations
     * @param vehicles
     */
    private void compareVehicleLists(Map<Long, VehicleLocation> vehicleLocations, LongSparseArray<Vehicle> vehicles) {

        // Walks backwards so deleting an entry does not shift the indexes still to be visited. The
        // array is changed in place, so the stored vehicle map shrinks too. Example: ids 1, 2, 3
        // with locations for 1 and 3 removes 2 and rebuilds the list once; each further absent id
        // triggers one more rebuild.
        if (vehicleLocations == null || vehicles == null)
            return;

        for (int index = vehicles.size() - 1; index >= 0; --index) {
            Vehicle vehicle = vehicles.valueAt(index);
            if (!vehicleLocations.containsKey(vehicle.getId())) {
                vehicles.delete(vehicle.getId());
                getVehicleHelper().createVehicleList(vehicles);
            }
        }
    }

    @Override
    public void SuccessfulVehicleTripLocationReceived(ArrayList<VehicleLocation> vehicleLocations) {
        MapBoxMapFragment mapBoxMapFragment = getFragmentHelper().getMapBoxMapFragment();
        if (mapBoxMapFragment != null) {
            // The panel is shown before the trip is drawn; without a map fragment neither happens.
            getInfoContainer().setVisibility(View.VISIBLE);
            mapBoxMapFragment.DrawVehicleTrip(vehicleLocations);
        }
    }

    @Override
    public void UnsuccessfulVehicleTripLocationReceived(String response, int statusCode) {

        if (DebugConstants.showLogMessages)
            Log.e(TAG, response);

        String title = getString(R.string.title_network_error);
        String message = getString(R.string.message_failed_retrieving_trip_location_results);
        String positiveText = getString(R.string.retry);
        String negativeText = getString(R.string.cancel);

        DialogInterface.OnClickListener positionClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Retry re-runs the info panel click, which requests the trip drawing again.
                InfoContainerClick();
                dialogInterface.dismiss();
            }
        };

        DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };

        ShowAlertDialog(title, message, positiveText, negativeText, positionClickListener, negativeClickListener);
    }

    @Override
    public void SuccessfulVehicleTripByDateRangeReceived(ArrayList<VehicleTrip> vehicleTrips) {
        TripSearchFragment tripSearchFragment = getFragmentHelper().getTripSearchFragment();
        // Results reach the trip search fragment only if it still exists; otherwise they are
        // dropped.
        if (tripSearchFragment != null) {
            tripSearchFragment.DisplayTripSearchResults(vehicleTrips);
        }
    }

    @Override
    public void UnsuccessfulVehicleTripByDateRangeReceived(String response, int statusCode) {

        if (DebugConstants.showLogMessages)
            Log.e(TAG, response);

        String title = getString(R.string.title_network_error);
        String message = getString(R.string.message_failed_retrieving_trip_search_results);
        String positiveText = getString(R.string.retry);
        String negativeText = getString(R.string.cancel);

        DialogInterface.OnClickListener positionClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Retry runs the trip search button handler again rather than repeating the exact
                // request.
                getTripSearchHelper().TripSearchButtonClick();
                dialogInterface.dismiss();
            }
        };

        DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };

        ShowAlertDialog(title, message, positiveText, negativeText, positionClickListener, negativeClickListener);
    }

    @Override
    public void SuccessfulTenVehicleLatestTripsReceived(ArrayList<VehicleTrip> vehicleTrips) {
        TripSearchFragment tripSearchFragment = getFragmentHelper().getTripSearchFragment();
        if (tripSearchFragment != null) {
            tripSearchFragment.DisplayTripSearchResults(vehicleTrips);
        }
    }

    @Override
    public void SuccessfulVehicleStatusReceived(String response) {
        // Ignored entirely while the arm/disarm service is off. Otherwise the response must equal
        // one of the four arming state names exactly; the two waiting states share one icon.
        if (getVehicleHelper().isArmDisarmServiceEnabled()) {
            if (response.equals(VehicleArmingStates.ArmingState.Armed.toString())) {
                getArmingTextView().setText(R.string.armed);
                getArmDisarmButton().setImageResource(R.drawable.map_armed);
            } else if (response.equals(VehicleArmingStates.ArmingState.Disarmed.toString())) {
                getArmingTextView().setText(R.string.disarmed);
                getArmDisarmButton().setImageResource(R.drawable.map_disarmed);
            } else if (response.equals(VehicleArmingStates.ArmingState.WaitingToDisarm.toString())) {
                getArmingTextView().setText(R.string.waiting_to_disarm);
                getArmDisarmButton().setImageResource(R.drawable.map_waiting);
            } else if (response.equals(VehicleArmingStates.ArmingState.WaitingToArm.toString())) {
                getArmingTextView().setText(R.string.waiting_to_arm);
                getArmDisarmButton().setImageResource(R.drawable.map_waiting);
            }

            // Stored even when it matched none of the states, in which case label and icon keep
            // their previous values.
            setCurrentArmingStatus(response);
        }
    }

    @Override
    public void SuccessfulVehicleLatestTripReceived(VehicleTrip vehicleTrip) {

        // Stored before the checks, so the type button can act on the trip even when the panel
        // ends up hidden.
        setCurrentVehicleTrip(vehicleTrip);

        if (getCurrentVehicleTrip() != null && getCurrentVehicleTrip().getTripStart() != null) {

            final Vehicle selectedVehicle = getActiveVehicle();

            // The panel shows only when the trip belongs to the active vehicle and the map is
            // displayed. Example: active vehicle 5 and a trip starting for vehicle 5 on the map
            // shows it; a late reply for vehicle 4 after switching to 5 hides it. Any failed check
            // falls through to hiding.
            if (selectedVehicle != null && selectedVehicle.getId().equals(getCurrentVehicleTrip().getTripStart().getVehicleId())) {
                getTripSearchHelper().setLastTripInfo(vehicleTrip);
                Fragment containerFragment = getFragmentHelper().getContainerFragment();
                if (containerFragment != null && containerFragment instanceof MapBoxMapFragment) {
                    getInfoContainer().setVisibility(View.VISIBLE);
                    getCloseVehicleActionContainerButton().setVisibility(View.VISIBLE);
                    return;
                }
            }
        }

        getInfoContainer().setVisibility(View.GONE);
        getCloseVehicleActionContainerButton().setVisibility(View.GONE);
    }

    @Override
    public void UnsuccessfulVehicleLatestTripReceived(String response, int statusCode) {

        if (DebugConstants.showLogMessages)
            Log.e(TAG, response);

        String title = getString(R.string.title_network_error);
        String message = getString(R.string.message_failed_retrieving_latest_trip);
        String positiveText = getString(R.string.retry);
        String negativeText = getString(R.string.cancel);

        DialogInterface.OnClickListener positionClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Retry re-shows the action container, which reapplies the feature matrix for the
                // active vehicle.
                ShowVehicleActionContainer(getActiveVehicle());
                dialogInterface.dismiss();
            }
        };

        DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };

        ShowAlertDialog(title, message, positiveText, negativeText, positionClickListener, negativeClickListener);
    }

    @Override
    public void UnsuccessfulVehicleStatusReceived(String response, int statusCode) {

        if (DebugConstants.showLogMessages)
            Log.e(TAG, "Response: " + response + " | Status Code: " + statusCode);

        // No earlier status, or a 400 response, is treated as arming not being available: the
        // label and disabled icon are shown and no dialog appears. The response is then stored as
        // the status, so when it is non-null a later non-400 failure does show the retry dialog.
        if (getCurrentArmingStatus() == null || statusCode == HttpURLConnection.HTTP_BAD_REQUEST) {

            getArmingTextView().setText(R.string.not_enabled);
            getArmDisarmButton().setImageResource(R.drawable.map_armed_disabled);
            setCurrentArmingStatus(response);
            return;
        }

        String title = getString(R.string.title_network_error);
        String message = getString(R.string.message_failed_arming_disarming_vehicle);
        String positiveText = getString(R.string.retry);
        String negativeText = getString(R.string.cancel);

        DialogInterface.OnClickListener positionClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Retry repeats the arm/disarm button action, not just the status query.
                getArmDisarmHelper().ArmDisarmButtonClick();
                dialogInterface.dismiss();
            }
        };

        DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };

        ShowAlertDialog(title, message, positiveText, negativeText, positionClickListener, negativeClickListener);
    }

    @Override
    public void SuccessfulUpdateVehicleTripInfo() {
        if (DebugConstants.showLogMessages)
            Log.d(TAG, "SuccessfulUpdateVehicleTripInfo");
    }

    @Override
    public void SuccessfulAlertReportFilteredByDateSend(String response) {

        // Report result dialogs show the server's response text as the message with a single OK
        // action.
        String title = getString(R.string.title_alert_report_send);
        String positiveText = getString(R.string.ok);
        DialogInterface.OnClickListener positionClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };
        ShowAlertDialog(title, response, positiveText, null, positionClickListener, null);
    }

    @Override
    public void UnSuccessfulAlertReportFilteredByDateSend(String response) {

        String title = getString(R.string.title_alert_report_send_error);
        String positiveText = getString(R.string.ok);
        DialogInterface.OnClickListener positionClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };
        ShowAlertDialog(title, response, positiveText, null, positionClickListener, null);
    }

    @Override
    public void SuccessfulTripReportFilteredByDateSend(String response) {

        String title = getString(R.string.title_trip_report_send);
        String positiveText = getString(R.string.ok);
        DialogInterface.OnClickListener positionClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };
        ShowAlertDialog(title, response, positiveText, null, positionClickListener, null);
    }

    @Override
    public void UnSuccessfulTripReportFilteredByDateSend(String response) {

        String title = getString(R.string.title_trip_report_send_error);
        String positiveText = getString(R.string.ok);
        DialogInterface.OnClickListener positionClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };
        ShowAlertDialog(title, response, positiveText, null, positionClickListener, null);
    }

    @Override
    public void SendAlertReportFilteredByDate(Long vehicleId, String fromDate, String toDate) {
        getMainPresenter().SendAlertReportFilteredByDate(vehicleId, fromDate, toDate);
    }

    @Override
    public void SuccessfulDetailedReportSend(String response) {

        String title = getString(R.string.title_Detailed_trip_report_send);
        String positiveText = getString(R.string.ok);
        DialogInterface.OnClickListener positionClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };
        ShowAlertDialog(title, response, positiveText, null, positionClickListener, null);
    }

    @Override
    public void UnSuccessfulDetailedReportSend(String response) {

        String title = getString(R.string.title_Detailed__trip_report_send_error);
        String positiveText = getString(R.string.ok);
        DialogInterface.OnClickListener positionClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };
        ShowAlertDialog(title, response, positiveText, null, positionClickListener, null);
    }

    @Override
    public void UnsuccessfulUpdateVehicleTripInfo(String response, int statusCode) {

        if (DebugConstants.showLogMessages)
            Log.e(TAG, response);

        String title = getString(R.string.title_network_error);
        String message = getString(R.string.message_failed_updating_trip_type);
        String positiveText = getString(R.string.retry);
        String negativeText = getString(R.string.cancel);

        DialogInterface.OnClickListener positionClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Retry goes back through InfoContainerTypeButtonClick, which only reopens the
                // confirmation if the panel heading still names a trip.
                InfoContainerTypeButtonClick();
                dialogInterface.dismiss();
            }
        };

        DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };

        ShowAlertDialog(title, message, positiveText, negativeText, positionClickListener, negativeClickListener);
    }

    @Override
    public void SuccessfulTripAlertsReceived(ArrayList<VehicleAlert> vehicleAlerts) {
        MapBoxMapFragment mapBoxMapFragment = getFragmentHelper().getMapBoxMapFragment();
        if (mapBoxMapFragment != null) {
            getInfoContainer().setVisibility(View.VISIBLE);
            mapBoxMapFragment.DrawTripAlertsAlertsOnMap(vehicleAlerts);
        }
    }

    @Override
    public void UnsuccessfulTripAlertsReceived(String response, int statusCode) {
        // Trip alert failures are only logged; no dialog is shown.
        if (DebugConstants.showLogMessages)
            Log.e(TAG, response);
    }

    @Override
    public void SuccessfulVehicleAlertsReceived(ArrayList<VehicleAlert> vehicleAlerts) {
        AlertSearchFragment alertSearchFragment = getFragmentHelper().getAlertSearchFragment();
        if (alertSearchFragment != null) {
            alertSearchFragment.DisplayAlertSearchResults(vehicleAlerts);
        }
    }

    @Override
    public void UnsuccessfulVehicleAlertsReceived(String response, int statusCode) {

        if (DebugConstants.showLogMessages)
            Log.e(TAG, response);

        String title = getString(R.string.title_network_error);
        String message = getString(R.string.message_failed_retrieving_alert_search_results);
        String positiveText = getString(R.string.retry);
        String negativeText = getString(R.string.cancel);

        DialogInterface.OnClickListener positionClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Retry runs the alert search button handler again rather than repeating the exact
                // request.
                getAlertSearchHelper().AlertSearchButtonClick();
                dialogInterface.dismiss();
            }
        };

        DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };

        ShowAlertDialog(title, message, positiveText, negativeText, positionClickListener, negativeClickListener);
    }

    @Override
    public void SuccessfulVehicleAlertsByDateRangeReceived(ArrayList<VehicleAlert> vehicleAlerts) {
        AlertSearchFragment alertSearchFragment = getFragmentHelper().getAlertSearchFragment();
        if (alertSearchFragment != null) {
            alertSearchFragment.DisplayAlertSearchResults(vehicleAlerts);
        }
    }

    @Override
    public void UnsuccessfulVehicleAlertsByDateRangeReceived(String response, int statusCode) {

        if (DebugConstants.showLogMessages)
            Log.e(TAG, response);

        String title = getString(R.string.title_network_error);
        String message = getString(R.string.message_failed_retrieving_alert_search_results);
        String positiveText = getString(R.string.retry);
        String negativeText = getString(R.string.cancel);

        DialogInterface.OnClickListener positionClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                getAlertSearchHelper().AlertSearchButtonClick();
                dialogInterface.dismiss();
            }
        };

        DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };

        ShowAlertDialog(title, message, positiveText, negativeText, positionClickListener, negativeClickListener);
    }

    @Override
    public void SuccessfulGetConfigurations(ConfigurationSettings configSettings) {
        // A refreshed configuration replaces every stored section, then the feature matrix is
        // reapplied so the action buttons follow the new feature list for the active vehicle,
        // which is null when none is selected.
        PopulateConfigurationSettings(configSettings);

        final Vehicle vehicle = getActiveVehicle();
        getVehicleHelper().ApplyFeatureMatrix(vehicle);
    }

    @Override
    public void SendDetailedTripReport(Long tripId) {

        getMainPresenter().SendDetailedTripReport(tripId);

    }

    @Override
    public void UnsuccessfulGetConfigurations(String response, int statusCode) {

        if (DebugConstants.showLogMessages)
            Log.e(TAG, response);

        String title = getString(R.string.title_network_error);
        String message = getString(R.string.message_failed_retrieving_configuration_settings);
        String positiveText = getString(R.string.retry);
        String negativeText = getString(R.string.cancel);

        DialogInterface.OnClickListener positionClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Retry requests the configuration again through the presenter.
                getMainPresenter().GetConfigurationSettings();
                dialogInterface.dismiss();
            }
        };

        DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Unlike the other failure dialogs, cancelling here also logs the user out.
                getNavigationDrawerHelper().doLogout();
            }
        };

        ShowAlertDialog(title, message, positiveText, negativeText, positionClickListener, negativeClickListener);
    }

    public void ServiceNotEnabledDialog() {

        // Informational dialog with one OK action; it changes no state.
        String title = getString(R.string.title_service_not_enabled);
        String message = getString(R.string.message_service_not_enabled);
        String positiveText = getString(R.string.ok);

        DialogInterface.OnClickListener positionClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };

        ShowAlertDialog(title, message, positiveText, null, positionClickListener, null);

    }

    //region Button Clicks

    private void SearchResultsButtonClick() {

        // Hides the info panel and the results button, then returns to the search screen one entry
        // below the top of the back stack. Example: with three entries it inspects position 1; an
        // alert or trip search fragment there is fetched or created and navigated to, and any
        // other fragment leaves the screen as it is.
        getCloseVehicleActionContainerButton().setVisibility(View.GONE);
        getInfoContainer().setVisibility(View.GONE);

        HideSearchResultsButton();

        final FragmentManager fragmentManager = getFragmentManager();
        final Fragment backStackFragment = getFragmentHelper().getBackStackFragmentByPosition(fragmentManager.getBackStackEntryCount() - 2);
        if (backStackFragment != null) {

            Fragment fragmentToNavigateTo = null;

            if (backStackFragment.getTag().equals(AlertSearchFragment.class.getName())) {
                fragmentToNavigateTo = getFragmentHelper().fetchCreateFragment(AlertSearchFragment.class);
            } else if (backStackFragment.getTag().equals(TripSearchFragment.class.getName())) {
                fragmentToNavigateTo = getFragmentHelper().fetchCreateFragment(TripSearchFragment.class);
            }

            if (fragmentToNavigateTo != null) {
                getFragmentHelper().navigateToFragment(fragmentToNavigateTo);
            }
        }
    }

    private void InfoContainerTypeButtonClick() {

        // Acts only when the panel heading shows a trip: the selected-trip heading also needs a
        // current trip, while the last-trip heading is accepted alone. Headings are matched by
        // substring against string resources, so changing those strings changes this check.
        if ((getCurrentVehicleTrip() != null && getInfoContainerHeadingTextView().getText().toString().contains(getString(R.string.selected_trip))) || getInfoContainerHeadingTextView().getText().toString().contains(getString(R.string.last_trip))) {
            String title = getString(R.string.title_change_trip_type);
            String message = getString(R.string.message_continue);
            String positiveText = getString(R.string.continue_);
            String negativeText = getString(R.string.cancel);

            DialogInterface.OnClickListener positionClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (getCurrentVehicleTrip() != null) {
                        // The opposite business flag is sent first, then the local trip is flipped
                        // and its icon redrawn, so the screen shows the new type before the server
                        // answers. Example: a trip with isBusiness false sends true and then
                        // stores true.
                        UpdateVehicleTripInfo(getCurrentVehicleTrip().getId(), !getCurrentVehicleTrip().getIsBusiness());
                        getCurrentVehicleTrip().setIsBusiness(!getCurrentVehicleTrip().getIsBusiness());
                        getTripSearchHelper().setTripTypeIcon(getCurrentVehicleTrip());
                    }
                    dialogInterface.dismiss();
                }
            };

            DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            };

            ShowAlertDialog(title, message, positiveText, negativeText, positionClickListener, negativeClickListener);
        }

    }

    private void InfoContainerClick() {

        final MapBoxMapFragment mapBoxMapFragment = getFragmentHelper().getMapBoxMapFragment();
        if (mapBoxMapFragment != null) {
            // isLatestTrip is set on every click, before any branch is chosen.
            mapBoxMapFragment.isLatestTrip = true;
            boolean islastTripActive = mapBoxMapFragment.islastTripActive;

            // A heading naming neither the last nor a selected trip returns to the vehicle view.
            // Otherwise the click toggles: a trip not yet drawn is drawn, and one already drawn is
            // reset.
            if (!getInfoContainerHeadingTextView().getText().toString().contains(getString(R.string.last_trip)) && !getInfoContainerHeadingTextView().getText().toString().contains(getString(R.string.selected_trip))) {
                ResetInfoContainer(mapBoxMapFragment);
            } else {

                if (!islastTripActive) {
                    if (getCurrentVehicleTrip() != null) {
                        // Both branches draw the trip; the first one also records that the latest
                        // trip was clicked.
                        if (!mLastTripClcik) {
                            DrawInfoContainerContent();
                            mLastTripClcik = true;
                        } else {
                            DrawInfoContainerContent();
                        }
                    }


                } else {
                    ResetInfoContainer(mapBoxMapFragment);
                }
            }

        }

    }

    public void DrawInfoContainerContent() {
        // Needs the map fragment and a current trip. The trip drawing is requested by id, and the
        // flag marks it active so the next panel click resets instead of drawing again.
        getFragmentHelper().getMapBoxMapFragment().ResetLastMarkerView();
        getTripSearchHelper().drawTripLocations(getCurrentVehicleTrip().getId());
        getFragmentHelper().getMapBoxMapFragment().islastTripActive = true;
    }

    public void ResetInfoContainer(MapBoxMapFragment mapBoxMapFragment) {
        // Marks the screen busy, keeps the active vehicle across the all-vehicles call, restores
        // it and its button, then taps that button so its listener reselects it in trip mode.
        // Requires a non-null active vehicle that has an entry in the button map.
        SetBusyProcessing();

        final Vehicle reSelectVehicle = mActiveVehicle;
        AllVehicleButtonClick();
        setActiveVehicle(reSelectVehicle);
        final Button activeVehicleButton = getVehicleButtons().get(reSelectVehicle.getId());
        setActiveVehicleButton(activeVehicleButton);

        // isTrip is set before the tap so the map fragment sees it while the reselection is
        // handled.
        mapBoxMapFragment.isTrip = true;
        ActiveButtonClick();
    }
    //endregion

    @Override
    public void DrawSelectedAlert(Vehicle selectedVehicle, VehicleAlert selectedAlert) {
        getAlertSearchHelper().drawSelectedAlert(selectedVehicle, selectedAlert);
    }

    @Override
    public void GetAlerts(String fromDate, String toDate, int numberOfAlerts) {

        // Uses the vehicle tagged on the selected button, not getActiveVehicle, so nothing is
        // requested while no vehicle button is active.
        final Vehicle selectedVehicle = GetActiveVehicle();

        if (selectedVehicle != null) {
            getMainPresenter().GetVehicleAlerts(selectedVehicle.getId(), fromDate, toDate, 0, numberOfAlerts);
        }
    }

    @Override
    public void GetLatestTenAlerts() {

        final Vehicle selectedVehicle = GetActiveVehicle();

        if (selectedVehicle != null) {
            getMainPresenter().GetLatestTenVehicleAlerts(selectedVehicle.getId(), 0, 10);
        }
    }

    @Override
    public void DrawSelectedTrip(Vehicle selectedVehicle, VehicleTrip selectedVehicleTrip) {
        getTripSearchHelper().drawSelectedTrip(selectedVehicle, selectedVehicleTrip);
    }

    @Override
    public void GetLatestTenTrips() {

        final Vehicle selectedVehicle = GetActiveVehicle();

        if (selectedVehicle != null) {
            getMainPresenter().GetLatestTenVehicleTrips(selectedVehicle.getId());
        }
    }

    @Override
    public void GetTrips(String fromDate, String toDate) {

        final Vehicle selectedVehicle = GetActiveVehicle();

        if (selectedVehicle != null) {
            // Same rule as GetAlerts: without an active vehicle button no trip request is made.
            getMainPresenter().GetVehicleTrips(selectedVehicle.getId(), fromDate, toDate);
        }
    }

    @Override
    public void UpdateVehicleTripInfo(Long vehicleTripId, Boolean isBusiness) {
        getMainPresenter().UpdateTripInfo(vehicleTripId, isBusiness);
    }

    @Override
    public void SendTripReportFilteredByDate(Long vehicleId, String fromDate, String toDate) {
        getMainPresenter().SendTripReportFilteredByDate(vehicleId, fromDate, toDate);
    }

    @Override
    public void DrawVehiclesOnMap() {
        getVehicleHelper().drawVehiclesOnMap(getVehicleMap());
    }

    @Override
    public Vehicle GetActiveVehicle() {
        // Reads the vehicle stored as the active button's tag; the static getActiveVehicle
        // resolves from the saved id instead, and the two can differ.
        return (getActiveVehicleButton() != null) ? (Vehicle) getActiveVehicleButton().getTag() : null;
    }


    @Override
    public LongSparseArray<Vehicle> GetActiveVehicleMap() {
        return getVehicleMap();
    }

    @Override
    public boolean checkMenu(String inName) {
        // The first entry whose name matches decides, and its value must be exactly Visible.
        // Example: entries Trips=Visible and Alerts=Hidden give true for Trips, false for Alerts,
        // and false for any unlisted name.
        for (int i = 0; i < mMenuItems.size(); i++) {
            if (mMenuItems.get(i).getName().equals(inName))
                return mMenuItems.get(i).getValue().equals("Visible");
        }
        return false;
    }


    @Override
    public void CheckVehicleArmStatus(Vehicle vehicle) {
        // Offline shows a snackbar and stops; a null vehicle or a disabled arm/disarm service
        // sends no request.
        if (!CheckConnectivity.isOnline(this)) {
            ShowSnackbarMessage(getString(R.string.no_connectivity), 0);
        } else {
            if (vehicle != null) {

                if (getVehicleHelper().isArmDisarmServiceEnabled())
                    getMainPresenter().GetArmStatus(vehicle.getId());
            }
        }
    }
    @Override
    public void LockNavigationDrawer(boolean isLocked) {
        if (isLocked) {
            getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }
    //region On Map Callbacks

    @Override
    public void onStart() {
        // Map view lifecycle forwarding continues here for start, stop and low memory, with the
        // same null checks as onResume.
        super.onStart();
        final MapBoxMapFragment mapBoxMapFragment = getFragmentHelper().getFragment(MapBoxMapFragment.class);
        if (mapBoxMapFragment != null && mapBoxMapFragment.mMapView != null)
            mapBoxMapFragment.mMapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        final MapBoxMapFragment mapBoxMapFragment = getFragmentHelper().getFragment(MapBoxMapFragment.class);
        if (mapBoxMapFragment != null && mapBoxMapFragment.mMapView != null)
            mapBoxMapFragment.mMapView.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        final MapBoxMapFragment mapBoxMapFragment = getFragmentHelper().getFragment(MapBoxMapFragment.class);
        if (mapBoxMapFragment != null && mapBoxMapFragment.mMapView != null)
            mapBoxMapFragment.mMapView.onLowMemory();
    }

    //endregion

    //region Hide/Show Search Results Button, Vehicle Horizontal Scroll View and Vehicle Action Container

    @Override
    public void HideSearchResultsButton() {
        getSearchResultsButton().setVisibility(View.GONE);
    }

    public void hideVehicleHorizontalScrollView() {
        // Hides the vehicle strip together with the action container, info panel and close button.
        getVehiclesHorizontalScrollView().setVisibility(View.GONE);
        getVehicleContainer().setVisibility(View.GONE);
        getInfoContainer().setVisibility(View.GONE);
        getCloseVehicleActionContainerButton().setVisibility(View.GONE);
    }

    public void showVehicleHorizontalScrollView() {
        getVehiclesHorizontalScrollView().setVisibility(View.VISIBLE);

        // The action container comes back only when an active vehicle exists.
        ShowVehicleActionContainer(getActiveVehicle());
    }

    @Override
    public void HideVehicleActionContainer() {
        getVehicleContainer().setVisibility(View.GONE);
        getInfoContainer().setVisibility(View.GONE);
        getCloseVehicleActionContainerButton().setVisibility(View.GONE);
    }

    @Override
    public void ShowVehicleActionContainer(Vehicle vehicle) {
        // The feature matrix is applied each time the container is shown, so its buttons follow
        // the given vehicle's features.
        if (vehicle != null) {
            getVehicleContainer().setVisibility(View.VISIBLE);
            getVehicleHelper().ApplyFeatureMatrix(vehicle);
        }
    }

    private void onGpsStatusChanged(boolean isEnable) {
        // Posted sticky so a subscriber that registers later still receives the most recent GPS
        // state.
        EventBus.getDefault().postSticky(new Events.GpsStatusChanged(isEnable));
    }

    //endregion

    //region Push Notification Registration

    private void registerWithNotificationsHub() {

        // Registration runs on a background thread because gcmRegistration may sleep;
        // onPostExecute then runs on the main thread to show the Play Services prompt when needed.
        // An exception in the background leaves the result false, so no prompt appears.
        new AsyncTask<String, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(String... params) {

                Boolean showPlayServicesDialog = false;

                try {
                    showPlayServicesDialog = gcmRegistration();
                } catch (Exception ex) {
                    if (DebugConstants.showLogMessages)
                        Log.e(TAG, ex.toString());
                }

                return showPlayServicesDialog;
            }

            @Override
            protected void onPostExecute(Boolean showPlayServicesDialog) {

                try {
                    if (showPlayServicesDialog) {
                        DeviceUtility.checkPlayServices(MainActivity.this);
                    }
                } catch (Exception ex) {
                    if (DebugConstants.showLogMessages)
                        Log.e(TAG, ex.toString());
                }

            }

        }.execute();
    }

    private boolean gcmRegistration() {

        // Returns true when Play Services is unavailable, telling the caller to prompt; otherwise
        // it counts an attempt, waits the current backoff and starts the registration service,
        // returning false.
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = 0;

        try {
            resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        } catch (Exception ex) {
            if (DebugConstants.showLogMessages)
                Log.e(TAG, ex.toString());
        }

        Boolean showPlayServicesDialog = true;

        // 0 is the success code of isGooglePlayServicesAvailable. If the check itself throws,
        // resultCode keeps its initial 0 and the code continues as if the services were available.
        if (resultCode == 0) {
            showPlayServicesDialog = false;
        }

        if (!showPlayServicesDialog) {

            mGcmRegAttempts++;

            // Beyond 10 attempts no service is started, but the method still returns false, so no
            // prompt is shown either.
            if (mGcmRegAttempts <= mGcmRegMaxAttempts) {
                try {
                    if (DebugConstants.showLogMessages)
                        Log.d(TAG, "Sleeping for " + BACKOFF_MILLI_SECONDS + " ms before retry");
                    Thread.sleep(BACKOFF_MILLI_SECONDS);
                } catch (InterruptedException e1) {
                    if (DebugConstants.showLogMessages)
                        Log.e(TAG, "Thread interrupted: abort remaining retries!");
                    if (DebugConstants.showLogMessages)
                        e1.printStackTrace();
                    // Restores the interrupt flag and abandons this attempt without starting the
                    // service.
                    Thread.currentThread().interrupt();
                    return false;
                }
                // add a random delay of up to a second to the backoff
                BACKOFF_MILLI_SECONDS += new Random().nextInt(1000);
                // The backoff only grows: the first call sleeps 0 and adds up to 999 ms, the next
                // sleeps that total, and so on. Example: additions of 400 then 700 make the third
                // call sleep 1100 ms.
                Intent intent = new Intent(MainActivity.this, GcmRegistrationIntentService.class);
                startService(intent);
            }
        }
        return showPlayServicesDialog;
    }

    /**
     * EventBus calls this on the main thread for SuccessGcmRegId events; a non-null registration
     * id is passed to the presenter to register the device, and a null id is ignored.
     */
    public void onEventMainThread(Events.SuccessGcmRegId successGcMRegId) {

        try {
            if (successGcMRegId != null && successGcMRegId.getRegId() != null) {
                if (DebugConstants.showLogMessages)
                    Log.d(TAG, "GCM: Successfully Registered");
                getMainPresenter().RegisterDeviceForPushNotifications(successGcMRegId.getRegId());
            }
        } catch (Exception ex) {
            if (DebugConstants.showLogMessages)
                Log.e(TAG, ex.toString());
        }
    }

    /**
     * A failed id restarts the whole registration task, so each failure uses another attempt until
     * gcmRegistration's limit of 10 stops new service starts.
     */
    public void onEventMainThread(Events.FailedGcmRegId failureGcmReqId) {

        try {
            registerWithNotificationsHub();
        } catch (Exception ex) {
            if (DebugConstants.showLogMessages)
                Log.e(TAG, ex.toString());
        }
    }

    private class GpsStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the GPS provider's state whenever any location provider changes and
            // republishes it.
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean isGPSEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            onGpsStatusChanged(isGPSEnabled);
        }
    }

    //endregion

    //region Getters and Setters

    public static ActionBarDrawerToggle getActionBarDrawerToggle() {
        return mActionBarDrawerToggle;
    }

    public static void setActionBarDrawerToggle(ActionBarDrawerToggle actionBarDrawerToggle) {
        mActionBarDrawerToggle = actionBarDrawerToggle;
    }

    public static AlertSearchHelper getAlertSearchHelper() {
        return mAlertSearchHelper;
    }

    public static ArmDisarmHelper getArmDisarmHelper() {
        return mArmDisarmHelper;
    }

    @Override
    public void UpdateArmStatus(String armStatus) {
        // Only the two waiting states are handled; any other value leaves label, icon and stored
        // status unchanged.
        if (armStatus.equals(VehicleArmingStates.ArmingState.WaitingToDisarm.toString())) {
            getArmingTextView().setText(R.string.waiting_to_disarm);
            getArmDisarmButton().setImageResource(R.drawable.map_waiting);
            setCurrentArmingStatus(VehicleArmingStates.ArmingState.WaitingToDisarm.toString());
        } else if (armStatus.equals(VehicleArmingStates.ArmingState.WaitingToArm.toString())) {
            getArmingTextView().setText(R.string.waiting_to_arm);
            getArmDisarmButton().setImageResource(R.drawable.map_waiting);
            setCurrentArmingStatus(VehicleArmingStates.ArmingState.WaitingToArm.toString());
        }
    }

    public static BehaviourHelper getBehaviourHelper() {
        return mBehaviourHelper;
    }

    public static FragmentHelper getFragmentHelper() {
        return mFragmentHelper;
    }

    public static NavigationDrawerHelper getNavigationDrawerHelper() {
        return mNavigationDrawerHelper;
    }

    public static ShareLocationHelper getShareLocationHelper() {
        return mShareLocationHelper;
    }

    public static ToolbarHelper getToolbarHelper() {
        return mToolbarHelper;
    }

    private void setToolbarHelper(Toolbar toolbar) {
        // A new ToolbarHelper is created on each call, replacing the static one.
        mToolbarHelper = new ToolbarHelper();
        mToolbarHelper.init(toolbar, this);
    }

    public static int getMaxVehicleNameLength() {
        return maxVehicleNameLength;
    }

    public static void setMaxVehicleNameLength(int lengthToSet) {
        maxVehicleNameLength = lengthToSet;
    }

    public static TripSearchHelper getTripSearchHelper() {
        return mTripSearchHelper;
    }

    public static VehicleHelper getVehicleHelper() {
        return mVehicleHelper;
    }

    public static VehicleAdminHelper getVehicleAdminHelper() {
        return mVehicleAdminHelper;
    }

    public static IMainPresenter getMainPresenter() {
        return mMainPresenter;
    }

    public Button getActiveVehicleButton() {
        return mActiveVehicleButton;
    }

    public void setActiveVehicleButton(Button activeVehicleButton) {
        mActiveVehicleButton = activeVehicleButton;
    }

    public Button getAllVehiclesButton() {
        return mAllVehiclesButton;
    }

    public void setAllVehiclesButton(Button allVehiclesButton) {
        mAllVehiclesButton = allVehiclesButton;
    }

    public LongSparseArray<Button> getVehicleButtons() {
        return mVehicleButtons;
    }

    public void setVehicleButtons(LongSparseArray<Button> vehicleButtons) {
        mVehicleButtons = vehicleButtons;
    }

    public DrawerItem[] getLeftDrawerItems() {
        return mLeftDrawerItems;
    }

    public void setLeftDrawerItems(DrawerItem[] mLeftDrawerItems) {
        this.mLeftDrawerItems = mLeftDrawerItems;
    }

    public VehicleTrip getCurrentVehicleTrip() {
        return mCurrentVehicleTrip;
    }

    public void setCurrentVehicleTrip(VehicleTrip currentVehicleTrip) {
        mCurrentVehicleTrip = currentVehicleTrip;
    }

    public String getCurrentArmingStatus() {
        return mCurrentArmingStatus;
    }

    public void setCurrentArmingStatus(String currentArmingStatus) {
        mCurrentArmingStatus = currentArmingStatus;
    }

    public static Vehicle getActiveVehicle() {

        try {
            // The saved id decides. Negative means no selection, since setActiveVehicle stores -1
            // for null. A cached vehicle with that id is returned directly; otherwise the vehicle
            // map is searched and the match cached. Example: saved 7, cached 3 and a map holding 7
            // returns vehicle 7 and caches it.
            final Long prefActiveVehicleId = SettingsConfiguration.getActiveVehicleId();

            if (prefActiveVehicleId < 0) {
                return null;
            }

            if (prefActiveVehicleId >= 0) {
                if (mActiveVehicle != null && mActiveVehicle.getId().equals(prefActiveVehicleId)) {
                    return mActiveVehicle;
                } else {
                    for (int index = 0; index < getVehicleMap().size(); ++index) {
                        Vehicle vehicle = getVehicleMap().valueAt(index);
                        if (vehicle.getId().equals(prefActiveVehicleId)) {
                            mActiveVehicle = vehicle;
                            return mActiveVehicle;
                        }
                    }
                }
            }

        } catch (Exception ex) {
            if (DebugConstants.showLogMessages)
                ex.printStackTrace();
        }

        // Reached when no vehicle in the map has the saved id, or after a caught exception such as
        // a null saved id or vehicle map; the previously cached vehicle is returned then.
        return mActiveVehicle;
    }

    public static void setActiveVehicle(Vehicle activeVehicle) {
        // Writes the id through to SettingsConfiguration so getActiveVehicle resolves to this
        // vehicle; null stores -1, which getActiveVehicle reads as no selection.
        if (activeVehicle != null) {
            SettingsConfiguration.setActiveVehicleId(activeVehicle.getId());
        } else {
            SettingsConfiguration.setActiveVehicleId(-1L);
        }

        mActiveVehicle = activeVehicle;
    }

    public static LongSparseArray<Vehicle> getVehicleMap() {
        return mVehicleMap;
    }

    public static LongSparseArray<Vehicle> getFullVehicleMap() {
        return mFullVehicleMap;
    }

    public static void setFullVehicleMap(LongSparseArray<Vehicle> mFullVehicleMap) {
        MainActivity.mFullVehicleMap = mFullVehicleMap;
    }

    public static void setVehicleMap(LongSparseArray<Vehicle> mVehicleMap) {
        MainActivity.mVehicleMap = mVehicleMap;
    }

    public static boolean isDrawingSelectedItemOnMap() {
        return mDrawingSelectedItemOnMap;
    }

    public void setDrawingSelectedItemOnMap(boolean mDrawingSelectedItemOnMap) {
        // Instance setter writing a static flag, so the value is shared by every caller of
        // isDrawingSelectedItemOnMap.
        MainActivity.mDrawingSelectedItemOnMap = mDrawingSelectedItemOnMap;
    }

    public static boolean isDrawerOpenedOnce() {
        return mDrawerOpenedOnce;
    }

    public void setDrawerOpenedOnce(boolean value) {
        mDrawerOpenedOnce = value;
    }

    public static ConfigurationSettings.DecartaMaps getDecartaMapConfigs() {
        return mDecartaMapConfigs;
    }

    public static ConfigurationSettings.MapTemplates getMapTemplatesConfigs() {
        return mMapTemplatesConfig;
    }

    public void setDecartaMapConfigs(ConfigurationSettings.DecartaMaps decartaMapConfigs) {
        // A non-null config is also pushed to the map fragment when one exists; null only clears
        // the field.
        mDecartaMapConfigs = decartaMapConfigs;

        if (decartaMapConfigs != null) {

            final MapBoxMapFragment mapBoxMapFragment = getFragmentHelper().getFragment(MapBoxMapFragment.class);
            if (mapBoxMapFragment != null) {
                mapBoxMapFragment.setDeCartaMapConfigurations();
            }
        }
    }

    public void setMapTemplatesConfigs(ConfigurationSettings.MapTemplates mapTemplatesConfigs) {
        mMapTemplatesConfig = mapTemplatesConfigs;
    }

    public static List<ConfigurationSettings.Feature> getVehicleFeatures() {
        return mVehicleFeatures;
    }

    public static List<ConfigurationSettings.Menu> getMenuItems() { return mMenuItems; }

    public static ConfigurationSettings.ExternalApp getExternalApp() {
        return mExternalApp;
    }

    public static Toolbar getToolbar() {
        return mToolbar;
    }

    public LinearLayout getMapContainer() {
        return mMapContainer;
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    public ListView getLeftDrawerListView() {
        return mLeftDrawerListView;
    }

    public HorizontalScrollView getVehiclesHorizontalScrollView() {
        return mVehiclesHorizontalScrollView;
    }

    public HorizontalScrollView getVehicleContainer() {
        return mVehicleContainer;
    }

    public View getDisabledView() {
        return mDisabledView;
    }

    public View getInfoContainer() {
        return mInfoContainer;
    }

    public ImageButton getCloseVehicleActionContainerButton() {
        return mCloseVehicleActionContainerButton;
    }

    public ImageButton getTripSearchButton() {
        return mTripSearchButton;
    }

    public ImageButton getInfoContainerTypeButton() {
        return mInfoContainerTypeButton;
    }

    public ImageButton getArmDisarmButton() {
        return mArmDisarmButton;
    }

    public Button getSearchResultsButton() {
        return mSearchResultsButton;
    }

    public ImageButton getAlertSearchButton() {
        return mAlertSearchButton;
    }

    public ImageButton getBehaviourButton() {
        return mBehaviourButton;
    }

    public ImageButton getShareLocationButton() {
        return mShareLocationButton;
    }

    public ImageButton getVehicleAdminButton() {
        return mVehicleAdminButton;
    }

    public TextView getArmingTextView() {
        return mArmingTextView;
    }

    public TextView getInfoContainerHeadingTextView() {
        return mInfoContainerHeadingTextView;
    }

    public TextView getInfoContainerLeftTextView() {
        return mInfoContainerLeftTextView;
    }

    public TextView getInfoContainerRightTextView() {
        return mInfoContainerRightTextView;
    }

    public Drawable getServiceDealImage(String serviceDeal) {
        // Finds the feature whose name equals serviceDeal and loads the drawable named by its icon
        // name; a later match overrides an earlier one. An unknown icon name makes getIdentifier
        // return 0, getDrawable then throws, and the error is only logged. With no usable match
        // the default vehicle drawable is returned.
        Drawable serviceDealImage = null;

        for (ConfigurationSettings.Feature band : getVehicleFeatures()) {
            if (band.getName().equals(serviceDeal)) {
                try {
                    final int resId = getResources().getIdentifier(band.getIconName(), "drawable", getPackageName());
                    serviceDealImage = ContextCompat.getDrawable(this, resId);
                } catch (Exception ex) {
                    if (DebugConstants.showLogMessages)
                        Log.e(TAG, ex.toString());
                }
            }
        }

        if (serviceDealImage == null) {
            serviceDealImage = ContextCompat.getDrawable(this, R.drawable.vehicle_normal);
        }

        return serviceDealImage;
    }

    public Map<Long, VehicleLocation> getCurrentVehicleLocations() {
        return mCurrentVehicleLocations;
    }

    public LinearLayout getArmingLayout() {
        return mArmingLayout;
    }

    public LinearLayout getTripSearchLayout() {
        return mTripSearchLayout;
    }

    public LinearLayout getAlertSearchLayout() {
        return mAlertSearchLayout;
    }

    public LinearLayout getBehaviourLayout() {
        return mBehaviourLayout;
    }

    public LinearLayout getShareLocationLayout() {
        return mShareLocationLayout;
    }

    //endregion

    //region Inner Classes

    public class DrawerItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Passes the clicked row position straight to the drawer helper.
            getNavigationDrawerHelper().selectLeftDrawerItem(position);
        }
    }

    //endregion
}
