/*
 * Presenter calls to list vehicles shared with the user, or remove one by id.
 */
package za.co.sylario.netstar.safeandsound.presenterInterface;

public interface ISharedWithUserPresenter {

    void DeleteVehicleSharedWithUser(long vehicleId);
    void RetrieveVehiclesSharedWithUser();

}
