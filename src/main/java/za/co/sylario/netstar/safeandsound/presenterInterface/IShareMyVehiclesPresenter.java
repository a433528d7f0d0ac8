/*
 * Loads the vehicles this user shares and deletes one share by long id.
 */
package za.co.sylario.netstar.safeandsound.presenterInterface;

public interface IShareMyVehiclesPresenter {

    void DeleteVehicleSharedAccess(long id);
    void RetrieveMySharedVehicles();

}
