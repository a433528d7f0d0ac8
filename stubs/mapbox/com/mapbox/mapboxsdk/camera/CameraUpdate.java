// Stand-in for the Mapbox Maps SDK's CameraUpdate: a camera move, turned into the camera position
// it leads to for a map view of the given size in pixels.
package com.mapbox.mapboxsdk.camera;

public interface CameraUpdate {

    CameraPosition getCameraPosition(int width, int height);
}
