/*
 * Callbacks for the geozone list. Loading and deleting each have a success form and a failure form
 * with a status code, and a successful delete passes no data.
 */
package za.co.sylario.netstar.safeandsound.viewInterface;

import java.util.List;

import za.co.sylario.netstar.safeandsound.model.Geozone;

public interface IZoneManagementView extends IBaseView {

    void GetGeoZonesSuccessful(List<Geozone> geoZones);
    void GetGeoZonesUnsuccessful(String errorMessage, int statusCode);
    void DeleteGeoZoneSuccessful();
    void DeleteGeoZoneUnsuccessful(String errorMessage, int statusCode);

}
