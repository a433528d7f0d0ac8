/*
 * One presenter call that adds a geozone or updates an existing one.
 */
package za.co.sylario.netstar.safeandsound.presenterInterface;

import za.co.sylario.netstar.safeandsound.model.Geozone;

public interface IZoneMapPresenter {

    void AddUpdateGeoZone(Geozone geoZone);

}
