package za.co.sylario.netstar.safeandsound.fragmentInterface;

import android.os.Bundle;

import java.util.ArrayList;

import za.co.sylario.netstar.safeandsound.decarta.location.Position;
import za.co.sylario.netstar.safeandsound.model.Vehicle;
import za.co.sylario.netstar.safeandsound.model.VehicleAlert;
import za.co.sylario.netstar.safeandsound.model.VehicleLocation;

/**
 * Contract for the map fragment. It centres on a Position, with or without an int zoom level, and
 * draws a trip from VehicleLocation points and its alerts from VehicleAlert objects. It reports
 * whether a trip is drawn, and ClearSelectedAlert takes a boolean named drawVehicles.
 */
public interface IDeCartaFragment {

    void SetFragmentArguments(Bundle bundle);
    void CenterMapOnPosition(Position position, int zoomLevel);
    void CenterMapOnPosition(Position position);
    void ClearCurrentTrip();
    void ClearSelectedAlert(boolean drawVehicles);
    void DrawVehicleTrip(ArrayList<VehicleLocation> vehicleLocations);
    boolean IsTripDrawnOnMap();
    void SetActiveVehicle(Vehicle vehicle);
    void DrawTripAlertsAlertsOnMap(ArrayList<VehicleAlert> alertList);

}
