// Stand-in for the vendored deCarta map SDK's MapView: a plain view that draws no tiles. It keeps
// its map type, centre, zoom level, overlays (in the order added) and info windows, and redraws
// on refreshMap.
package za.co.sylario.netstar.safeandsound.decarta.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import za.co.sylario.netstar.safeandsound.decarta.location.Position;

public class MapView extends View {

    public enum MapType {
        STREET
    }

    private MapType mMapType = MapType.STREET;
    private Position mCenterPosition;
    private float mZoomLevel;
    private final List<ItemizedOverlay> mOverlays = new ArrayList<>();
    private List<InfoWindow> mInfoWindowList = new ArrayList<>();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void changeMapType(MapType mapType) {
        mMapType = mapType;
    }

    public MapType getMapType() {
        return mMapType;
    }

    public void centerOnPosition(Position position, float zoomLevel) {
        mCenterPosition = position;
        mZoomLevel = zoomLevel;
    }

    public Position getCenterPosition() {
        return mCenterPosition;
    }

    public void setZoomLevelFloat(float zoomLevel) {
        mZoomLevel = zoomLevel;
    }

    public float getZoomLevel() {
        return mZoomLevel;
    }

    public void addOverlay(ItemizedOverlay overlay) {
        mOverlays.add(overlay);
    }

    public void deleteOverlaysByName(String name) {
        Iterator<ItemizedOverlay> iterator = mOverlays.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getName().equals(name)) {
                iterator.remove();
            }
        }
    }

    public List<ItemizedOverlay> getOverlays() {
        return mOverlays;
    }

    public void setInfoWindowList(List<InfoWindow> infoWindowList) {
        mInfoWindowList = infoWindowList;
    }

    public List<InfoWindow> getInfoWindowList() {
        return mInfoWindowList;
    }

    public void refreshMap() {
        invalidate();
    }
}
