/*
 * Reports a saved geozone on success, or a message and status code on failure.
 */
package za.co.sylario.netstar.safeandsound.viewInterface;

import za.co.sylario.netstar.safeandsound.model.Geozone;

public interface IZoneMapView extends IBaseView {

    void AddUpdateGeoZoneSuccessful(Geozone geozone);
    void AddUpdateGeoZoneUnsuccessful(String aMessage, int statusCode);

}
