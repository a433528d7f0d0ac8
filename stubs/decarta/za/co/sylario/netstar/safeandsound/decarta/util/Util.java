// Stand-in for the vendored deCarta map SDK's Util: fits a set of positions into a bounding box,
// and works out the Web Mercator zoom level (256 px tiles) at which that box fills a view of a
// given pixel size. The zoom is not rounded or capped; the same positions give an infinite zoom
// and a view size of zero or less gives NaN.
package za.co.sylario.netstar.safeandsound.decarta.util;

import java.util.List;

import za.co.sylario.netstar.safeandsound.decarta.location.BoundingBox;
import za.co.sylario.netstar.safeandsound.decarta.location.Position;

public class Util {

    private static final double TILE_SIZE = 256;

    public static BoundingBox getBoundingBoxToFitPositions(List<Position> positions) {
        double minLat = positions.get(0).getLat();
        double maxLat = minLat;
        double minLon = positions.get(0).getLon();
        double maxLon = minLon;
        for (Position position : positions) {
            minLat = Math.min(minLat, position.getLat());
            maxLat = Math.max(maxLat, position.getLat());
            minLon = Math.min(minLon, position.getLon());
            maxLon = Math.max(maxLon, position.getLon());
        }
        return new BoundingBox(new Position(minLat, minLon), new Position(maxLat, maxLon));
    }

    public static float getZoomLevelToFitPositions(int width, int height, List<Position> positions) {
        BoundingBox box = getBoundingBoxToFitPositions(positions);
        double lonFraction = (box.getMaxPosition().getLon() - box.getMinPosition().getLon()) / 360;
        double latFraction = (mercatorY(box.getMaxPosition().getLat()) - mercatorY(box.getMinPosition().getLat())) / (2 * Math.PI);
        double zoomX = log2(width / TILE_SIZE / lonFraction);
        double zoomY = log2(height / TILE_SIZE / latFraction);
        return (float) Math.min(zoomX, zoomY);
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
