// Stand-in for the Mapbox Maps SDK's MapboxMap (pre-7.0 API): draws nothing and keeps what it is
// given instead, so it can be read back: markers (ids numbered from 0 per map), which of them are
// selected with their info windows open, polylines, polygons, style sources, raster layers
// (bottom to top) and the camera. Click listeners are kept and fired by the perform... methods,
// which stand in for a user's taps.
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.PolygonOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MapboxMap {

    private final MapView mMapView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Marker> mSelectedMarkers = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    private final List<Polygon> mPolygons = new ArrayList<>();
    private final Map<String, Source> mSources = new LinkedHashMap<>();
    private final List<Layer> mLayers = new ArrayList<>();
    private CameraPosition mCameraPosition = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(0).build();
    private boolean mAllowConcurrentMultipleOpenInfoWindows;
    private long mNextMarkerId;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private OnMapClickListener mOnMapClickListener;
    private OnMapLongClickListener mOnMapLongClickListener;
    private OnPolygonClickListener mOnPolygonClickListener;

    MapboxMap(MapView mapView) {
        mMapView = mapView;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public void setCameraPosition(CameraPosition cameraPosition) {
        mCameraPosition = cameraPosition;
    }

    /**
     * Moves at once; the duration is not played out. Before layout the view has no size, so the
     * screen size stands in for it.
     */
    public void easeCamera(CameraUpdate update, int durationMs) {
        int width = mMapView.getWidth();
        int height = mMapView.getHeight();
        if (width == 0 || height == 0) {
            width = mMapView.getResources().getDisplayMetrics().widthPixels;
            height = mMapView.getResources().getDisplayMetrics().heightPixels;
        }
        mCameraPosition = update.getCameraPosition(width, height);
    }

    public Marker addMarker(MarkerOptions markerOptions) {
        Marker marker = new Marker(mNextMarkerId++, markerOptions);
        mMarkers.add(marker);
        return marker;
    }

    public void updateMarker(Marker marker) {
        if (marker.isInfoWindowShown()) {
            marker.showInfoWindow(this, mMapView);
        }
    }

    public void removeMarker(Marker marker) {
        deselectMarker(marker);
        mMarkers.remove(marker);
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(mMarkers);
    }

    public void setAllowConcurrentMultipleOpenInfoWindows(boolean allow) {
        mAllowConcurrentMultipleOpenInfoWindows = allow;
    }

    public boolean isAllowConcurrentMultipleOpenInfoWindows() {
        return mAllowConcurrentMultipleOpenInfoWindows;
    }

    public void selectMarker(Marker marker) {
        if (!mAllowConcurrentMultipleOpenInfoWindows) {
            deselectMarkers();
        }
        if (!mSelectedMarkers.contains(marker)) {
            mSelectedMarkers.add(marker);
        }
        marker.showInfoWindow(this, mMapView);
    }

    public void deselectMarker(Marker marker) {
        mSelectedMarkers.remove(marker);
        marker.hideInfoWindow();
    }

    public void deselectMarkers() {
        for (Marker marker : mSelectedMarkers) {
            marker.hideInfoWindow();
        }
        mSelectedMarkers.clear();
    }

    public List<Marker> getSelectedMarkers() {
        return new ArrayList<>(mSelectedMarkers);
    }

    public Polyline addPolyline(PolylineOptions polylineOptions) {
        Polyline polyline = new Polyline(polylineOptions);
        mPolylines.add(polyline);
        return polyline;
    }

    public void removePolyline(Polyline polyline) {
        mPolylines.remove(polyline);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(mPolylines);
    }

    public Polygon addPolygon(PolygonOptions polygonOptions) {
        Polygon polygon = new Polygon(polygonOptions);
        mPolygons.add(polygon);
        return polygon;
    }

    public void removePolygon(Polygon polygon) {
        mPolygons.remove(polygon);
    }

    public List<Polygon> getPolygons() {
        return new ArrayList<>(mPolygons);
    }

    /**
     * Removes every marker, polyline and polygon. Sources and layers stay, and marker ids keep
     * counting on.
     */
    public void clear() {
        deselectMarkers();
        mMarkers.clear();
        mPolylines.clear();
        mPolygons.clear();
    }

    public void addSource(Source source) {
        mSources.put(source.getId(), source);
    }

    public Source getSource(String sourceId) {
        return mSources.get(sourceId);
    }

    public List<Source> getSources() {
        return new ArrayList<>(mSources.values());
    }

    /**
     * Inserts the layer just below the named one. The annotation layers are not among the kept
     * layers, so a layer put below an id that is not kept goes on top.
     */
    public void addLayerBelow(Layer layer, String below) {
        Layer belowLayer = getLayer(below);
        if (belowLayer == null) {
            mLayers.add(layer);
        } else {
            mLayers.add(mLayers.indexOf(belowLayer), layer);
        }
    }

    public Layer removeLayer(String layerId) {
        Layer layer = getLayer(layerId);
        mLayers.remove(layer);
        return layer;
    }

    public Layer getLayer(String layerId) {
        for (Layer layer : mLayers) {
            if (layer.getId().equals(layerId)) {
                return layer;
            }
        }
        return null;
    }

    /**
     * Bottom to top.
     */
    public List<Layer> getLayers() {
        return new ArrayList<>(mLayers);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mOnMapLongClickListener = listener;
    }

    public void setOnPolygonClickListener(OnPolygonClickListener listener) {
        mOnPolygonClickListener = listener;
    }

    /**
     * A tap on a marker. Unless the listener consumes it, the tap toggles the marker's selection.
     */
    public void performMarkerClick(Marker marker) {
        if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(marker)) {
            if (mSelectedMarkers.contains(marker)) {
                deselectMarker(marker);
            } else {
                selectMarker(marker);
            }
        }
    }

    /**
     * A tap on a marker's info window. Unless the listener handles it, the window closes.
     */
    public void performInfoWindowClick(Marker marker) {
        if (mOnInfoWindowClickListener == null || !mOnInfoWindowClickListener.onInfoWindowClick(marker)) {
            deselectMarker(marker);
        }
    }

    /**
     * A tap on the map away from any marker. It deselects all markers when the UI settings say so.
     */
    public void performMapClick(LatLng point) {
        if (mUiSettings.isDeselectMarkersOnTap()) {
            deselectMarkers();
        }
        if (mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(point);
        }
    }

    public void performMapLongClick(LatLng point) {
        if (mOnMapLongClickListener != null) {
            mOnMapLongClickListener.onMapLongClick(point);
        }
    }

    public void performPolygonClick(Polygon polygon) {
        if (mOnPolygonClickListener != null) {
            mOnPolygonClickListener.onPolygonClick(polygon);
        }
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        boolean onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }
}
