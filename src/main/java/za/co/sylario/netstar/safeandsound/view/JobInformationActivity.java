/*
 * Shows one work item passed in through the starting Intent, lets the user change its job status,
 * and can show a map of the device position beside the job position. After the views are bound,
 * sections are set to their starting state, the header click handlers are wired and the Intent
 * extras are copied into the views and into the lat/lon fields. A status change goes from the
 * Update button to the presenter, which reports back through SetWorkItemStatusSuccessful or
 * SetWorkItemStatusUnSuccessful. Opening the map section runs a fixed chain: size calculation,
 * permission check, showMyLocation, loadLocation, checkLocation, then updatePosition and the zoom
 * fit. The fields location, lat, lon, mInfoWindowList and jobStatusSelection are the state these
 * steps share.
 */
package za.co.sylario.netstar.safeandsound.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.decarta.exception.APIException;
import za.co.sylario.netstar.safeandsound.decarta.location.BoundingBox;
import za.co.sylario.netstar.safeandsound.decarta.location.Position;
import za.co.sylario.netstar.safeandsound.decarta.map.Icon;
import za.co.sylario.netstar.safeandsound.decarta.map.InfoWindow;
import za.co.sylario.netstar.safeandsound.decarta.map.ItemizedOverlay;
import za.co.sylario.netstar.safeandsound.decarta.map.MapView;
import za.co.sylario.netstar.safeandsound.decarta.map.OverlayItem;
import za.co.sylario.netstar.safeandsound.decarta.map.RotationTilt;
import za.co.sylario.netstar.safeandsound.decarta.util.Util;
import za.co.sylario.netstar.safeandsound.decarta.util.XYFloat;
import za.co.sylario.netstar.safeandsound.decarta.util.XYInteger;
import za.co.sylario.netstar.safeandsound.model.WorkItem;
import za.co.sylario.netstar.safeandsound.presenter.JobInformationPresenter;
import za.co.sylario.netstar.safeandsound.presenterInterface.IJobInformationPresenter;
import za.co.sylario.netstar.safeandsound.services.LocationService;
import za.co.sylario.netstar.safeandsound.utility.AnimationUtility;
import za.co.sylario.netstar.safeandsound.utility.DateTimeUtility;
import za.co.sylario.netstar.safeandsound.utility.DeviceUtility;
import za.co.sylario.netstar.safeandsound.utility.DialogHelper;
import za.co.sylario.netstar.safeandsound.utility.DrawableUtility;
import za.co.sylario.netstar.safeandsound.utility.LocationUtility;
import za.co.sylario.netstar.safeandsound.viewInterface.IJobInformationView;

/**
 * Implements IJobInformationView so the presenter created in onSetPresenters can report the result
 * of a status update through the two SetWorkItemStatus callbacks.
 */
public class JobInformationActivity extends BaseActivity implements IJobInformationView {
    public static final String TAG = JobInformationActivity.class.getSimpleName();
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
     * both places must use the same value or the permission result is ignored.
     */
    private static final int MY_PERMISSIONS_ACCESS_FINE_LOCATION = 55;
    private ImageView mJobInformationMapNavigate;
    private Button mButtonUpdate;
    private Button mButtonCancel;
    private LinearLayout mJobInformationCustomerInfoLayout;
    private TextView mCustomerInformationTextView;
    private TextView mJobInformationName;
    private TextView mJobInformationTelNo;
    private LinearLayout mJobInformationCustomerDescriptionLayout;
    private TextView mJobInformationDescription;
    private TextView mJobInformationPreferredTime;
    private LinearLayout mJobInformationAddressInfoLayout;
    private TextView mCustomerAddressTextView;
    private TextView mJobInformationAddress;
    private LinearLayout mJobInformationSpecialInstructionsLayout;
    private TextView mJobInformationSpecialInstructionsTextView;
    private TextView mJobInformationSpecialInstructions;
    private LinearLayout mJobInformationMapInfoLayout;
    private MapView mMapView;
    /**
     * Rebuilt on each successful checkLocation with exactly two entries, device first and job
     * second, and used for both the zoom fit and the bounding box.
     */
    private ArrayList<Position> positions;
    private TextView locationNotification;
    private TextView mJobInformationMapTextView;
    private RelativeLayout mJobInformationJobStatusLayout;
    private TextView mJobInformationJobStatusTextView;
    private Spinner mJobInformationSpinner;
    private IJobInformationPresenter mJobInformationPresenter = null;
    /**
     * Filled by setMarkerOnPosition, cleared by updatePosition before new markers are added, and
     * handed to the map view in checkLocation.
     */
    private List<InfoWindow> mInfoWindowList = new ArrayList<InfoWindow>();
    /**
     * Map size in pixels, set by CalculateDP when the map header is opened; the fields stay 0
     * until then.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    private WorkItem currentWorkItem;
    private List<String> workItemStatuses;
    /**
     * One rotation/tilt reference shared by both overlay items and by the info window offsets, so
     * markers and their bubbles rotate the same way.
     */
    private final RotationTilt mRotationTilt = new RotationTilt(RotationTilt.RotateReference.MAP, RotationTilt.TiltReference.MAP);

