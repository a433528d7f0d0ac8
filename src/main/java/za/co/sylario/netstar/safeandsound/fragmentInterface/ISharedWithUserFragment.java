/*
 * Contract for the screen showing vehicles other users share with this user. It starts retrieval
 * and removal, and receives SharedVehicle lists or failures with a message and response code
 * through paired callbacks.
 */
package za.co.sylario.netstar.safeandsound.fragmentInterface;

import java.util.ArrayList;

import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.model.SharedVehicle;

public interface ISharedWithUserFragment {

    SafeAndSoundApplication getSafeAndSoundApplication();
    /**
     * Takes a vehicle id, whereas the share-my-vehicles screen deletes by shared-access id.
     */
    void DeleteVehicleSharedWithUser(long vehicleId);
    void DeleteVehicleSharedWithUserSuccessful();
    void DeleteVehicleSharedWithUserUnsuccessful(String errorMessage, int responseCode);
    void RetrieveVehiclesSharedWithUser();
    void RetrieveVehiclesSharedWithUserSuccessful(ArrayList<SharedVehicle> sharedVehicleList);
    void RetrieveVehiclesSharedWithUserUnsuccessful(String errorMessage, int responseCode);

}
