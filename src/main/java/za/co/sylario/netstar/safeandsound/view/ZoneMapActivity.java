/*
 * Lets the user create or edit a geographic zone on a Mapbox map, then sends it through the zone
 * presenter as a Geozone whose shape is stored as WKT text. init reads the launch intent's action
 * and zone into static fields and starts the asynchronous map load. Once the map is ready, tile
 * sources, listeners and icons are set up, and for an edit the stored zone is parsed and drawn. A
 * long press sets the circle centre and the seek bar sets its radius; each redraw also recomputes
 * the compass points in mCirclePositions, which submitZoneInfo saves. Fields such as mTempLatLng,
 * mTempRadius, mTempPolygon and mTempMarker carry the shape between handlers, most map calls
 * assume the ready callback has set mMapboxMap, and save results and location updates come back
 * through presenter callbacks and EventBus events.
 */
package za.co.sylario.netstar.safeandsound.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.PolygonOptions;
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
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import za.co.sylario.netstar.safeandsound.MainActivity;
import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.CheckConnectivity;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.MapConstants;
import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.decarta.CONFIG;
import za.co.sylario.netstar.safeandsound.decarta.exception.APIException;
import za.co.sylario.netstar.safeandsound.decarta.location.Position;
import za.co.sylario.netstar.safeandsound.decarta.map.ItemizedOverlay;
import za.co.sylario.netstar.safeandsound.decarta.map.RotationTilt;
import za.co.sylario.netstar.safeandsound.decarta.scale.Length;
import za.co.sylario.netstar.safeandsound.decarta.util.Util;
import za.co.sylario.netstar.safeandsound.model.ConfigurationSettings;
import za.co.sylario.netstar.safeandsound.model.Events;
import za.co.sylario.netstar.safeandsound.model.Geozone;
import za.co.sylario.netstar.safeandsound.model.Subscriber;
import za.co.sylario.netstar.safeandsound.presenter.MainPresenter;
import za.co.sylario.netstar.safeandsound.presenter.ZoneMapPresenter;
import za.co.sylario.netstar.safeandsound.presenterInterface.IZoneMapPresenter;
import za.co.sylario.netstar.safeandsound.services.LocationService;
import za.co.sylario.netstar.safeandsound.utility.AnimationUtility;
import za.co.sylario.netstar.safeandsound.utility.DeviceUtility;
import za.co.sylario.netstar.safeandsound.utility.DrawableUtility;
import za.co.sylario.netstar.safeandsound.utility.LocationUtility;
import za.co.sylario.netstar.safeandsound.utility.MeasurementSystemUtility;
import za.co.sylario.netstar.safeandsound.utility.PositionUtility;
import za.co.sylario.netstar.safeandsound.viewInterface.IMainView;
import za.co.sylario.netstar.safeandsound.viewInterface.IZoneMapView;

/**
 * The presenter reports save outcomes back through the IZoneMapView methods. The static fields
 * below outlive a single instance, so the action type, current shape and position lists carry over
 * to the next launch in the same process unless init or clearShapeValues resets them.
 */
@SuppressWarnings("Convert2Lambda")
public class ZoneMapActivity extends BaseActivity implements IZoneMapView {

    private static final String TAG = ZoneMapActivity.class.getSimpleName();
    /**
     * Zone size limits in metres. init derives the seek bar's default, minimum and maximum from
     * them, multiplying by 3.28 when the distance unit is feet.
     */
    private static final int mDefaultSizeMetres = 100;
    private static final int mMinSizeMetres = 1;
    private static final int mMaxSizeMetres = 1000;
    /**
     * Selects which branch of submitZoneInfo builds the WKT. The shown code sets it to "circle" in
     * changeToCircleShape and to "polygon" when a non-circle zone is loaded for editing.
     */
    private static String ZONE_CURRENT_SHAPE = "circle";
    /**
     * init replaces this with the intent's "ACTION" extra; the code compares it with "CREATE" and
     * "EDIT".
     */
    private static String ZONE_ACTION_TYPE = "CREATE";
    /**
     * init replaces this with the map_background colour resource; generatePerimeter and
     * DrawMapboxPolygone use it as the polygon fill.
     */
    private static int PRIMARY_FILL_COLOUR = Math.round(Long.parseLong("00275D", 16) / 255.0F);
    /**
     * Initial capacity of mPolygonPositions; the list can still grow past it.
     */
    private static int mPolygonMaxSize = 10;
    /**
     * Seek bar values in the current distance unit, recomputed by init. With feet selected they
     * become 328 (default), 3 (minimum) and 3280 (maximum); with metres they stay 100, 1 and 1000.
     */
    private static int mDefaultSeekbarProgress = mDefaultSizeMetres;
    private static int mMinSeekbarProgress = mMinSizeMetres;
    private static int mMaxSeekbarProgress = mMaxSizeMetres;
    /**
     * After calculateCircle, mCirclePositions holds five points in the order south, east, north,
     * west, south, so the ring is closed. mPolygonPositions holds the vertices of a stored
     * non-circle zone.
     */
    private static ArrayList<Position> mPolygonPositions = new ArrayList<>(mPolygonMaxSize);
    private static ArrayList<Position> mRectanglePositions = new ArrayList<>(5);
    private static ArrayList<Position> mCirclePositions = new ArrayList<>(4);
    /**
     * False selects PositionUtility for the bearing and distance maths; true selects the spherical
     * formulas in this class.
     */
    private static boolean mUseHaversine = false;
    /**
     * The zone being edited, as passed in the intent, or a new Geozone when the action is CREATE.
     */
    private static Geozone mCurrentGeoZone;
    IZoneMapPresenter mZoneMapPresenter = null;
    za.co.sylario.netstar.safeandsound.decarta.map.MapView mZoneMapView;
    TextView mZoneSeekBar1ValueTextView;
    TextView mZoneSeekBar1LabelTextView;
    TextView mZoneUsageTextView;
    RelativeLayout mZoneSeekBar1RelativeLayout;
    LinearLayout mZoneSettingsLinearLayout;
    LinearLayout mZoneShapeLinearLayout;
    ImageButton mSettingsOpenButton;
    ImageButton mSettingsCloseButton;
    EditText mZoneNameEditText;
    Button mUpdateZoneButton;
    Button mClearZoneButton;
    /**
     * Last known device position, written by zoomToMyLocation, showMyLocation and the location
     * event. UpdateMyLocationMarker reads it and needs it to be non-null.
     */
    private Position mMyPosition;
    /**
     * Screen size in pixels from setScreenDimensions, passed to the Util helpers in
     * zoomToPositions.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Current radius in seek bar units; init sets its unit of measure from the chosen distance
     * unit.
     */
    private Length mCircleRadius = new Length(0.0, Length.UOM.M);
    private Length mCirclePointRadius = new Length(5.0, Length.UOM.M);
    SeekBar mZoneSeekBar1;
    /**
     * Set when the seek bar leaves its default or the map is long-pressed; while it is true, Clear
     * asks for confirmation first.
     */
    private boolean mShapeEdited = false;
    /**
     * False for a loaded non-circle zone, which also disables the Clear button.
     */
    private boolean mEditingEnabled = true;

    final RotationTilt mRotationTilt = new RotationTilt(
            RotationTilt.RotateReference.MAP, RotationTilt.TiltReference.MAP);

    /**
     * Registers with the default EventBus so the two onEventMainThread handlers receive location
     * and GPS status events.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus
        EventBus.getDefault().register(this);
    }

    /**
     * Hides the soft keyboard using the window token of the given field.
     */
    private void hideSoftKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public MapConstants mapConfigurations;

    /**
     * Stays null until onMapReady. Almost every map helper below reads this field rather than its
     * parameter, so they must only run after the ready callback.
     */
    private MapView mMapView;
    private MapboxMap mMapboxMap;

    /**
     * Centre of the circle being drawn, set by a long press or by loading a stored circle; the
     * seek bar redraw and ResizePolygon read it.
     */
    public LatLng mTempLatLng;
    /**
     * Polygon currently shown for the zone; null means no shape is drawn. Removing the polygon
     * from the map does not clear this field.
     */
    public Polygon mTempPolygon;
    /**
     * Centre marker of the zone; submitZoneInfo reads its position when saving a circle.
     */
    public Marker mTempMarker;

    public Icon mZoneIcon;
    public Icon mMyLocationIcon;
    public Marker mMyLocationMarker;

    /**
     * Circle radius in seek bar units. 0 means not yet chosen, and DrawPolygon then falls back to
     * the default.
     */
    public int mTempRadius = 0;

    /**
     * isEdit becomes true once a stored circle is drawn, and isEditPolygone once a stored
     * non-circle zone is drawn. Either flag stops setEditValues from drawing the stored zone
     * again, and isEditPolygone also stops long presses from moving the shape.
     */
    public boolean isEdit = false;
    public boolean isEditPolygone = false;

