/*
 * Callbacks for the vehicle filter screen. The vehicle list arrives in a LongSparseArray, and the
 * screen also learns whether saving display ids succeeded or failed.
 */
package za.co.sylario.netstar.safeandsound.viewInterface;

import android.util.LongSparseArray;

import za.co.sylario.netstar.safeandsound.model.Vehicle;

public interface IMyVehicleFilterView extends IBaseView {

    void RetrieveVehicleListSuccessful(LongSparseArray<Vehicle> vehicleLongSparseArray);
    void RetrieveVehicleListUnsuccessful(String errorMessage, int statusCode);
    void SetVehicleDisplayIDsSuccessful();
    void SetVehicleDisplayIDsUnsuccessful(String errorMessage, int statusCode);

}
