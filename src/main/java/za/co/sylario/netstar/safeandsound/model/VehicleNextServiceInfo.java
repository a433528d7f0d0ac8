/*
 * Carries one value, the distance to the next service, read from the JSON key
 * "DistanceToNextService".
 */
package za.co.sylario.netstar.safeandsound.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VehicleNextServiceInfo {
    /**
     * Boxed Integer, so it stays null when the JSON lacks the key.
     */
    @SerializedName("DistanceToNextService")
    @Expose
    private Integer distanceToNextService;

    /**
     *
     * @return
     * The DistanceToNextService
     */
    public Integer getDistanceToNextService() {
        return distanceToNextService;
    }

    /**
     *
     * @param distanceToNextService
     * The DistanceToNextService
     */
    public void setDistanceToNextService(Integer distanceToNextService) {
        this.distanceToNextService = distanceToNextService;
    }
}