    private Position mMyPosition; // Current Location
    private Position mWorkPosition;// work item location

    /**
     * Last location returned by LocationService; null until the map section has been opened at
     * least once.
     */
    private Location location;
    /**
     * Replaced in setValuesDisplay by the work item's address coordinates; a value of 0.0 is read
     * as "no coordinates" by checkLocation and NavigateToLocation.
     */
    private double lat = 0.0d; // Initial coordinates
    private double lon = 0.0d;
    /**
     * Spinner index of the last status the server accepted (or the starting status); the Cancel
     * button on the failure dialog restores the spinner to it.
     */
    private int jobStatusSelection;

    /**
     * Only configures the action bar's up arrow; views are bound later in onSetControls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            // The back arrow is tinted with the button text colour so it matches the rest of the
            // screen.
            actionbar.setHomeAsUpIndicator(DrawableUtility.getTintedDrawable(getApplicationContext(),
                    R.drawable.ic_action_navigation_arrow_back, R.color.button_text_color));
        }
    }

    /**
     * Binds every view first, because the section toggles, click handlers and setValuesDisplay
     * that follow all read these fields.
     */
    @Override
    protected void onSetControls() {
        mJobInformationMapNavigate = (ImageView) findViewById(R.id.JobInformationMapNavigate);
        mButtonUpdate = (Button) findViewById(R.id.JobInformationUpdateButton);
        mButtonCancel = (Button) findViewById(R.id.JobInformationCancelButton);
        mJobInformationCustomerInfoLayout = (LinearLayout) findViewById(R.id.JobInformationCustomerInfoLayout);
        mCustomerInformationTextView = (TextView) findViewById(R.id.CustomerInformationTextView);
        mJobInformationName = (TextView) findViewById(R.id.JobInformationName);
        mJobInformationTelNo = (TextView) findViewById(R.id.JobInformationTelNo);
        mJobInformationCustomerDescriptionLayout = (LinearLayout) findViewById(R.id.JobInformationCustomerDescriptionLayout);
        mJobInformationDescription = (TextView) findViewById(R.id.JobInformationDescription);
        mJobInformationPreferredTime = (TextView) findViewById(R.id.JobInformationPreferredTime);
        mJobInformationAddressInfoLayout = (LinearLayout) findViewById(R.id.JobInformationAddressInfoLayout);
        mCustomerAddressTextView = (TextView) findViewById(R.id.CustomerAddressTextView);
        mJobInformationAddress = (TextView) findViewById(R.id.JobInformationCustomerAddress);
        mJobInformationSpecialInstructionsLayout = (LinearLayout) findViewById(R.id.JobInformationSpecialInstructionsLayout);
        mJobInformationSpecialInstructionsTextView = (TextView) findViewById(R.id.JobInformationSpecialInstructionsTextView);
        mJobInformationSpecialInstructions = (TextView) findViewById(R.id.JobInformationSpecialInstructions);
        mJobInformationMapInfoLayout = (LinearLayout) findViewById(R.id.JobInformationMapInfoLayout);
        // The map section starts GONE and is made VISIBLE only by the map header click, just
        // before it is expanded.
        mJobInformationMapInfoLayout.setVisibility(View.GONE);
        mJobInformationMapTextView = (TextView) findViewById(R.id.JobInformationMapTextView);
        locationNotification = (TextView) findViewById(R.id.NoLocationTextView);
        mJobInformationJobStatusLayout = (RelativeLayout) findViewById(R.id.JobInformationJobStatusLayout);
        mJobInformationJobStatusTextView = (TextView) findViewById(R.id.JobInformationJobStatusTextView);
        mJobInformationSpinner = (Spinner) findViewById(R.id.JobInformationSpinner);
        mMapView = (MapView) findViewById(R.id.deCartaWorkItemMapView);

        // Ui initialisation
        collapseJobInformationMapInfoLayout();
        // All sections except the map start expanded; the map starts collapsed so no permission
        // request or location lookup happens until the user opens it.
        expandJobInformationSpecialInstructionsLayout();
        expandCustomerAddressContentLayout();
        expandJobInformationContentLayout();
        expandJobInformationJobStatusLayout();

        // handle Ui controls
        SetHandles();

        // display Ui values
        setValuesDisplay();
    }

