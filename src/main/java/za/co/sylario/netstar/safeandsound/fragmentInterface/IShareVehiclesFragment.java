/*
 * Callbacks for a vehicle list delivered as a LongSparseArray keyed by long values, or a failure
 * with the response text and status code, plus access to the application.
 */
package za.co.sylario.netstar.safeandsound.fragmentInterface;

import android.util.LongSparseArray;

import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.model.Vehicle;

public interface IShareVehiclesFragment {

    SafeAndSoundApplication getSafeAndSoundApplication();
    void SuccessfulVehiclesReceived(LongSparseArray<Vehicle> vehicleMap);
    void UnsuccessfulVehiclesReceived(String response, int statusCode);

}
