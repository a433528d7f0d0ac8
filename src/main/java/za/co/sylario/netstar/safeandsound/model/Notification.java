/*
 * Gson model for notification groups: each Notification holds a name and its PushNotification
 * entries, each entry having an id, a description and an on or off flag.
 */
package za.co.sylario.netstar.safeandsound.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of push notifications the user can switch on and off one by one.
 */
public class Notification {

    @SerializedName("Name")
    private String Name;

    /**
     * Starts empty, so a group whose JSON lacks PushNotifications yields an empty list rather than
     * null.
     */
    @SerializedName("PushNotifications")
    private List<PushNotification> PushNotifications = new ArrayList<>();

    public String getName() {
        return Name;
    }

    public List<PushNotification> getPushNotifications() {
        return PushNotifications;
    }

    public static class PushNotification {

        @SerializedName("Id")
        private Long Id;

        @SerializedName("Description")
        private String Description;

        /**
         * Boxed Boolean, so getActive returns null when the JSON omits Active, and unboxing it
         * directly would then throw.
         */
        @SerializedName("Active")
        private Boolean Active;

        public Long getId() {
            return Id;
        }

        public String getDescription() {
            return Description;
        }

        public Boolean getActive() {
            return Active;
        }
    }
}
