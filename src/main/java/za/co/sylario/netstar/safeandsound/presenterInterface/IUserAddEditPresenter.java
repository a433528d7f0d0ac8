/*
 * Presenter calls for giving another user shared vehicle access: confirm the user, save the
 * access, load vehicles, and send account details by SMS or email.
 */
package za.co.sylario.netstar.safeandsound.presenterInterface;

import za.co.sylario.netstar.safeandsound.model.SharedVehicleAccess;

public interface IUserAddEditPresenter {

    void ConfirmUser(SharedVehicleAccess sharedVehicleAccess);
    void AddOrUpdateMySharedVehicles(SharedVehicleAccess sharedVehicleAccess);
    void GetVehicles();
    void SendAccountDetailsBySMS(Long shareVehicleSubscriberID);
    void SendAccountDetailsByEmail(Long shareVehicleSubscriberID);

}
