/*
 * Carries one string mapped by Gson to the JSON key ArmStatus, with no check on its value.
 */
package za.co.sylario.netstar.safeandsound.model;

import com.google.gson.annotations.SerializedName;

public class ArmStatus {

    @SerializedName("ArmStatus")
    private String ArmStatus;

    public String getArmStatus() {
        return ArmStatus;
    }

    public void setArmStatus(String armStats) {
        ArmStatus = armStats;
    }
}
