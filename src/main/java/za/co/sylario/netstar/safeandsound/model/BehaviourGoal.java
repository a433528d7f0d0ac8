/*
 * Ties a numeric Goal to a vehicle owner id and a vehicle id, mapped by Gson under JSON keys of
 * the same names.
 */
package za.co.sylario.netstar.safeandsound.model;

import com.google.gson.annotations.SerializedName;

public class BehaviourGoal {

    @SerializedName("VehicleOwnerId")
    private Integer VehicleOwnerId;
    @SerializedName("VehicleId")
    private Long VehicleId;
    @SerializedName("Goal")
    private Double Goal;

    public Integer getVehicleOwnerId() {
        return VehicleOwnerId;
    }

    public void setVehicleOwnerId(Integer vehicleOwnerId) {
        this.VehicleOwnerId = vehicleOwnerId;
    }

    public Long getVehicleId() {
        return VehicleId;
    }

    public void setVehicleId(Long vehicleId) {
        this.VehicleId = vehicleId;
    }

    public Double getGoal() {
        return Goal;
    }

    public void setGoal(Double goal) {
        this.Goal = goal;
    }
}