    /**
     * Calculates the map width from the layout width and the map height from the screen density.
     *
     */
    private void CalculateDP() {
        // Reads the real display density so the fixed 260 dp map height becomes pixels on any
        // screen.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float logicalDensity = metrics.density;
        // Uses the laid-out width of the customer info section minus 90 px, e.g. a 1080 px wide
        // section gives 990.
        mScreenWidth = mJobInformationCustomerInfoLayout.getWidth() - 90;
        // Converts 260 dp to pixels and rounds up, e.g. density 2.625 gives 682.5, so 683.
        mScreenHeight = (int) Math.ceil(260 * logicalDensity);
    }

    /**
     * Displays Work Item info.
     *
     */
    private void setValuesDisplay() {
        // Reads the "workItem" and "workItemStatus" extras; these keys must match what the
        // starting Intent put.
        currentWorkItem = (WorkItem) getIntent().getSerializableExtra("workItem");
        workItemStatuses = getIntent().getStringArrayListExtra("workItemStatus");

        // Spinner positions equal indexes in workItemStatuses, which is what lets
        // jobStatusSelection be restored later.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_detail_item, workItemStatuses);
        dataAdapter.setDropDownViewResource(R.layout.spinner_detail_dropdown_item);

        mJobInformationSpinner.setAdapter(dataAdapter);

        // Selects the entry equal to the item's current status; if several match, the last one
        // wins, and if none match the spinner stays on its first item and jobStatusSelection stays
        // 0.
        for (int i = 0; i < dataAdapter.getCount(); i++) {
            if (dataAdapter.getItem(i).equals(currentWorkItem.getJobStatus())) {
                mJobInformationSpinner.setSelection(i);
                jobStatusSelection = i;
            }
        }
        mJobInformationName.setText(currentWorkItem.getCustomerName());
        mJobInformationTelNo.setText(currentWorkItem.getCustomerContact());
        mJobInformationDescription.setText(currentWorkItem.getDescription().trim());
        // A null special instruction shows the literal text "None" instead of an empty field.
        if (currentWorkItem.getSpecialInstructions() == null)
            mJobInformationSpecialInstructions.setText("None");
        else
            mJobInformationSpecialInstructions.setText(currentWorkItem.getSpecialInstructions());

        // A null street shows a fixed placeholder; the latitude and longitude below are still read
        // from the same address.
        if(currentWorkItem.getAddress().getStreet() != null)
            mJobInformationAddress.setText(currentWorkItem.getAddress().getStreet());
        else
            mJobInformationAddress.setText("No Address Set.");
        // Any exception while parsing or formatting the preferred time is caught here, so the text
        // view keeps whatever it showed before.
        try {
            Calendar cal = Calendar.getInstance();
            // A null preferred time shows the no_time_set string and skips parsing.
            if (currentWorkItem.getPreferredTime() == null) {
                mJobInformationPreferredTime.setText(R.string.no_time_set);
            } else {
                // The stored string is parsed into a Date, placed in the Calendar and formatted
                // back as a friendly date/time text.
                cal.setTime(DateTimeUtility.getDate(currentWorkItem.getPreferredTime()));
                mJobInformationPreferredTime.setText(DateTimeUtility.GetFriendlyDateTimeString(cal.getTime()));
            }
        } catch (Exception ex) {
        }
        // Get work item location coordinates
        lat = currentWorkItem.getAddress().getLatitude();
        lon = currentWorkItem.getAddress().getLongitude();
    }

