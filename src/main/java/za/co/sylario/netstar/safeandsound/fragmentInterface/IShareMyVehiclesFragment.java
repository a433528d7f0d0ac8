/*
 * Contract for the screen that lists vehicles this user shares with others. The screen starts
 * retrieval and deletion of shared access, and the presenter answers through paired Successful and
 * Unsuccessful callbacks. Each failure carries a message and a status code.
 */
package za.co.sylario.netstar.safeandsound.fragmentInterface;

import java.util.ArrayList;

import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.model.SharedVehicleAccess;

public interface IShareMyVehiclesFragment {

    SafeAndSoundApplication getSafeAndSoundApplication();
    void DeleteVehicleSharedAccess(long sharedVehicleAccessId);
    void DeleteVehicleSharedAccessSuccessful();
    void DeleteVehicleSharedAccessUnsuccessful(String errorMessage, int statusCode);
    void RetrieveMySharedVehicles();
    void RetrieveMySharedVehiclesSuccessful(ArrayList<SharedVehicleAccess> sharedVehicleAccessList);
    void RetrieveMySharedVehiclesUnsuccessful(String errorMessage, int statusCode);

}
