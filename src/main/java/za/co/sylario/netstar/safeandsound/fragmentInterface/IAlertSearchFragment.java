package za.co.sylario.netstar.safeandsound.fragmentInterface;

import java.util.ArrayList;

import za.co.sylario.netstar.safeandsound.model.VehicleAlert;

/**
 * Contract for the alert search screen. Results come in as a VehicleAlert list, and a boolean
 * getter shows whether a search was invoked.
 */
public interface IAlertSearchFragment {

    void DisplayAlertSearchResults(ArrayList<VehicleAlert> vehicleAlerts);
    boolean GetIsSearchInvoked();
    void InvokeSearch();
    void ServiceEnabled(boolean serviceEnabled);
    void SetDefaultValues();

}