    /**
     * Loads the map asynchronously. All work that needs mMapboxMap happens inside the ready
     * callback, which catches and logs its own exceptions.
     */
    public void InitialiseMapBox() {

        try {
            mMapView = (MapView) findViewById(R.id.ZoneMapView);

            mMapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(MapboxMap mapboxMap) {
                    try {
                        // Map is set up and the style has loaded. Now you can add data or make other map adjustments
                        mMapboxMap = mapboxMap;

                        // Sources must be registered before changeToStreetMap adds a layer that
                        // refers to "street-source".
                        addTileSources();

                        // check if temp marker exists
                        if (mTempMarker == null) {
                            // Used only when no centre marker exists yet; otherwise the block
                            // further down centres on the marker.
                            SetMapDefaultZoom();
                        }

                        ModifyMapBoxUISettings();
                        // Listeners are installed before setEditValues runs, so the setProgress
                        // call in drawGeoZoneOnMap already reaches the seek bar listener.
                        SetMapBoxListeners(mMapboxMap);
                        // Icons must exist before setEditValues or zoomToMyLocation add markers,
                        // because those use mZoneIcon and mMyLocationIcon.
                        SetMarkerIcons();

                        // trigger layer changed
                        changeToStreetMap();

                        hideSoftKeyboard( mZoneNameEditText );

                        // EDIT draws the stored zone. Any other action clears the name and, for
                        // CREATE, centres on the device location.
                        if ( ZONE_ACTION_TYPE.equals( "EDIT" ) ) {
                            setEditValues();
                        } else {
                            mEditingEnabled = true;
                            // Clear old zone name
                            mZoneNameEditText.setText("");
                            zoomToMyLocation(ZONE_ACTION_TYPE.equals("CREATE"));
                        }

                        // mTempMarker stays set even after its marker is taken off the map, as in
                        // the non-circle branch of drawGeoZoneOnMap, so this still centres on the
                        // zone at zoom 16.
                        if ( mTempMarker != null ) {
                            LatLng position = new LatLng(mTempMarker.getPosition().getLatitude(), mTempMarker.getPosition().getLongitude());
                            ZoomToMarker( position );
                        }
                    }
                    catch (Exception ex) {
                        Log.e(TAG, "APIException:", ex);
                    }
                }
            });
        }
        catch (Exception ex) {
            // Reached only if finding the view or requesting the map fails; errors inside the
            // callback are logged instead.
            Toast.makeText(ZoneMapActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Installs the long-press and seek bar listeners; both handlers also use the mMapboxMap field.
     */
    public void SetMapBoxListeners(MapboxMap mapboxMap) {
        OnMapClickListener(mapboxMap);

        OnSeekBarChange(mapboxMap);
    }

    /**
     * A marker tap removes the centre marker only while no polygon is drawn. Returning true marks
     * the tap as handled, so the map does not apply its default marker behaviour.
     */
    public void OnMarkerListener(final MapboxMap mapboxMap ) {
        mMapboxMap.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(@NonNull Marker marker) {

                if (mTempPolygon == null ) {
                    mapboxMap.removeMarker(mTempMarker);
                }

                return true;
            }
        });

    }

    /**
     * Each progress change clamps the value to the minimum and updates the value label. For a
     * circle it also redraws the ring around mTempLatLng at the new radius.
     */
    public void OnSeekBarChange(final MapboxMap mapboxMap) {
        // Zone 1 Seek bar change event
        mZoneSeekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {

                //Ensure min seekbar progress
                if (progressValue < mMinSeekbarProgress ) {

                    // setProgress runs this listener again with the clamped value, which then
                    // passes the check. Example: progress 0 with a minimum of 1 becomes 1.
                    seekBar.setProgress( mMinSeekbarProgress );
                    progressValue = mMinSeekbarProgress;

                }

                // Example: with a default of 100, dragging to 150 marks the shape edited and
                // enables Save. Programmatic resets to the default leave both unchanged.
                if (progressValue != mDefaultSeekbarProgress) {

                    mShapeEdited = true;

                    mUpdateZoneButton.setEnabled(true);
                    mZoneSeekBar1.setEnabled(true);
                }

                progress = progressValue;
                mZoneSeekBar1ValueTextView.setText(String.valueOf(progress) + " " + MeasurementSystemUtility.getMeasurementSystemDistanceUnitLow(getSafeAndSoundApplication()));

                if (ZONE_CURRENT_SHAPE.equals("circle")) {

                    // Stored in seek bar units; generatePerimeter and calculateCircle convert it
                    // to metres.
                    mCircleRadius.setDistance(progress);

                    // Draw a circle when first positioned on the map
                    if ( mTempPolygon==null ) {
                        // On the first change after a long press, DrawPolygon sets mTempPolygon,
                        // so the next block at once removes that ring and redraws it at the
                        // current radius. A long press alone draws nothing until the seek bar
                        // moves.
                        DrawPolygon(mMapboxMap, mTempLatLng);

                    }

                    // Update the current circle
                    if (mTempPolygon != null) {

                        // The old ring must come off first, or every step would leave another ring
                        // on the map.
                        InitializePolygon(mMapboxMap);

                        // If exists then remap radius
                        ResizePolygon((int) mCircleRadius.getDistance());

                        // Kept so that a later long press redraws the circle at this radius.
                        mTempRadius = progress;
                    }

                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                // called when the user first touches the SeekBar
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // called after the user finishes moving the SeekBar
            }
        });
    }

    /**
     * A tap does nothing; a long press places or moves the circle centre.
     */
    public void OnMapClickListener(final MapboxMap mapboxMap) {
        mapboxMap.setOnMapClickListener(new MapboxMap.OnMapClickListener() {
            @Override
            public void onMapClick(@NonNull LatLng point) {

            }
        });

        mapboxMap.setOnMapLongClickListener(new MapboxMap.OnMapLongClickListener() {

            @SuppressWarnings("UnusedAssignment")
            @Override
            public void onMapLongClick(@NonNull LatLng point) {

                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrate for 150 milliseconds
                v.vibrate(150);

                LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());

                // If polygone exists then edit otherwise draw and clear marker
                if (mTempPolygon != null) {

                    if (!isEditPolygone)
                    {
                        InitializePolygon(mapboxMap);
                        DrawPolygon(mapboxMap, latLng);
                        // remove marker
                        RemovePolygonMarker();
                    }

                } else {
                    // Polygon doesn't exist yet
                    // Remove old polygone shape
                    InitializePolygon(mapboxMap);
                }

                // Enable the seekbar in order to set the radius
                mZoneSeekBar1.setEnabled(true);

                // Must be set before the seek bar is used, because its redraw centres the ring on
                // this value.
                mTempLatLng = latLng;

                // Add the centre marker unless an existing polygon is being edited
                if ( !isEdit ) {

                    // New shapes and edited circles get a centre marker here; a stored polygon
                    // under edit gets none.
                    AddEditZoneMarker(mTempLatLng);

                } else {

                    if (!isEditPolygone) {
                        AddEditZoneMarker(mTempLatLng);
                    }

                }

                // Makes Clear ask for confirmation.
                mShapeEdited = true;

            }
        });

    }

    /**
     * Takes the marker off the map but leaves mTempMarker pointing at it; clearShapeValues nulls
     * the field afterwards.
     */
    public void RemovePolygonMarker() {
        if (mTempMarker != null ) {
            mMapboxMap.removeMarker(mTempMarker);
        }
    }

    /**
     * Tapping the polygon removes it and its centre marker from the map, though both fields keep
     * their references.
     */
    public void OnPolygonListener(final MapboxMap mapboxMap) {
        mapboxMap.setOnPolygonClickListener(new MapboxMap.OnPolygonClickListener() {
            @Override
            public void onPolygonClick(@NonNull Polygon polygon) {
                InitializePolygon(mMapboxMap);
                RemovePolygonMarker();
            }
        });
    }
    /**
     * Removes the current polygon from the map when one is set. mTempPolygon is not cleared, so a
     * draw method or clearShapeValues must replace it.
     */
    public void InitializePolygon(MapboxMap mapboxMap) {

        if (mTempPolygon != null)
        {
            mMapboxMap.removePolygon(mTempPolygon);
        }

    }

    /**
     * Adds a centre marker with the zone icon and records it in mTempMarker. Any earlier marker
     * stays on the map unless the caller removed it first.
     */
    public void AddEditZoneMarker(LatLng latLng) {

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.setIcon(mZoneIcon);
        markerOptions.position(latLng);

        Marker marker = mMapboxMap.addMarker(markerOptions);
        mTempMarker = marker;

    }

    /**
     * Draws a 200-sided ring around latLng. Example: with mTempRadius 0 and metres selected, the
     * radius first becomes 100, so the ring lies about 100 m from the centre. generatePerimeter
     * also refreshes mCirclePositions.
     */
    public void DrawPolygon(MapboxMap mapboxMap, LatLng latLng) {

        if (mTempRadius <= 0) {
            mTempRadius = mDefaultSeekbarProgress;
        }

        mTempPolygon = null;

        Polygon polygon = mapboxMap.addPolygon( generatePerimeter(new LatLng(latLng.getLatitude(), latLng.getLongitude()), mTempRadius, 200) );

        mTempPolygon = polygon;

    }

    /**
     * Works like DrawPolygon without the default fallback. It is used when loading a stored
     * circle, after mTempRadius has been set from the WKT.
     */
    public void EditCircle(MapboxMap mapboxMap, LatLng latLng) {

        mTempPolygon = null;

        Polygon polygon = mapboxMap.addPolygon( generatePerimeter( new LatLng( latLng.getLatitude(), latLng.getLongitude() ), mTempRadius, 200) );

        mTempPolygon = polygon;

    }

    /**
     * Draws the given vertices as one polygon with the shared fill at 40% opacity. Unlike the
     * circle methods, it does not update mCirclePositions.
     */
    public void DrawMapboxPolygone(MapboxMap mapboxMap, ArrayList<Position> polygonePositions) {

        List<LatLng> latLngs = new ArrayList<>();

        for (Position p : polygonePositions){
            latLngs.add(new LatLng(p.getLat(), p.getLon()));
        }

        Polygon polygon = mapboxMap.addPolygon( new PolygonOptions()
                .addAll(latLngs)
                .fillColor(PRIMARY_FILL_COLOUR)
                .alpha( 0.4f ));

        mTempPolygon = polygon;

    }

    /**
     * Returns the options for a ring of numberOfSides vertices for display and, as a side effect,
     * recomputes the compass points in mCirclePositions that submitZoneInfo saves. Vertex i sits
     * at i × slice counter-clockwise from east: with 200 sides, vertex 0 is due east and vertex 50
     * is due north.
     */
    private PolygonOptions generatePerimeter( LatLng centerCoordinates, double radius, int numberOfSides ) {

        List<LatLng> positions = new ArrayList<>();

        // Offsets are in degrees: the radius is divided by 100000 per degree, and the longitude
        // offset is widened by 1/cos(latitude) so the ring keeps its east-west width away from the
        // equator. Example: radius 100 at latitude 0 gives distanceY = 0.001 and distanceX =
        // 0.001. At latitude 60, cos is 0.5, so distanceX = 0.002.
        // The radius arrives in seek bar units and is turned into metres first.
        double radiusInMetres = seekBarUnitsToMetres(radius);
        double distanceX = radiusInMetres / ( 100000 * Math.cos( centerCoordinates.getLatitude() * Math.PI / 180 ) );
        double distanceY = radiusInMetres / 100000;

        // For 200 sides this is 2π / 200 ≈ 0.0314 rad, or 1.8° between vertices.
        double slice = (2 * Math.PI) / (double) numberOfSides;

        for (int i = 0; i < numberOfSides; i++) {
            double theta = (double) i * slice;

            double x = distanceX * (Math.cos(theta));
            double y = distanceY * (Math.sin(theta));

            // y shifts the latitude and x the longitude; the first vertex is not repeated at the
            // end.
            LatLng position = new LatLng( (centerCoordinates.getLatitude() + y), (centerCoordinates.getLongitude() + x) );

            positions.add(position);
        }

        Position centerPoistion = new Position(centerCoordinates.getLatitude(), centerCoordinates.getLongitude());
        // Passed the radius still in seek bar units, because calculateCircle converts it itself.
        calculateCircle(centerPoistion, radius);

        return new PolygonOptions()
                .addAll( positions )
                .fillColor(PRIMARY_FILL_COLOUR)
                .alpha( 0.4f );

    }

    /**
     * Adds a ring of the given radius around mTempLatLng. The caller must remove the previous
     * polygon first, as the seek bar listener does.
     */
    public void ResizePolygon(int radius) {

        Polygon polygon = mMapboxMap.addPolygon( generatePerimeter( new LatLng( mTempLatLng.getLatitude(), mTempLatLng.getLongitude() ), radius, 200 ) );

        mTempPolygon = polygon;

    }

    /**
     * Centres the camera on the default coordinates and zoom from MapConstants, each converted
     * with longValue.
     */
    public void SetMapDefaultZoom() {
        mMapboxMap.setCameraPosition(new CameraPosition.Builder()
                .target(new LatLng( MapConstants.DEFAULT_LATITUDE.longValue(), MapConstants.DEFAULT_LONGITUDE.longValue() ))
                .zoom( MapConstants.DEFAULT_MAP_ZOOM.longValue() )
                .build());
    }

    /**
     * Both icons must exist before AddEditZoneMarker or UpdateMyLocationMarker add markers.
     */
    public void SetMarkerIcons() {
        this.mZoneIcon = InitializeIcon(R.drawable.map_zone_centre);
        this.mMyLocationIcon = InitializeIcon(R.drawable.ic_my_location);
    }

    /**
     * Decodes the drawable resource into a bitmap, copies it and wraps the copy as a Mapbox Icon.
     */
    public Icon InitializeIcon(int imageId ) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = true;

        Bitmap tempBitMap = BitmapFactory.decodeResource(getResources(), imageId );
        Bitmap resizedBitmap = Bitmap.createBitmap(tempBitMap);

        IconFactory iconFactory = IconFactory.getInstance(ZoneMapActivity.this);

        return iconFactory.fromBitmap( resizedBitmap );
    }


    /**
     * Hides the logo and attribution and keeps the map unrotated and untilted. It also allows
     * several info windows at once and keeps markers selected when the map is tapped.
     */
    public void ModifyMapBoxUISettings() {
        mMapboxMap.getUiSettings().setLogoEnabled( false );
        mMapboxMap.getUiSettings().setAttributionEnabled( false );
        mMapboxMap.setAllowConcurrentMultipleOpenInfoWindows( true );
        mMapboxMap.getUiSettings().setRotateGesturesEnabled( false );
        mMapboxMap.getUiSettings().setDeselectMarkersOnTap( false );
        mMapboxMap.getUiSettings().setTiltGesturesEnabled( false );
    }

    ////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the map menu, whose map type and my-location actions are handled in
        // onOptionsItemSelected.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_map, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Uses reflection on MenuBuilder to call setOptionalIconsVisible(true), so icons show in the
     * overflow menu. A missing method is only logged; any other reflection failure is rethrown as
     * a RuntimeException.
     */
    @SuppressWarnings("Convert2Lambda")
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if ( menu != null && menu.getClass().getSimpleName().equals("MenuBuilder")) {

            try {
                Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                m.setAccessible(true);
                m.invoke(menu, true);
            } catch (NoSuchMethodException e) {
                if ( DebugConstants.showLogMessages ) Log.e(TAG, "onMenuOpened", e);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Each handled item switches base layers or shows the device location, then calls
     * setEditValues; unknown ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // finishAfterTransition exists from API 21; older devices finish directly.
                if (android.os.Build.VERSION.SDK_INT >= 21)
                {
                    finishAfterTransition();
                } else {
                    finish();
                }
                // Every handled item re-runs setEditValues. It draws the stored zone only until
                // that zone has been drawn once, so the user's unsaved changes stay.
                setEditValues();
                break;

            case R.id.action_hybrid_map:
                changeToHybridMap();
                setEditValues();
                break;

            case R.id.action_my_location:
                showMyLocation();
                setEditValues();
                break;

            case R.id.action_satellite_map:
                changeToSatelliteMap();
                setEditValues();
                break;

            case R.id.action_street_map:
                changeToStreetMap();
                setEditValues();
                break;

            case R.id.action_traffic_map:
                changeToTrafficMap();
                setEditValues();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_zone_map;
    }

    /**
     * The presenter gets this view so it can call AddUpdateGeoZoneSuccessful or
     * AddUpdateGeoZoneUnsuccessful.
     */
    @Override
    protected void onSetPresenters() {
        this.mZoneMapPresenter = new ZoneMapPresenter(this);
    }

    /**
     * init runs first so that the action type from this launch's intent and the unit-based seek
     * bar limits are known before isCreate and the seek bar are set up.
     */
    @Override
    protected void onSetControls() {

        init();

        mZoneNameEditText = (EditText) findViewById(R.id.ZoneNameEditText);

        mClearZoneButton = (Button) findViewById(R.id.ClearZoneButton);
        mUpdateZoneButton = (Button) findViewById(R.id.UpdateZoneButton);

        mSettingsOpenButton = (ImageButton) findViewById(R.id.SettingsOpenButton);
        mSettingsCloseButton = (ImageButton) findViewById(R.id.SettingsCloseButton);
        mZoneShapeLinearLayout = (LinearLayout) findViewById(R.id.ZoneShapeLinearLayout);
        mZoneSettingsLinearLayout = (LinearLayout) findViewById(R.id.ZoneSettingsLinearLayout);
        mZoneSeekBar1RelativeLayout = (RelativeLayout) findViewById(R.id.ZoneSeekBar1RelativeLayout);
        mZoneSeekBar1LabelTextView = (TextView) findViewById(R.id.ZoneSeekBar1LabelTextView);
        mZoneSeekBar1ValueTextView = (TextView) findViewById(R.id.ZoneSeekBar1ValueTextView);
        mZoneUsageTextView = (TextView) findViewById(R.id.ZoneUsageTextView);

        // Zone options
        mZoneSeekBar1 = (SeekBar) findViewById(R.id.ZoneSeekBar1);
        // The seek bar starts disabled; a long press or a loaded circle enables it.
        mZoneSeekBar1.setMax(mDefaultSeekbarProgress);
        mZoneSeekBar1.setEnabled(false);

        boolean isCreate = ZONE_ACTION_TYPE.equals("CREATE");

        int updateTextId = isCreate ? R.string.save_zone : R.string.update;
        mUpdateZoneButton.setText(updateTextId);

        //Set the default shape - circle for new zones
        if (isCreate) {
            // For EDIT, setEditValues chooses the shape later, once the map is ready.
            changeToCircleShape();
        }

        // Before the map is ready this only records mMyPosition, because zooming needs mMapboxMap.
        zoomToMyLocation(isCreate);
    }

    /**
     * Clears every shape, then sets up the circle controls: usage text, radius label, seek bar
     * range and default value, and a value label showing that default with its unit.
     */
    @SuppressWarnings("SameParameterValue")
    private void changeToCircleShape() {

        clearShapeValues();

        ZONE_CURRENT_SHAPE = "circle";
        mZoneUsageTextView.setText(R.string.zone_circle_usage);
        mZoneSeekBar1RelativeLayout.setVisibility(View.VISIBLE);
        mZoneSeekBar1LabelTextView.setText(R.string.radius);

        // Set max progress value
        mZoneSeekBar1.setMax(mMaxSeekbarProgress);

        // Set default progress value
        mZoneSeekBar1.setProgress(mDefaultSeekbarProgress);

        // Display the value of the seekbar
        mZoneSeekBar1ValueTextView.setText(String.valueOf(mZoneSeekBar1.getProgress()) + " " + MeasurementSystemUtility.getMeasurementSystemDistanceUnitLow(getSafeAndSoundApplication()));
    }

    /**
     * Starts the map load, sets the unit-dependent limits, reads the intent and configures the
     * action bar. The intent is read here, so nothing may rely on ZONE_ACTION_TYPE for this launch
     * before init returns.
     */
    private void init() {

        InitialiseMapBox();

        int color = ContextCompat.getColor(ZoneMapActivity.this, R.color.map_background);
        // Polygons drawn later use this colour as their fill.
        PRIMARY_FILL_COLOUR = Math.round( color / 1.0f );

        // Set default seekbar values for measurement system
        mDefaultSeekbarProgress = MeasurementSystemUtility.getMeasurementSystemDistanceUnitLow(getSafeAndSoundApplication()).equals(getString(R.string.ft)) ? (int) Math.round(100 * 3.28) : mDefaultSizeMetres;
        mMinSeekbarProgress = MeasurementSystemUtility.getMeasurementSystemDistanceUnitLow(getSafeAndSoundApplication()).equals(getString(R.string.ft)) ? (int) Math.round(mMinSizeMetres * 3.28) : mMinSizeMetres;
        mMaxSeekbarProgress = MeasurementSystemUtility.getMeasurementSystemDistanceUnitLow(getSafeAndSoundApplication()).equals(getString(R.string.ft)) ? (int) Math.round(mMaxSizeMetres * 3.28) : mMaxSizeMetres;

        // Set length UOM
        mCircleRadius.setUom(getUom(MeasurementSystemUtility.getMeasurementSystemDistanceUnitLow(getSafeAndSoundApplication())));

        setScreenDimensions();
        setDeCartaMapConfigurations();

        Intent intent = getIntent();

        if (intent != null) {
            // These extras replace whatever the statics held from an earlier launch.
            ZONE_ACTION_TYPE = intent.getStringExtra("ACTION");
            mCurrentGeoZone = (Geozone) intent.getSerializableExtra("GEO_ZONE_ITEM");
        }

        ActionBar actionbar = getSupportActionBar();

        if (actionbar != null) {
            // The back arrow is tinted with the button text colour, and the title depends on the
            // action.
            actionbar.setDisplayHomeAsUpEnabled(true);
            //Set menu icon
            actionbar.setHomeAsUpIndicator(DrawableUtility.getTintedDrawable(getApplicationContext(), R.drawable.ic_action_navigation_arrow_back, R.color.button_text_color));

            // Set title
            actionbar.setTitle( ZONE_ACTION_TYPE.equals( "CREATE" ) ? R.string.title_activity_create_zone : R.string.title_activity_edit_zone );
        }

        //Only instantiate new zone object if action is CREATE
        if (ZONE_ACTION_TYPE.equals("CREATE")) {
            // CREATE discards any zone passed in. For EDIT the passed zone is kept, drawn, and
            // later updated in place by submitZoneInfo.
            mCurrentGeoZone = new Geozone();
        }
    }

    /**
     * Wires up the name watcher, the settings panel toggles, Save and Clear, then resets the seek
     * bar to its defaults.
     */
    @Override
    protected void onSetHandlers() {

        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        mZoneNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Any non-empty name enables Save, and an empty one shows an error and disables
                // it. Shape validity is checked only in submitZoneInfo.
                if (text.toString().length() > 0) {
                    mZoneNameEditText.setError(null);
                    mUpdateZoneButton.setEnabled(true);
                } else {
                    mZoneNameEditText.setError(getString(R.string.zone_name_missing));
                    mUpdateZoneButton.setEnabled(false);
                }
            }
        });

        mSettingsOpenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The open and close buttons swap visibility, so only one shows at a time.
                AnimationUtility.expand(mZoneSettingsLinearLayout);
                mSettingsOpenButton.setVisibility(View.GONE);
                mSettingsCloseButton.setVisibility(View.VISIBLE);
            }
        });

        mSettingsCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnimationUtility.collapse(mZoneSettingsLinearLayout);
                mSettingsCloseButton.setVisibility(View.GONE);
                mSettingsOpenButton.setVisibility(View.VISIBLE);
            }
        });

        mUpdateZoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save goes through the confirmation dialog in submitZoneInfo.
                submitZoneInfo();
            }
        });

        mClearZoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without edits the shape is cleared at once; with edits a confirmation dialog
                // asks first.
                if (ZoneMapActivity.this.mShapeEdited) {
                    showShapeChangeConfirmationDialog("CLEAR");
                } else {
                    clearShapeValues();
                }
            }
        });

        setDefaultSeekbarValues();
    }

    /**
     * Draws the stored zone only while neither isEdit nor isEditPolygone is set and the zone has a
     * shape. drawGeoZoneOnMap sets one of the flags, so later calls do nothing.
     */
    private void setEditValues(){
        if (!isEdit && !isEditPolygone &&
                mCurrentGeoZone != null &&
                mCurrentGeoZone.getGeoZoneMetaData() != null &&
                mCurrentGeoZone.getGeoZoneMetaData().getShape() != null ) {

            String shape = mCurrentGeoZone.getGeoZoneMetaData().getShape();

            switch (shape) {
                case "circle":
                    // changeToCircleShape clears shapes and sets the seek bar to the default
                    // before drawGeoZoneOnMap sets it to the stored radius.
                    changeToCircleShape();
                    mEditingEnabled = true;
                    break;

                default:
                    // drawGeoZoneOnMap loads every other shape into mPolygonPositions, which the
                    // polygon case of submitZoneInfo saves.
                    ZONE_CURRENT_SHAPE = "polygon";
                    mEditingEnabled = false;
                    break;
            }

            // Loaded non-circle zones can't be cleared from this screen.
            if (!mEditingEnabled) {
                mClearZoneButton.setEnabled(false);
            }

            drawGeoZoneOnMap(shape);

            //When initially opened for editing, disable the save button
            mZoneNameEditText.setText(mCurrentGeoZone.getName());
            String color = mCurrentGeoZone.getGeoZoneMetaData().getShape();
            // Must come after setText, because the name watcher runs on setText and enables Save
            // for any non-empty name.
            mUpdateZoneButton.setEnabled(false);
        }
    }


    /**
     * Maps a unit string without regard to case: "km" to KM, "mi" to MI, "m" to M and "ft" to F.
     * Null or any other text falls back to M.
     */
    private Length.UOM getUom(String uomString) {

        if (uomString != null) {

            String unit = uomString.toUpperCase();

            if ("KM".equals(unit)) {
                return Length.UOM.KM;
            }
            if ("MI".equals(unit)) {
                return Length.UOM.MI;
            }
            if ("M".equals(unit)) {
                return Length.UOM.M;
            }
            if ("FT".equals(unit)) {
                return Length.UOM.F;
            }
        }

        return Length.UOM.M;

    }

    /**
     * The seek bar value is in feet when that unit is selected, and is then turned into metres.
     * Example: 328 ft × 0.3048 ≈ 99.97 m.
     */
    private double seekBarUnitsToMetres(double value) {
        if ( MeasurementSystemUtility.getMeasurementSystemDistanceUnitLow(getSafeAndSoundApplication()).equals(getString(R.string.ft))) {
            return value * 0.3048;
        }
        return value;
    }

    /**
     * Fills mCirclePositions with the four compass points at the given radius from the centre,
     * closed back to south. The radius is raised to the seek bar minimum before conversion; in
     * feet, 0 becomes 3 ft, about 0.91 m.
     */
    @SuppressWarnings("SameParameterValue")
    private void calculateCircle(Position positionCentre, double radius) {

            if ( radius < Double.valueOf( mMinSeekbarProgress ) ) {
                radius = Double.valueOf( mMinSeekbarProgress );
            }

            if ( mCirclePositions != null && positionCentre != null ) {

                // The seek bar value is turned into metres before the bearing maths.
                radius = seekBarUnitsToMetres(radius);

                // Cleared so that each redraw replaces the points instead of appending to them.
                mCirclePositions.clear();
                if ( DebugConstants.showLogMessages ) Log.d(TAG, "calculateCircle: Radius: " + radius);

                // Bearings are degrees clockwise from north: 0 is north, 90 east, 180 south and
                // 270 west.
                Position north = getPositionByBearingAndDistance(positionCentre, 0, radius, mUseHaversine);
                Position east = getPositionByBearingAndDistance(positionCentre, 90, radius, mUseHaversine);
                Position south = getPositionByBearingAndDistance(positionCentre, 180, radius, mUseHaversine);
                Position west = getPositionByBearingAndDistance(positionCentre, 270, radius, mUseHaversine);

                // The order is south, east, north, west, south; positionsFromWkt keeps the first
                // four when loading a circle.
                mCirclePositions.add(south);
                mCirclePositions.add(east);
                mCirclePositions.add(north);
                mCirclePositions.add(west);
                mCirclePositions.add(south);

            }
    }

    /**
     * Selects the destination calculation. On the PositionUtility path, results[0] and results[1]
     * are read as latitude and longitude.
     */
    private Position getPositionByBearingAndDistance(Position position, double bearing, double distance, boolean useHaversine) {

        if (useHaversine) {
            return getHaversinePositionByBearingAndDistance(position, bearing, distance);
        } else {
            double[] results = new double[3];
            PositionUtility.computeDestinationAndBearing(position.getLat(), position.getLon(), bearing, distance, results);

            if (results != null && results.length > 0)
                return new Position(results[0], results[1]);
            return getHaversinePositionByBearingAndDistance(position, bearing, distance);
        }
    }

    /**
     * Computes a destination point on a sphere, turning the distance into an angle by dividing by
     * 6378137 m. Example: 100 m north from latitude 0 gives 100 / 6378137 ≈ 1.568e-5 rad, so the
     * new latitude is about 0.000898°.
     */
    private Position getHaversinePositionByBearingAndDistance(Position position, double bearing, double distance) {

        float mDistance = (float) (distance / 6378137.0);
        double mBearing = Math.toRadians(bearing);

        double lat1 = Math.toRadians(position.getLat());
        double lon1 = Math.toRadians(position.getLon());

        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(mDistance) + Math.cos(lat1) * Math.sin(mDistance) * Math.cos(mBearing));

        double lon2 = lon1 + Math.atan2(Math.sin(mBearing) * Math.sin(mDistance) * Math.cos(lat1), Math.cos(mDistance) - Math.sin(lat1) * Math.sin(lat2));

        // Wraps the longitude into −π..π. Example: 3.2 rad becomes (3.2 + π) mod 2π − π ≈ −3.083
        // rad, which is the same meridian.
        lon2 = (lon2 + Math.PI) % (2 * Math.PI) - Math.PI; // normalize to -180° .. + 180° //

        return new Position(Math.toDegrees(lat2), Math.toDegrees(lon2));
    }

    /**
     * Returns the distance in metres between two positions. The PositionUtility path rounds
     * results[0] to the nearest metre; the spherical path returns its value unrounded.
     */
    public static double getRadius(Position positionCentre, Position position, boolean useHaversine) {

        if (useHaversine) {
            return getHaversineRadius(positionCentre, position);
        } else {
            double[] results = new double[3];
            PositionUtility.computeDistanceAndBearing(positionCentre.getLat(), positionCentre.getLon(), position.getLat(), position.getLon(), results);

            if (results != null && results.length > 0) {
                return Math.round(results[0]);
            }
            return getHaversineRadius(positionCentre, position);
        }
    }

    /**
     * Haversine distance on a sphere of radius 6378137 m; the two difference values are angles in
     * radians. Example: points 0.001° apart in latitude on one meridian give 0.001 × π / 180 ≈
     * 1.745e-5 rad, about 111.3 m.
     */
    public static double getHaversineRadius(Position vertex1, Position vertex2) {

        Double halfChordLength, angularDistance, distance;

        Double latitudeMeters = Math.toRadians(vertex2.getLat() - vertex1.getLat());
        Double longitudeMeters = Math.toRadians(vertex2.getLon() - vertex1.getLon());

        halfChordLength = Math.sin(latitudeMeters/ 2) * Math.sin(latitudeMeters / 2) + Math.cos(Math.toRadians(vertex1.getLat())) * Math.cos(Math.toRadians(vertex2.getLat())) * Math.sin(longitudeMeters / 2) * Math.sin(longitudeMeters / 2);

        angularDistance = Math.atan2(Math.sqrt(halfChordLength), Math.sqrt(1.0 - halfChordLength)) * 2;

        distance = 6378137.0 * angularDistance; // Earth radius in metres

        return distance;

    }

    /**
     * Returns the centre of the positions' bounding box, not their average. The list must not be
     * empty, because get(0) is read first. Example: south (9.999, 20), east (10, 20.001), north
     * (10.001, 20) and west (10, 19.999) give (10, 20).
     */
    public static Position getCenterPositionFromList(ArrayList<Position> listPositions) {

        double topVertexLat = listPositions.get(0).getLat();
        double bottomVertexLat = listPositions.get(0).getLat();
        double rightVertexLon = listPositions.get(0).getLon();
        double leftVertexLon = listPositions.get(0).getLon();

        for (int i = 1; i < listPositions.size(); i++) {

            Position pos = listPositions.get(i);

            // Both comparisons can use else-if, because after the first point a value can't both
            // exceed the maximum and fall below the minimum.
            if (pos.getLon() > rightVertexLon) {

                rightVertexLon = pos.getLon();

            } else if (pos.getLon() < leftVertexLon) {

                leftVertexLon = pos.getLon();

            }

            if (pos.getLat() > topVertexLat) {

                topVertexLat = pos.getLat();

            } else if (pos.getLat() < bottomVertexLat) {

                bottomVertexLat = pos.getLat();

            }
        }

        // Get center from vertices
        double centerLat = topVertexLat - ((topVertexLat - bottomVertexLat) / 2);
        double centerLon = rightVertexLon - ((rightVertexLon - leftVertexLon) / 2);

        return new Position(centerLat, centerLon);

    }

    /**
     * Posts a sticky refresh event, so a zone list that subscribes later still receives it, then
     * closes the screen.
     */
    @Override
    public void AddUpdateGeoZoneSuccessful(Geozone geozone) {
        EventBus.getDefault().postSticky(new Events.RefreshZoneManagement());
        finish();
    }

    /**
     * Starts with the caller's message and a single OK button. A 408 or any code other than 400
     * shows a fixed message with Retry, which reruns submitZoneInfo and so shows its confirmation
     * again. Example: a 500 gives the network error title with Retry and Cancel.
     */
    @Override
    public void AddUpdateGeoZoneUnsuccessful(String aMessage, int statusCode) {

        if ( DebugConstants.showLogMessages ) Log.e(TAG, aMessage);
        String title = getString(R.string.title_retrieve_manage_zones_error);
        String message = aMessage;
        String positiveButtonText = getString(R.string.ok);
        String negativeButtonText = null;
        DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        };
        DialogInterface.OnClickListener negativeClickListener = null;

        // Java picks the matching case wherever it stands, so the default placed first still
        // handles only codes other than 400 and 408.
        switch (statusCode) {
            default:
                title = getString(R.string.title_network_error);
                message = getString(R.string.message_failed_add_update_manage_zones);
                positiveButtonText = getString(R.string.retry);
                negativeButtonText = getString(R.string.cancel);
                positiveClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        submitZoneInfo();
                        dialog.dismiss();
                    }
                };
                negativeClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                };
                break;
            // A 400 keeps the default title, the caller's message and the single OK button.
            case HttpURLConnection.HTTP_BAD_REQUEST:
                break;
            case HttpURLConnection.HTTP_CLIENT_TIMEOUT:
                title = getString(R.string.title_timeout_error);
                message = getString(R.string.message_failed_add_update_manage_zones);
                positiveButtonText = getString(R.string.retry);
                negativeButtonText = getString(R.string.cancel);
                positiveClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        submitZoneInfo();
                        dialog.dismiss();
                    }
                };
                negativeClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                };
                break;
        }

        ShowAlertDialog(title, message, positiveButtonText, negativeButtonText, positiveClickListener, negativeClickListener);
    }


    /**
     * When offline, only a snackbar is shown. When online, a confirmation dialog builds and sends
     * the zone on Proceed.
     */
    private void submitZoneInfo() {

        if (!CheckConnectivity.isOnline(ZoneMapActivity.this)) {
            ShowSnackbarMessage(getString(R.string.no_connectivity), 0);
        } else {

            try {

                // Display a prompt to the user in order to save the current zone
                String title = getString( ZONE_ACTION_TYPE.equals( "EDIT" ) ? R.string.title_update_zone : R.string.title_create_zone );
                String message = getString(R.string.message_proceed);
                String positiveButtonText = getString(R.string.proceed);
                String negativeButtonText = getString(R.string.cancel);
                DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
                    @SuppressWarnings({"LoopStatementThatDoesntLoop", "ConstantConditions"})
                    @Override
                    public void onClick(DialogInterface dialog, int i) {

                        // CREATE gets a fresh Geozone with new metadata. EDIT reuses
                        // mCurrentGeoZone, so its other fields go with the update and the object
                        // is changed in place.
                        Geozone geozone = new Geozone();
                        Geozone.GeoZoneMetaData geozoneMetaData = new Geozone.GeoZoneMetaData();
                        geozone.setGeoZoneMetaData( geozoneMetaData );

                        if (ZONE_ACTION_TYPE.equals("EDIT")) {
                            geozone = mCurrentGeoZone;
                        }

                        Subscriber subscriber = getSafeAndSoundApplication().getSubscriber();
                        String name = mZoneNameEditText.getText().toString();

                        // With no subscriber or an empty name, a snackbar is shown and nothing is
                        // sent.
                        if (subscriber != null && !TextUtils.isEmpty(name)) {

                            geozone.setOwnerId(subscriber.getId());
                            geozone.setName(name);
                            int color = ContextCompat.getColor( ZoneMapActivity.this, R.color.primary );
                            // The mask drops the alpha byte: 0xFF3366CC becomes "#3366CC".
                            String hexColor = String.format("#%06X", (0xFFFFFF & color));
                            geozone.getGeoZoneMetaData().setColor( hexColor );
                            //TODO: Add height and width
                            geozone.getGeoZoneMetaData().setHeight("0");
                            geozone.getGeoZoneMetaData().setWidth("0");

                            // Each case checks its shape, then writes the WKT and the shape name.
                            // If the check fails, it returns from onClick and nothing is sent.
                            switch (ZONE_CURRENT_SHAPE) {
                                case "circle":

                                    // A circle needs a drawn ring. What gets saved is the
                                    // five-point list from calculateCircle, not the 200 ring
                                    // vertices.
                                    if (mTempPolygon == null || mTempPolygon.getPoints()==null || mTempPolygon.getPoints().size() <= 0) {

                                        String message = ZoneMapActivity.this.getResources().getString(R.string.message_shape_not_valid);
                                        ZoneMapActivity.this.ShowSnackbarMessage( message, 0);

                                        //Ensure breaking out of the entire code block, not just the switch statement
                                        return;
                                    }

                                    LatLng latLng = mTempMarker.getPosition();

                                    Position centrePosition = new Position(latLng.getLatitude(), latLng.getLatitude());

                                    // Assign the WKT
                                    geozone.setZone(positionsToWkt("circle", mCirclePositions));
                                    geozone.getGeoZoneMetaData().setShape(ZONE_CURRENT_SHAPE);

                                    break;
                                case "rectangle":

                                    if (mRectanglePositions == null || mRectanglePositions.size() <= 0) {

                                        String message = ZoneMapActivity.this.getResources().getString(R.string.message_shape_not_valid);
                                        ZoneMapActivity.this.ShowSnackbarMessage(message, 0);

                                        //Ensure breaking out of the entire code block, not just the switch statement
                                        return;
                                    }

                                    // Add the first position
                                    mRectanglePositions.add(mRectanglePositions.get(0));

                                    // Assign the WKT
                                    geozone.setZone(positionsToWkt("rectangle", mRectanglePositions));
                                    geozone.getGeoZoneMetaData().setShape(ZONE_CURRENT_SHAPE);

                                    break;
                                case "polygon":
                                    if (mPolygonPositions == null || mPolygonPositions.size() <= 0) {

                                        String message = ZoneMapActivity.this.getResources().getString(R.string.message_shape_not_valid);
                                        ZoneMapActivity.this.ShowSnackbarMessage(message, 0);

                                        //Ensure breaking out of the entire code block, not just the switch statement
                                        return;
                                    }

                                    // Close the ring with the first position unless it is already closed
                                    Position firstPosition = mPolygonPositions.get(0);
                                    Position lastPosition = mPolygonPositions.get(mPolygonPositions.size() - 1);
                                    // Example: A, B, C, A loaded from a closed WKT is left as it
                                    // is; A, B, C becomes A, B, C, A; and a single A becomes A, A.
                                    if (mPolygonPositions.size() == 1 || firstPosition.getLat() != lastPosition.getLat() || firstPosition.getLon() != lastPosition.getLon()) {
                                        mPolygonPositions.add(firstPosition);
                                    }

                                    // Assign the WKT
                                    geozone.setZone(positionsToWkt("polygon", mPolygonPositions));
                                    geozone.getGeoZoneMetaData().setShape(ZONE_CURRENT_SHAPE);

                                    break;
                            }

                            Gson gson = new Gson();

                            // Assign metadata
                            geozone.setEditorMetadata( gson.toJson( geozone.getGeoZoneMetaData() ) );

                            // Dismissed before the request; the result comes back through the two
                            // presenter callbacks.
                            dialog.dismiss();

                            // Update Geozones
                            mZoneMapPresenter.AddUpdateGeoZone( geozone );
                        } else {
                            String message = ZoneMapActivity.this.getResources().getString(R.string.message_shape_name_not_valid);
                            ZoneMapActivity.this.ShowSnackbarMessage( message, 0);
                        }
                    }
                };
                DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };

                ShowAlertDialog(title, message, positiveButtonText, negativeButtonText, positiveClickListener, negativeClickListener);

            } catch (Exception e) {

                // Failures while building the dialog are only logged, and only when debug logging
                // is on.
                if ( DebugConstants.showLogMessages ) Log.e(TAG, e.toString());
                if ( DebugConstants.showLogMessages ) e.printStackTrace();

            }
        }
    }

    /**
     * Returns the main screen's view from a static on MainPresenter; it may be null.
     */
    private IMainView getMainView() {
        return MainPresenter.getMainView();
    }

    /**
     * Copies the host, client name, password and configurations from the main view's map settings
     * into the static CONFIG, together with fixed drawing, cache and colour options. Nothing
     * changes when the main view or its settings are missing.
     */
    private void setDeCartaMapConfigurations() {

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
            CONFIG.BACKGROUND_GRID_COLOR = Color.WHITE;

            int color = ContextCompat.getColor( ZoneMapActivity.this, R.color.map_background );
            CONFIG.BACKGROUND_COLOR_OPENGL = Math.round( color / 1.0f );
        }
    }


    /**
     * Stores the default display size in pixels for zoomToPositions.
     */
    public void setScreenDimensions() {

        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        mScreenWidth = width;
        mScreenHeight = height;
    }

    /**
     * newShape "circle" switches to the circle controls, and "CLEAR" removes the shape and runs on
     * into the default's break. Either way the edited flag resets, so the next Clear without edits
     * skips this dialog.
     */
    @SuppressWarnings("ConstantConditions")
    private void showShapeChangeConfirmationDialog(final String newShape) {

        String title = getString(R.string.title_change_shape_confirmation);
        String message = getString(R.string.message_change_shape_confirmation);
        String positiveButtonText = getString(R.string.proceed);
        String negativeButtonText = getString(R.string.cancel);
        DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
            @SuppressWarnings("fallthrough")
            @Override
            public void onClick(DialogInterface dialog, int i) {
                switch (newShape) {
                    case "circle":
                        changeToCircleShape();
                        break;
                    case "CLEAR":
                        clearShapeValues();
                    default:
                        break;
                }

                mShapeEdited = false;

                removeZoneShapes(newShape);

                dialog.dismiss();
            }
        };
        DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        ShowAlertDialog(title, message, positiveButtonText, negativeButtonText, positiveClickListener, negativeClickListener);
    }

    /**
     * Shows an OK-only dialog that closes the screen; it appears when a stored zone's WKT can't be
     * read.
     */
    @SuppressWarnings("ConstantConditions")
    private void showInvalidZoneDialog() {

        String title = getString(R.string.title_invalid_zone);
        String message = getString(R.string.message_invalid_zone);
        String positiveButtonText = getString(R.string.ok);

        DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {

                dialog.dismiss();

                //Close the activity since the current geozone cannot be edited with SafeandSOund App
                finish();
            }
        };
        DialogInterface.OnClickListener negativeClickListener = null;

        ShowAlertDialog(title, message, positiveButtonText, null, positiveClickListener, negativeClickListener);
    }

    /**
     * Needs Play Services and a location from LocationService; a latitude or longitude of exactly
     * 0 counts as no fix. It records mMyPosition, and draws the marker and zooms only when asked
     * to and the map is ready.
     */
    private void zoomToMyLocation(Boolean zoomToLocation) {

        if ( DeviceUtility.checkPlayServices( ZoneMapActivity.this ) ) {

            Location location = LocationService.getLocation();

            if ( location != null && location.getLatitude() != 0 && location.getLongitude() != 0 ) {

                //Add the zone centre
                mMyPosition = new Position(location.getLatitude(), location.getLongitude());

                try {

                    if ( zoomToLocation && mMapboxMap != null ) {
                        updatePosition();
                    }

                } catch (Exception e) {
                    if ( DebugConstants.showLogMessages ) Log.e(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Moves the camera at once, without animation, to latLng at zoom 16.
     */
    public void ZoomToMarker(LatLng latLng) {

        mMapboxMap.setCameraPosition(new CameraPosition.Builder()
            .target( new LatLng( latLng.getLatitude(), latLng.getLongitude() ) )
            .zoom( 16 )
            .build());

    }

    /**
     * Adds a new my-location marker at mMyPosition and centres on it; updatePosition removes the
     * previous marker first.
     */
    public void UpdateMyLocationMarker()
    {
        LatLng latLng = new LatLng(mMyPosition.getLat(), mMyPosition.getLon());

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng( latLng ));
        markerOptions.setIcon(mMyLocationIcon);

        Marker marker = mMapboxMap.addMarker(markerOptions);
        mMyLocationMarker = marker;

        ZoomToMarker(latLng);
    }

    /**
     * When the show-my-location setting is on, replaces the device marker and centres on it; when
     * it is off, removes the marker. mMapboxMap must be set.
     */
    private void updatePosition() {
        if (SettingsConfiguration.getShowMyLocation()) {
            //Add my location marker from my position

            try {
                ItemizedOverlay overlay = new ItemizedOverlay("MY_LOCATION");

                if (mMyLocationMarker == null) {

                    UpdateMyLocationMarker();

                } else {
                    mMapboxMap.removeMarker( mMyLocationMarker );

                    UpdateMyLocationMarker();
                }

            } catch (APIException e) {
                if (DebugConstants.showLogMessages) Log.e(TAG, e.getMessage());
            }

        } else {
            if (mMyLocationMarker != null) {
                mMapboxMap.removeMarker(mMyLocationMarker);
            }
        }
    }

    /**
     * Registers raster sources of 256-pixel tiles from the map template settings. Street, hybrid
     * and traffic are always added. The satellite option adds both satellite and WMTS for Overlay,
     * only WMTS for Wmts, and only satellite for anything else. The change map methods use the
     * same ids and the same option test, so both must change together.
     */
    private void addTileSources() {

        ConfigurationSettings.MapTemplates mapTemplates = MainActivity.getMapTemplatesConfigs();
        RasterSource webMapSource = new RasterSource("street-source", new TileSet("tileset", mapTemplates.getTiles()), 256);
        mMapboxMap.addSource(webMapSource);

        webMapSource = new RasterSource("hybrid-source", new TileSet("tileset", mapTemplates.getHybrid()), 256);
        mMapboxMap.addSource(webMapSource);

        webMapSource = new RasterSource("traffic-source", new TileSet("tileset", mapTemplates.getTraffic()), 256);
        mMapboxMap.addSource(webMapSource);

        String satelliteOption = mapTemplates.getSatelliteOption();

        if (satelliteOption.equals(ConfigurationSettings.SatelliteOption.Overlay.name())){
            webMapSource = new RasterSource("satellite-source", new TileSet("tileset", mapTemplates.getSatellite()), 256);
            mMapboxMap.addSource(webMapSource);

            webMapSource = new RasterSource("wmts-source", new TileSet("tileset", mapTemplates.getSatelliteWithHeaderKey()), 256);
            mMapboxMap.addSource(webMapSource);
        }
        else if(satelliteOption.equals(ConfigurationSettings.SatelliteOption.Wmts.name())){
            webMapSource = new RasterSource("wmts-source", new TileSet("tileset", mapTemplates.getSatelliteWithHeaderKey()), 256);
            mMapboxMap.addSource(webMapSource);
        }
        else{
            webMapSource = new RasterSource("satellite-source", new TileSet("tileset", mapTemplates.getSatellite()), 256);
            mMapboxMap.addSource(webMapSource);
        }
    }

    /**
     * Layers are added below the annotation points layer, so markers stay on top. For Overlay the
     * stack from the top is hybrid, WMTS, satellite; Wmts and the other options put a single
     * imagery layer under hybrid.
     */
    public void changeToHybridMap() {

        Cleanup();

        RasterLayer layer = new RasterLayer("hybridLayer", "hybrid-source");

        String symbolLayerId = "com.mapbox.annotations.points";
        mMapboxMap.addLayerBelow(layer, symbolLayerId);

        ConfigurationSettings.MapTemplates mapTemplates = MainActivity.getMapTemplatesConfigs();
        String satelliteOption = mapTemplates.getSatelliteOption();

        if (satelliteOption.equals(ConfigurationSettings.SatelliteOption.Overlay.name())){

            layer = new RasterLayer("wmtsLayer", "wmts-source");
            mMapboxMap.addLayerBelow(layer, "hybridLayer");

            layer = new RasterLayer("satelliteLayer", "satellite-source");
            mMapboxMap.addLayerBelow(layer, "wmtsLayer");
        }
        else if(satelliteOption.equals(ConfigurationSettings.SatelliteOption.Wmts.name())){

            layer = new RasterLayer("wmtsLayer", "wmts-source");
            mMapboxMap.addLayerBelow(layer, "hybridLayer");
        }
        else{

            layer = new RasterLayer("satelliteLayer", "satellite-source");
            mMapboxMap.addLayerBelow(layer, "hybridLayer");
        }
    }

    /**
     * Traffic sits over the street layer, and both sit under the markers.
     */
    public void changeToTrafficMap() {

        Cleanup();

        RasterLayer layer = new RasterLayer("trafficLayer","traffic-source");

        String symbolLayerId = "com.mapbox.annotations.points";

        mMapboxMap.addLayerBelow( layer, symbolLayerId);

        layer = new RasterLayer("streetLayer", "street-source");
        mMapboxMap.addLayerBelow( layer, "trafficLayer" );
    }

    /**
     * Adds the street layer alone, under the markers.
     */
    public void changeToStreetMap() {

        Cleanup();

        RasterLayer layer = new RasterLayer("streetLayer","street-source");

        String symbolLayerId = "com.mapbox.annotations.points";

        mMapboxMap.addLayerBelow( layer, symbolLayerId);
    }

    /**
     * Uses the same option test as addTileSources; for Overlay the WMTS layer sits over the
     * satellite layer.
     */
    public void changeToSatelliteMap() {

        Cleanup();

        ConfigurationSettings.MapTemplates mapTemplates = MainActivity.getMapTemplatesConfigs();

        String satelliteOption = mapTemplates.getSatelliteOption();

        if (satelliteOption.equals(ConfigurationSettings.SatelliteOption.Overlay.name())){

            RasterLayer layer = new RasterLayer("wmtsLayer","wmts-source");

            String symbolLayerId = "com.mapbox.annotations.points";

            mMapboxMap.addLayerBelow( layer, symbolLayerId);

            layer = new RasterLayer("satelliteLayer", "satellite-source");
            mMapboxMap.addLayerBelow( layer, "wmtsLayer");
        }
        else if(satelliteOption.equals(ConfigurationSettings.SatelliteOption.Wmts.name())){

            RasterLayer layer = new RasterLayer("wmtsLayer","wmts-source");

            String symbolLayerId = "com.mapbox.annotations.points";

            mMapboxMap.addLayerBelow( layer, symbolLayerId);

        }
        else{

            RasterLayer layer = new RasterLayer("satelliteLayer", "satellite-source");
            String symbolLayerId = "com.mapbox.annotations.points";

            mMapboxMap.addLayerBelow( layer, symbolLayerId);
        }
    }

    /**
     * Removes every base layer id, so each map type change starts from an empty base.
     */
    private void Cleanup() {

        mMapboxMap.removeLayer("streetLayer");
        
        mMapboxMap.removeLayer("trafficLayer");

        mMapboxMap.removeLayer("hybridLayer");

        mMapboxMap.removeLayer("satelliteLayer");
        
        mMapboxMap.removeLayer("wmtsLayer");
    }

    /**
     * With location services and the GPS provider on, turns the my-location setting on, starts
     * LocationService and shows any location it already has; later fixes arrive through the
     * location event. Otherwise a dialog offers the system location settings.
     */
    public void showMyLocation() {

        if ( DeviceUtility.checkPlayServices( ZoneMapActivity.this ) ) {

            try {

                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                if (LocationUtility.isLocationEnabled(ZoneMapActivity.this) && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                    SettingsConfiguration.setShowMyLocation(true);

                    startService(new Intent(ZoneMapActivity.this, LocationService.class));

                    Location location = LocationService.getLocation();
                    if (location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {
                        mMyPosition = new Position(location.getLatitude(), location.getLongitude());
                        updatePosition();
                    }

                } else {

                    String title = getString(R.string.title_location_disabled);
                    String message = getString(R.string.message_location_disabled);
                    String positiveButtonText = getString(R.string.action_settings);
                    String negativeButtonText = getString(R.string.cancel);
                    DialogInterface.OnClickListener positionClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {

                            // Proceed opens the system screen for location source settings.
                            Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            ZoneMapActivity.this.startActivity(myIntent);

                            dialog.dismiss();
                        }
                    };
                    DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                        }
                    };

                    ShowAlertDialog(title, message, positiveButtonText, negativeButtonText, positionClickListener, negativeClickListener);
                }

            } catch (Exception e) {
                if ( DebugConstants.showLogMessages ) Log.e(TAG, e.getMessage());
            }

        }
    }

    /**
     * Resets the shape state in full. The map removals run before the fields are nulled because
     * they need the old references. On a first launch both fields are null, so nothing touches
     * mMapboxMap, which may not be ready yet.
     */
    private void clearShapeValues() {

        removeCirclePositionShapes();

        removeZoneShapes("ALL");

        setDefaultSeekbarValues();

        mCirclePositions.clear();
        mPolygonPositions.clear();
        mRectanglePositions.clear();

        InitializePolygon(mMapboxMap);
        RemovePolygonMarker();
        mTempPolygon = null;
        mTempMarker = null;

        // Disable the seekbar
        mZoneSeekBar1.setEnabled(false);


    }

    /**
     * The maximum is set before the progress because a SeekBar clamps progress to its current
     * maximum. With the max left at 100 and feet selected, a default of 328 would otherwise become
     * 100.
     */
    private void setDefaultSeekbarValues() {
        // Default the seekbar positioning
        mZoneSeekBar1.setMax(mMaxSeekbarProgress);
        mZoneSeekBar1.setProgress(mDefaultSeekbarProgress);
        mCircleRadius.setDistance(mDefaultSeekbarProgress);
    }

    private void removeZoneShapes(String shapeType) {

        if (shapeType != null) {
            switch (shapeType) {
                case "circle":
                    break;
                case "rectangle":
                    break;
                case "polygon":
                    break;
                case "ALL":
                default:
                    break;
            }
        }
    }

    private void removeCirclePositionShapes() {

        for (int i = 1; i <= mPolygonMaxSize; i++) {
        }
    }

    /**
     * Parses the stored WKT and draws it. A circle uses its four compass points: the bounding-box
     * centre is the centre and the distance to the first point is the radius. Any other shape is
     * drawn from all its vertices and copied into mPolygonPositions. Parse errors, including WKT
     * that yields no points so that get(0) throws, show the invalid-zone dialog; map errors show a
     * toast.
     */
    @SuppressWarnings("SameParameterValue")
    private void drawGeoZoneOnMap(String shapeType) {

        ArrayList<Position> geozonePositions = new ArrayList<>();

        if (mCurrentGeoZone != null && mCurrentGeoZone.getZone() != null) {

            try {

                switch (shapeType) {
                    case "circle":
                        for (Position pos : positionsFromWkt(mCurrentGeoZone.getZone(), "circle")) {
                            geozonePositions.add(pos);
                        }

                        Position centerPosition = getCenterPositionFromList(geozonePositions);

                        // Example: a south point 0.000898° below the centre gives about 100 m,
                        // rounded to 100; with feet selected this becomes 328.
                        int radius = (int) Math.round(getRadius(centerPosition, geozonePositions.get(0), mUseHaversine));

                        if (MeasurementSystemUtility.getMeasurementSystemDistanceUnitLow(getSafeAndSoundApplication()).equals(getString(R.string.ft))) {
                            radius = (int) Math.round(radius * 3.28084);
                        }

                        //Set the radius
                        mTempRadius = radius;

                        //Set the latLng value from the position
                        mTempLatLng = new LatLng(centerPosition.getLat(), centerPosition.getLon());

                        //Enable the seekbar
                        mZoneSeekBar1.setEnabled(true);
                        // setProgress runs the seek bar listener, which marks the shape as edited
                        // when the stored radius differs from the default.
                        mZoneSeekBar1.setProgress( mTempRadius );

                        mZoneSeekBar1.setCameraDistance( radius );

                        mZoneSeekBar1ValueTextView.setText(String.valueOf(radius) + " " + MeasurementSystemUtility.getMeasurementSystemDistanceUnitLow(getSafeAndSoundApplication()));

                        try {
                            // Remove old polygone shape
                            InitializePolygon( mMapboxMap );

                            LatLng shapeCenterPosition = new LatLng(centerPosition.getLat(), centerPosition.getLon() );

                            // Add Marker
                            RemovePolygonMarker();
                            // Any old marker is removed first, so only one centre marker remains.
                            AddEditZoneMarker( shapeCenterPosition );

                            // Draw the circle with the current radius
                            EditCircle(mMapboxMap, new LatLng(centerPosition.getLat(), centerPosition.getLon()) );

                            // Show the circle on the map
                            FitShapToBoundingBox();
                        } catch ( Exception ex ) {
                            Toast.makeText( ZoneMapActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        // Stops setEditValues from drawing this zone again.
                        isEdit = true;

                        break;
                    case "rectangle":
                    case "polygon":
                    default:
                        // Cleared first so that repeated loads don't append duplicate vertices.
                        mPolygonPositions.clear();

                        for (Position pos : positionsFromWkt(mCurrentGeoZone.getZone(), "polygon")) {

                            geozonePositions.add(pos);

                            mPolygonPositions.add(pos);

                        }

                        Position polygonCentrePosition = getCenterPositionFromList(geozonePositions);

                        try {

                            InitializePolygon( mMapboxMap );
                            // Set before drawing, so long presses leave this polygon alone.
                            isEditPolygone = true;

                            LatLng shapeCenterPosition = new LatLng(polygonCentrePosition.getLat(), polygonCentrePosition.getLon() );

                            // The marker is added and then taken off the map. mTempMarker is left
                            // holding the zone centre with no visible marker, and the map-ready
                            // callback centres on it.
                            AddEditZoneMarker( shapeCenterPosition );

                            // Add Polygone
                            DrawMapboxPolygone( mMapboxMap, geozonePositions );

                            // Remove marker
                            mMapboxMap.removeMarker(mTempMarker);

                            // Show the geozone on the map
                            FitShapToBoundingBox();
                        }
                        catch (Exception ex) {
                            Toast.makeText( ZoneMapActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        break;
                }
            } catch (Exception e) {
                // Couldn't parse WKT
                showInvalidZoneDialog();
                if ( DebugConstants.showLogMessages ) e.printStackTrace();
            }
        }
    }

    /**
     * Eases the camera over 100 ms to fit the polygon's points, with padding of 160 left, 110 top,
     * 110 right and 70 bottom pixels. Nothing happens without a polygon.
     */
    public void FitShapToBoundingBox() {

        if ( mTempPolygon != null ) {

            LatLngBounds latLngBounds = new LatLngBounds.Builder()
                    .includes( mTempPolygon.getPoints() )
                    .build();

            mMapboxMap.easeCamera(CameraUpdateFactory.newLatLngBounds( latLngBounds, 160, 110, 110, 70), 100 );
            mMapView.refreshDrawableState();
        }
    }

    /**
     * Reads "lon lat" pairs from the WKT into positions, latitude first. Example: "POLYGON((20 10,
     * 21 10, 21 11, 20 10))" gives (10, 20), (10, 21), (11, 21), (10, 20). Pairs that fail to
     * parse are skipped.
     */
    private static ArrayList<Position> positionsFromWkt(String wkt, String geoZoneType) {

        ArrayList<Position> geozonePositions = new ArrayList<>();
        wkt = wkt.replace("CIRCULARSTRING", "");
        wkt = wkt.replace("CURVEPOLYGON", "");
        // Must follow the CURVEPOLYGON removal; removing POLYGON first would leave CURVE in front
        // of the numbers.
        wkt = wkt.replace("POLYGON", "");
        wkt = wkt.replaceAll("\\)", "");
        wkt = wkt.replaceAll("\\(", "");
        wkt = wkt.trim();
        // Pairs must be separated by exactly a comma and a space, as positionsToWkt writes them.
        String[] latLonGroups = wkt.split(", ");
        // Circles keep the first four points (south, east, north, west, as calculateCircle writes
        // them) and drop the repeated closing point. Other shapes keep every point.
        int maxPositions = Integer.MAX_VALUE;

        if (geoZoneType.equals("circle")) {
            maxPositions = 4;
        }

        for (String latLonGroup : latLonGroups) {
            String[] coords = latLonGroup.split(" ");

            try {
                Position position = new Position(Double.parseDouble(coords[1]), Double.parseDouble(coords[0]));

                if (geozonePositions.size() < maxPositions) {
                    geozonePositions.add(position);
                }

            } catch (Exception e) {
                if ( DebugConstants.showLogMessages ) e.printStackTrace();
            }
        }

        return geozonePositions;
    }

    /**
     * Writes positions as "lon lat" pairs. Example: (10, 20) and (11, 21) give
     * "CIRCULARSTRING(20.0 10.0, 21.0 11.0)" for a circle and "POLYGON((20.0 10.0, 21.0 11.0))"
     * for anything else. An empty list gives empty parentheses.
     */
    private static String positionsToWkt(String geoZoneType, ArrayList<Position> positions) {

        String wkt = "(";

        for (Position position : positions) {
            wkt += position.getLon() + " " + position.getLat() + ", ";
        }

        // Drops the separator after the last pair.
        wkt = wkt.replaceAll(", $", "");
        wkt = wkt.trim();
        wkt += ")";

        if (geoZoneType.equals("circle")) {
            wkt = "CIRCULARSTRING" + wkt;
        } else {
            wkt = "POLYGON(" + wkt + ")";
        }

        if ( DebugConstants.showLogMessages ) Log.d(TAG, "WKT: " + wkt);
        return wkt;
    }

    /**
     * Passes the stored screen size and the positions to the Util fit helpers; any APIException
     * from them goes to the caller.
     */
    private void zoomToPositions(ArrayList<Position> positions) throws APIException {

        Util.getZoomLevelToFitPositions(mScreenWidth, mScreenHeight, positions);

        Util.getBoundingBoxToFitPositions(positions);
    }

    /**
     * EventBus calls this on the main thread. A new location is used only while location services
     * and the GPS provider are on.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(Events.CurrentLocationUpdated event) {

        try {
            if ( DebugConstants.showLogMessages ) Log.d(TAG, "CurrentLocationUpdated");

            if (event != null && event.getLocation() != null) {
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                if (LocationUtility.isLocationEnabled(ZoneMapActivity.this)) {

                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        mMyPosition = new Position(event.getLocation().getLatitude(), event.getLocation().getLongitude());

                        updatePosition();
                    }
                }
            }

        } catch (Exception e) {
            if ( DebugConstants.showLogMessages ) Log.e(TAG, e.toString());
        }
    }

    /**
     * When GPS turns on, the my-location setting is turned on and the location is shown. When it
     * turns off, the setting is turned off and updatePosition removes the marker.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(Events.GpsStatusChanged e) {

        try {

            if ( DebugConstants.showLogMessages ) Log.d(TAG, "GpsStatusChanged");

            // Respond to the GPS location status changes
            if (e != null && e.getIsEnabled() != null) {

                if (e.getIsEnabled()) {
                    SettingsConfiguration.setShowMyLocation(true);

                    showMyLocation();
                } else {
                    SettingsConfiguration.setShowMyLocation(false);
                    updatePosition();
                }

            }

        } catch (Exception ex) {
            if ( DebugConstants.showLogMessages ) Log.e(TAG, ex.toString());
        }
    }
}