    /**
     * a common method responsible for handling various events on the job information screen.
     *
     */
    private void SetHandles() {
        // Each section header toggles its own section by checking the section's current
        // visibility, and the expand/collapse methods swap the header's left icon to match.
        mCustomerInformationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mJobInformationCustomerInfoLayout.getVisibility() == View.VISIBLE)
                    collapseJobInformationContentLayout();
                else
                    expandJobInformationContentLayout();
            }
        });

        mCustomerAddressTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mJobInformationAddressInfoLayout.getVisibility() == View.VISIBLE)
                    collapseCustomerAddressContentLayout();
                else
                    expandCustomerAddressContentLayout();
            }
        });

        mJobInformationSpecialInstructionsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mJobInformationSpecialInstructionsLayout.getVisibility() == View.VISIBLE)
                    collapseJobInformationSpecialInstructionsLayout();
                else
                    expandJobInformationSpecialInstructionsLayout();
            }
        });

        mJobInformationMapTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mJobInformationMapInfoLayout.getVisibility() == View.VISIBLE)
                    collapseJobInformationMapInfoLayout();
                else {
                    // Opening the map first recalculates the map size from the current layout
                    // width, then makes the GONE section visible so the expand animation has
                    // something to show.
                    CalculateDP();
                    mJobInformationMapInfoLayout.setVisibility(View.VISIBLE);
                    expandJobInformationMapInfoLayout();
                }
            }
        });

        mJobInformationJobStatusTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mJobInformationJobStatusLayout.getVisibility() == View.VISIBLE)
                    collapseJobInformationJobStatusLayout();
                else
                    expandJobInformationJobStatusLayout();
            }
        });

        mButtonUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Busy state is shown before the request; both presenter callbacks end it with
                // SetFinishProcessing.
                SetBusyProcessing();
                // Sends the spinner's current text as the new status for this work item's id, with
                // the stored API token.
                mJobInformationPresenter.SetWorkItemStatus(SettingsConfiguration.getApiToken(),
                        currentWorkItem.getId(), mJobInformationSpinner.getSelectedItem().toString());
            }
        });

        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel goes through onBackPressed so the map section is cleared the same way as
                // with the system back button.
                onBackPressed();
            }
        });

        mJobInformationMapNavigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the route confirmation dialog for the job coordinates.
                NavigateToLocation();
            }
        });
    }

    /**
     * Expands work item details in expandable layout.
     *
     */
    private void expandJobInformationContentLayout() {
        // The customer header controls two layouts, so both the info and the description sections
        // animate together.
        AnimationUtility.expand(mJobInformationCustomerInfoLayout);
        AnimationUtility.expand(mJobInformationCustomerDescriptionLayout);

        // The collapse icon is shown while the section is open, signalling that a tap will close
        // it.
        mCustomerInformationTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collapse, 0, 0, 0);
    }

    /**
     * Collapses work item details in expandable layout.
     *
     */
    private void collapseJobInformationContentLayout() {
        AnimationUtility.collapse(mJobInformationCustomerInfoLayout);
        AnimationUtility.collapse(mJobInformationCustomerDescriptionLayout);

        mCustomerInformationTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand, 0, 0, 0);
    }

    /**
     * Expands customer address in expandable layout.
     *
     */
    private void expandCustomerAddressContentLayout() {
        // Animates the address section open and sets its header to the collapse icon.
        AnimationUtility.expand(mJobInformationAddressInfoLayout);

        mCustomerAddressTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collapse, 0, 0, 0);
    }

    /**
     * Collapses customer address in expandable layout.
     *
     */
    private void collapseCustomerAddressContentLayout() {
        // Animates the address section closed and sets its header to the expand icon.
        AnimationUtility.collapse(mJobInformationAddressInfoLayout);

        mCustomerAddressTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand, 0, 0, 0);
    }

    /**
     * Expands special instruction in expandable layout.
     *
     */
    private void expandJobInformationSpecialInstructionsLayout() {
        // Animates the special instructions section open and swaps its header icon.
        AnimationUtility.expand(mJobInformationSpecialInstructionsLayout);
        mJobInformationSpecialInstructionsTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collapse, 0, 0, 0);
    }

    /**
     * Collapses special instruction in expandable layout.
     *
     */
    private void collapseJobInformationSpecialInstructionsLayout() {
        // Animates the special instructions section closed and swaps its header icon.
        AnimationUtility.collapse(mJobInformationSpecialInstructionsLayout);
        mJobInformationSpecialInstructionsTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand, 0, 0, 0);
    }

    /**
     * Expands map info in expandable layout.
     *
     */
    private void expandJobInformationMapInfoLayout() {
        // The permission check, and when it is already granted the whole location lookup, runs
        // before this method's own expand animation.
        mapPermissionsMarshMellow();
        AnimationUtility.expand(mJobInformationMapInfoLayout);
        mJobInformationMapTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collapse, 0, 0, 0);
    }

    /**
     * Collapses map info in expandable layout.
     *
     */
    private void collapseJobInformationMapInfoLayout() {
        // Only animates and swaps the icon; the map's overlays and info windows are left as they
        // are.
        AnimationUtility.collapse(mJobInformationMapInfoLayout);
        mJobInformationMapTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand, 0, 0, 0);
    }

    /**
     * Expands job status in expandable layout.
     *
     */
    private void expandJobInformationJobStatusLayout() {
        // Animates the job status section open and swaps its header icon.
        AnimationUtility.expand(mJobInformationJobStatusLayout);
        mJobInformationJobStatusTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collapse, 0, 0, 0);
    }

    /**
     * Collapses job status in expandable layout.
     *
     */
    private void collapseJobInformationJobStatusLayout() {
        // Animates the job status section closed and swaps its header icon.
        AnimationUtility.collapse(mJobInformationJobStatusLayout);
        mJobInformationJobStatusTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand, 0, 0, 0);
    }

    /**
     * Shows the current location and the work item location on the map if location services are enabled.
     *
     */
    public void showMyLocation() {
        // Nothing happens unless the Play Services check passes.
        if (DeviceUtility.checkPlayServices(this)) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Needs both the device location setting and the GPS provider to be on; network-only
            // location falls through to the dialog below.
            if (LocationUtility.isLocationEnabled(this) && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // The fetched location is stored in the field so the Retry path in checkLocation
                // can replace it.
                location = loadLocation();
                checkLocation();
            } else {
                // Both dialog buttons collapse the map section; the positive one also opens the
                // system location settings screen.
                DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        collapseJobInformationMapInfoLayout();
                        Intent myIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(myIntent);
                        dialogInterface.dismiss();
                    }
                };
                DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        collapseJobInformationMapInfoLayout();
                        dialogInterface.dismiss();
                    }
                };

                DialogHelper dialogHelper = new DialogHelper(this,
                        getString(R.string.title_location_disabled),
                        getString(R.string.message_location_disabled));
                dialogHelper.setPositiveText(getString(R.string.action_settings));
                dialogHelper.setPositiveListener(positiveClickListener);
                dialogHelper.setNegativeListener(negativeClickListener);
                dialogHelper.showAlertDialog();
            }
        }
    }

    /**
     * Below API 23 location permission is granted at install time, so the else branch runs there
     * and the map is shown directly.
     */
    public void mapPermissionsMarshMellow() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= 23) {
                String[] permissions = {android.Manifest.permission.ACCESS_FINE_LOCATION};
                // The answer arrives asynchronously in onRequestPermissionsResult; the map section
                // is left expanding meanwhile.
                requestPermissions(permissions, MY_PERMISSIONS_ACCESS_FINE_LOCATION);
            }
        } else {
            showMyLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
        // Re-checks the permission itself rather than reading grantResults; granted continues to
        // showMyLocation, denied collapses the map, and other request codes are ignored.
        switch (requestCode) {
            case (MY_PERMISSIONS_ACCESS_FINE_LOCATION) : {
                if (Build.VERSION.SDK_INT >= 23) {
                    // Handle permission result
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        showMyLocation();
                    } else
                        collapseJobInformationMapInfoLayout();
                    return;
                }
            }
        }
    }

    /**
     * A null location or exactly (0, 0) counts as no fix yet: the map collapses and a dialog
     * offers Retry, which fetches again and re-runs this method, so the user can retry until a fix
     * arrives.
     */
    private void checkLocation() {
        if (location == null || (location.getLatitude() == 0.0 && location.getLongitude() == 0.0)) {
            collapseJobInformationMapInfoLayout();
            DialogHelper dialogHelper = new DialogHelper(this, "Fetching Your Location",
                    "Please wait at least 1 minute to find your current location.\n");
            dialogHelper.setPositiveText(getString(R.string.retry));

            DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    location = loadLocation();
                    dialogInterface.dismiss();
                    checkLocation();
                }
            };

            DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Cancel just closes the dialog; the map section stays collapsed.
                    dialogInterface.dismiss();
                }
            };

            dialogHelper.setPositiveListener(positiveClickListener);
            dialogHelper.setNegativeListener(negativeClickListener);
            dialogHelper.showAlertDialog();

        } else {
            // Coordinates were found!!
            if (lat == 0.0 || lon == 0.0) {
                mMapView.setVisibility(View.GONE);
                locationNotification.setVisibility(View.VISIBLE);
            } else {
                mMapView.changeMapType(MapView.MapType.STREET);// set map style
                // A new list each time, so reopening the map never adds a third or fourth
                // position.
                positions = new ArrayList<Position>();
                // Both positions must be set before updatePosition, which places markers on them.
                mMyPosition = new Position(location.getLatitude(), location.getLongitude());
                mWorkPosition = new Position(lat, lon);

                // add to list
                positions.add(mMyPosition);
                positions.add(mWorkPosition);

                updatePosition();

                try {
                    // Room reserved for info bubbles is taken off the map size before fitting,
                    // e.g. a 990 by 683 map fits the positions into 740 by 283.
                    int bubbleHeight = 400;
                    int bubbleWidth = 250;

                    float zoomLevel = Util.getZoomLevelToFitPositions(mScreenWidth - bubbleWidth, mScreenHeight - bubbleHeight, positions);
                    mMapView.setZoomLevelFloat(zoomLevel);
                    float fZoomLevel = zoomLevel;
                    // Caps the zoom at 16: a computed 17.3 becomes 16 while 12.5 is kept; a NaN
                    // result also fails the comparison and becomes 16.
                    if (!(fZoomLevel < 16f))
                        fZoomLevel = 16;

                    // Centers on the middle of the box around both positions so the device and the
                    // job are equally in view.
                    BoundingBox boundingBox = Util.getBoundingBoxToFitPositions(positions);
                    mMapView.centerOnPosition(boundingBox.getCenterPosition(), fZoomLevel);
                    mMapView.setZoomLevelFloat(fZoomLevel);
                    mMapView.setInfoWindowList(mInfoWindowList);
                } catch (Exception e) {
                    // Any failure in fitting is only logged; the markers already placed stay and
                    // the section still expands below.
                    Log.d(TAG, "showMyLocation: " + e.getMessage());
                }
                // Expands here as well because the no-fix branch collapses the section, so a
                // successful Retry reopens the map.
                AnimationUtility.expand(mJobInformationMapInfoLayout);
                mJobInformationMapTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collapse, 0, 0, 0);
            }
        }
    }

    /**
     * Sets the flag that updatePosition checks, so markers are drawn whenever a location is loaded
     * here.
     */
    private Location loadLocation() {
        SettingsConfiguration.setShowMyLocation(true);
        // Starting the service is asynchronous, so the value returned below is whatever the
        // service already holds; checkLocation treats null as no fix yet.
        startService(new Intent(this, LocationService.class));
        return LocationService.getLocation();
    }

    /**
     * Builds a bubble for one marker and adds it to mInfoWindowList; if the map library throws
     * APIException the window is not added.
     */
    public void setMarkerOnPosition(String msg, OverlayItem overlayItem) {
        try {
            InfoWindow mInfoWindow = new InfoWindow();
            mInfoWindow.setPosition(overlayItem.getPosition());
            mInfoWindow.setMessage(msg);
            mInfoWindow.setTriangleBottom(true);
            XYInteger size = overlayItem.getIcon().getSize();
            // Lifts the bubble by 80% of the icon height, e.g. a 64 px icon gives round(51.2) =
            // 51.
            mInfoWindow.setOffset(new XYFloat(0, Math.round(size.y * 0.8)), mRotationTilt);
            mInfoWindow.setVisible(true);
            mInfoWindow.setAssociatedOverlayItem(overlayItem);
            // Add all info window objects
            mInfoWindowList.add(mInfoWindow);
        } catch (APIException e) {

        }
    }

    /**
     * Deletes any earlier "MY_LOCATION" overlay and clears the info windows first, so repeated map
     * openings replace the two markers instead of stacking them.
     */
    private void updatePosition() {
        if (SettingsConfiguration.getShowMyLocation()) {
            try {
                mMapView.deleteOverlaysByName("MY_LOCATION");
                mInfoWindowList.clear();
                ItemizedOverlay myLocationOverlay = new ItemizedOverlay("MY_LOCATION");
                mMapView.addOverlay(myLocationOverlay);

                BitmapFactory.Options ops = new BitmapFactory.Options();
                // Decodes at the bitmap's own pixel size without density scaling, so icon size and
                // anchor are in raw bitmap pixels.
                ops.inScaled = false;
                Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.trip_start, ops);
                // Anchor at the horizontal center and height/1.3 down, e.g. a 48 by 48 bitmap
                // gives (24, 37) since 48 / 1.3 = 36.9.
                Icon icon = new Icon(b, new XYInteger(b.getWidth(), b.getHeight()),
                        new XYInteger(b.getWidth() / 2, (int) Math.round(b.getHeight() / 1.3)));
                // The item's message, "My Location", is reused as the bubble text through
                // getMessage below.
                OverlayItem overlayItem = new OverlayItem(mMyPosition, icon, "My Location", mRotationTilt);
                myLocationOverlay.addOverlayItem(overlayItem);

                // Attach an info window to the marker
                setMarkerOnPosition(overlayItem.getMessage(), overlayItem);
                // The map is refreshed after each marker is added.
                mMapView.refreshMap();

                // Same decode options and anchor rule as the start icon, so both markers line up
                // the same way.
                Bitmap b2 = BitmapFactory.decodeResource(getResources(), R.drawable.trip_stop, ops);
                Icon iconDestination = new Icon(b2, new XYInteger(b2.getWidth(), b2.getHeight()),
                        new XYInteger(b2.getWidth() / 2, (int) Math.round(b2.getHeight() / 1.3)));
                OverlayItem overlayItemDest = new OverlayItem(mWorkPosition, iconDestination, "Job Location", mRotationTilt);
                myLocationOverlay.addOverlayItem(overlayItemDest);

                // Attach an info window to the marker
                setMarkerOnPosition(overlayItemDest.getMessage(), overlayItemDest);
                // Second refresh so the job marker and its bubble are drawn too.
                mMapView.refreshMap();
            } catch (APIException e) {
                if (DebugConstants.showLogMessages) Log.e(TAG, e.getMessage());
            }
        } else {
            // Flag off: removes the marker overlay and redraws without it.
            mMapView.deleteOverlaysByName("MY_LOCATION");
            mMapView.refreshMap();
        }
    }

    /**
     * Shows a confirm dialog whose Proceed button hands the job coordinates to any app that
     * handles geo: URIs; with no coordinates the same dialog becomes a one-button notice.
     */
    private void NavigateToLocation() {
        DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // %s formats each double with toString, e.g. lat -26.2041 and lon 28.0473 give
                // "geo:0,0?q=-26.2041,28.0473(Work Item Location)", a query with a label.
                String uri = String.format(Locale.ENGLISH, "geo:0,0?q=%s,%s(Work Item Location)", lat, lon);
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                startActivity(intent);
                dialogInterface.dismiss();
            }
        };

        DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };

        DialogHelper dialogHelper = new DialogHelper(this,
                getString(R.string.title_confirm_route_to_location),
                getString(R.string.message_route_to_location),
                getString(R.string.proceed),
                getString(R.string.cancel),
                positiveClickListener,
                negativeClickListener,
                R.style.DialogStyleCenter,
                0);

        // Only when both coordinates are 0.0 is the dialog rewritten: no negative button, OK just
        // dismisses, and the title and message say navigation is unavailable.
        if (lat == 0.0 && lon == 0.0) {
            dialogHelper.setNegativeText("");
            dialogHelper.setNegativeListener(null);
            DialogInterface.OnClickListener positiveClickListener1 = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            };
            dialogHelper.setPositiveListener(positiveClickListener1);
            dialogHelper.setPositiveText(getString(R.string.ok));
            dialogHelper.setTitle(getString(R.string.nav_unavailable));
            dialogHelper.setMessage(getString(R.string.no_coordinates));
        }
        dialogHelper.showAlertDialog();
    }

    @Override
    public void onBackPressed() {
        // Empties the map section's child views before the normal back handling finishes the
        // activity.
        mJobInformationMapInfoLayout.removeAllViews();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home clears the map section the same way, finishes with the exit transition on API 21
        // and above or a plain finish below, then still returns the superclass result.
        switch (item.getItemId()) {
            case android.R.id.home:
                mJobInformationMapInfoLayout.removeAllViews();
                if (Build.VERSION.SDK_INT >= 21)
                    finishAfterTransition();
                else
                    finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void SetWorkItemStatusSuccessful() {
        // On success the spinner's position becomes the new confirmed status that the failure
        // dialog restores to.
        SetFinishProcessing();
        jobStatusSelection = mJobInformationSpinner.getSelectedItemPosition();
        // Choosing "InProgress" leads straight into the navigation prompt, since the job is being
        // started.
        if (mJobInformationSpinner.getSelectedItem().toString().equals("InProgress")) {
            NavigateToLocation();
        }
    }

    @Override
    public void SetWorkItemStatusUnSuccessful(String message, int statusCode) {
        // Failure shows a retry dialog: Retry sends the spinner's current status again, and Cancel
        // puts the spinner back on the last confirmed status.
        SetFinishProcessing();
        DialogHelper dialogHelper = new DialogHelper(this,
                getString(R.string.title_network_error),
                getString(R.string.message_failed_update_job_status));
        dialogHelper.setPositiveText(getString(R.string.retry));

        DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mJobInformationPresenter.SetWorkItemStatus(SettingsConfiguration.getApiToken(),
                        currentWorkItem.getId(), mJobInformationSpinner.getSelectedItem().toString());
                dialogInterface.dismiss();
            }
        };

        DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                mJobInformationSpinner.setSelection(jobStatusSelection);
            }
        };

        dialogHelper.setPositiveListener(positiveClickListener);
        dialogHelper.setNegativeListener(negativeClickListener);

        // HTTP 408 (Request Timeout) only changes the title; the failure message stays the same.
        if (statusCode == 408)
            dialogHelper.setTitle(getString(R.string.title_timeout_error));
        dialogHelper.showAlertDialog();
    }

    @Override
    public int getLayoutId() {
        // Supplies this screen's layout; every id bound in onSetControls must exist in it.
        return R.layout.activity_job_information;
    }

    @Override
    protected void onSetPresenters() {
        // The presenter is given this activity as its view and must exist before the Update button
        // or the Retry button calls it.
        mJobInformationPresenter = new JobInformationPresenter(this);
    }
}
