/*
 * Callbacks for adding or editing a user's shared vehicle access. They report results of
 * confirming the user, saving access, loading vehicles and sending account details, and include
 * methods that start those steps.
 */
package za.co.sylario.netstar.safeandsound.viewInterface;

import android.util.LongSparseArray;

import za.co.sylario.netstar.safeandsound.model.SharedVehicleAccess;
import za.co.sylario.netstar.safeandsound.model.Vehicle;

public interface IUserAddEditView extends IBaseView {

    void AddUpdateVehicleShareAccessSuccessful(SharedVehicleAccess sharedVehicleAccess);
    void AddUpdateVehicleShareAccessUnsuccessful(String errorMessageJSON, int error_code);
    void ConfirmUserUnsuccessful(String errorMessageJSON, int error_code);
    void SendAccountDetailsUnsuccessful(String errorMessageJSON, int error_code);
    void UnsuccessfulVehiclesReceived(String error, int error_code);
    void SubmitConfirmUser(SharedVehicleAccess sharedVehicleAccess);
    void ConfirmUserSuccessful(SharedVehicleAccess sharedVehicleAccess);
    void SuccessfulVehiclesReceived(LongSparseArray<Vehicle> list);
    /**
     * Only one success callback and one failure callback are declared for sending account details,
     * whether by SMS or by email.
     */
    void SendAccountDetailsSuccessful(String resultJSON);
    void SendAccountDetailsSMS();
    void SendAccountDetailsEmail();

}
