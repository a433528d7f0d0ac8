/*
 * Loads the vehicle list and saves which vehicle ids are shown, as an int array.
 */
package za.co.sylario.netstar.safeandsound.presenterInterface;

public interface IMyVehiclesFilterPresenter {

    void GetVehicleList();
    void UpdateVehicleFilter(String apiToken, int[] displayVehicleIDs);

}
