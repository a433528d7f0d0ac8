/*
 * Dispatches the vehicle list, vehicle image and latest-location calls. The list and location
 * calls fill a token-based parameter map and go through JsonArrayWebRequest. The image call
 * instead sets the package name, size and image name directly on its descriptor and hands it to
 * ImageWebRequest with an IWebImageRequest callback.
 */
package za.co.sylario.netstar.safeandsound.infrastructure;

import java.util.HashMap;

import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebImageRequest;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.webRequest.LatestLocationRequest;
import za.co.sylario.netstar.safeandsound.webRequest.VehicleImageRequest;
import za.co.sylario.netstar.safeandsound.webRequest.VehiclesRequest;

public class VehicleManager {
    /**
     * The id array is stored as it is, so its encoding is left to the request class.
     */
    public void GetVehicles(String token, int[] vehicleIDs, IWebRequest webRequestInterface, SafeAndSoundApplication application) {
        VehiclesRequest setVehiclesRequest = new VehiclesRequest();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        params.put("vehicleIds", vehicleIDs);

        setVehiclesRequest.setParams(params);

        JsonArrayWebRequest jsonWebRequest = new JsonArrayWebRequest(webRequestInterface, setVehiclesRequest, application);
    }

    /**
     * Sends no token; the three strings are set on the descriptor without checks.
     */
    public void GetVehicleImage(String packageName, String size, String imageName, IWebImageRequest myWebImageRequestInterface, SafeAndSoundApplication application) {
        VehicleImageRequest getVehiclesRequest = new VehicleImageRequest();
        getVehiclesRequest.setPackageName(packageName);
        getVehiclesRequest.setSize(size);
        getVehiclesRequest.setImageName(imageName);

        ImageWebRequest imageWebRequest = new ImageWebRequest(myWebImageRequestInterface, getVehiclesRequest, application);
    }

    /**
     * Sends both a single vehicle id and an id array, leaving it to the caller which one to fill.
     */
    public void GetLatestLocations(String token, Long vehicleID, int[] vehicleIDs, IWebRequest webRequestInterface, SafeAndSoundApplication application, boolean showMessage) {
        LatestLocationRequest getLatestLocationRequest = new LatestLocationRequest();

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        params.put("vehicleId", vehicleID);
        params.put("vehicleIds", vehicleIDs);
        // Addresses are always requested; callers cannot turn this off.
        params.put("includeAddress", true);

        getLatestLocationRequest.setParams(params);

        // showMessage is passed through to the array request; this is the only call in this class
        // that sets that option.
        JsonArrayWebRequest jsonWebRequest = new JsonArrayWebRequest(webRequestInterface, getLatestLocationRequest, application, showMessage);
    }
}
