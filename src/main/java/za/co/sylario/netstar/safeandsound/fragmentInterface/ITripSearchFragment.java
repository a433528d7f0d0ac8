/*
 * Trip search screen contract: it shows VehicleTrip results, reports whether a search was started,
 * runs a search, resets defaults and reacts to service availability.
 */
package za.co.sylario.netstar.safeandsound.fragmentInterface;

import java.util.ArrayList;

import za.co.sylario.netstar.safeandsound.model.VehicleTrip;

public interface ITripSearchFragment {

    void DisplayTripSearchResults(ArrayList<VehicleTrip> trips);
    boolean GetIsSearchInvoked();
    void InvokeSearch();
    void ServiceEnabled(boolean serviceEnabled);
    void SetDefaultValues();

}
