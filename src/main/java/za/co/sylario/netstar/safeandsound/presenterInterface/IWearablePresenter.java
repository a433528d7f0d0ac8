/*
 * Presenter calls for the wearable: send an arm message, set a vehicle's arm state, list vehicles.
 */
package za.co.sylario.netstar.safeandsound.presenterInterface;

public interface IWearablePresenter {

    void SendArm(String message);
    void setArmStatus(Long vehicleID, String ArmState);
    void GetVehicleList();

}
