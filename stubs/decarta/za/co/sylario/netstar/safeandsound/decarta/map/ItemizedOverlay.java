// Stand-in for the vendored deCarta map SDK's ItemizedOverlay: a named layer of overlay items,
// kept in the order they are added. The name identifies it on the map, so it must not be empty.
package za.co.sylario.netstar.safeandsound.decarta.map;

import java.util.ArrayList;
import java.util.List;

import za.co.sylario.netstar.safeandsound.decarta.exception.APIException;

public class ItemizedOverlay {

    private final String mName;
    private final List<OverlayItem> mOverlayItems = new ArrayList<>();

    public ItemizedOverlay(String name) throws APIException {
        if (name == null || name.isEmpty()) {
            throw new APIException("Overlay name is empty");
        }
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void addOverlayItem(OverlayItem overlayItem) {
        mOverlayItems.add(overlayItem);
    }

    public List<OverlayItem> getOverlayItems() {
        return mOverlayItems;
    }
}
