/*
 * Presenter calls that list geozones and delete a given geozone.
 */
package za.co.sylario.netstar.safeandsound.presenterInterface;

import za.co.sylario.netstar.safeandsound.model.Geozone;

public interface IZoneManagementPresenter {

    void DeleteGeoZone(Geozone geoZone);
    void RetrieveGeoZones();

}
