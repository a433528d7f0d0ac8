package za.co.sylario.netstar.safeandsound.model;

import com.google.gson.annotations.SerializedName;

/**
 * A time zone the subscriber can choose. Name is the value sent back to the server and stored as
 * the subscriber's TimeZoneName; DisplayName is the text shown in the list.
 */
public class TimeZone {

    @SerializedName("Name")
    private String Name;

    @SerializedName("DisplayName")
    private String DisplayName;

    public String getName() {
        return Name;
    }

    public String getDisplayName() {
        return DisplayName;
    }
}
