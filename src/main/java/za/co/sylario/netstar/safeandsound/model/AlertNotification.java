/*
 * Holds one alert notification as Gson maps it to and from JSON keys: its owner id, whether it is
 * active, its name, the channels it goes out on and the rules attached to it. Rules nest two
 * levels deep with typed classes, Rule holding Rule_ entries and Rule_ holding untyped objects.
 * Every class here is Serializable, so the whole graph can pass through Java serialization.
 */
package za.co.sylario.netstar.safeandsound.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlertNotification implements Serializable {

    @Expose
    @SerializedName("Id")
    private Integer Id;
    @Expose
    @SerializedName("VehicleOwnerId")
    private Integer VehicleOwnerId;
    /**
     * Active and MarkTripAsBusiness are Boolean wrappers that stay null when the JSON omits them,
     * so unboxing a getter result in a condition throws NullPointerException.
     */
    @Expose
    @SerializedName("Active")
    private Boolean Active;
    /**
     * Starts as an empty list, so a payload without Channels still yields a non-null list;
     * setChannels can still replace it with null.
     */
    @Expose
    @SerializedName("Channels")
    private List<Channel> Channels = new ArrayList<Channel>();
    @Expose
    @SerializedName("Rules")
    private List<Rule> Rules = new ArrayList<Rule>();
    @Expose
    @SerializedName("EditorMetadata")
    private String EditorMetadata;
    @Expose
    @SerializedName("MarkTripAsBusiness")
    private Boolean MarkTripAsBusiness;

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        this.Id = id;
    }

    public Integer getVehicleOwnerId() {
        return VehicleOwnerId;
    }

    public void setVehicleOwnerId(Integer vehicleOwnerId) {
        this.VehicleOwnerId = vehicleOwnerId;
    }

    public Boolean getActive() {
        return Active;
    }

    public void setActive(Boolean active) {
        this.Active = active;
    }

    /**
     * Returns the live list rather than a copy, so adding or removing channels through it changes
     * this object; getRules behaves the same way.
     */
    public List<Channel> getChannels() {
        return Channels;
    }

    public void setChannels(List<Channel> channels) {
        this.Channels = channels;
    }

    public List<Rule> getRules() {
        return Rules;
    }

    public void setRules(List<Rule> rules) {
        this.Rules = rules;
    }

    public String getEditorMetadata() {
        return EditorMetadata;
    }

    public void setEditorMetadata(String editorMetadata) {
        this.EditorMetadata = editorMetadata;
    }

    public Boolean getMarkTripAsBusiness() {
        return MarkTripAsBusiness;
    }

    public void setMarkTripAsBusiness(Boolean markTripAsBusiness) {
        MarkTripAsBusiness = markTripAsBusiness;
    }
    @Expose
    @SerializedName("Name")
    private String Name;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    /**
     * Pairs an Address string with a NotificationType string; neither value is checked or parsed
     * here.
     */
    public static class Channel implements Serializable {

        @Expose
        @SerializedName("Address")
        private String Address;
        @Expose
        @SerializedName("NotificationType")
        private String NotificationType;

        public String getAddress() {
            return Address;
        }

        public void setAddress(String address) {
            this.Address = address;
        }

        public String getNotificationType() {
            return NotificationType;
        }

        public void setNotificationType(String notificationType) {
            this.NotificationType = notificationType;
        }

    }

    /**
     * Top-level rule made of Property, Operator and Value strings plus child entries in Rules; the
     * strings are stored as received and never evaluated here.
     */
    public static class Rule implements Serializable {

        @Expose
        @SerializedName("Property")
        private String Property;
        @Expose
        @SerializedName("Operator")
        private String Operator;
        @Expose
        @SerializedName("Value")
        private String Value;
        @SerializedName("Rules")
        private List<Rule_> Rules = new ArrayList<Rule_>();

        public String getProperty() {
            return Property;
        }

        public void setProperty(String property) {
            this.Property = property;
        }

        public String getOperator() {
            return Operator;
        }

        public void setOperator(String operator) {
            this.Operator = operator;
        }

        public String getValue() {
            return Value;
        }

        public void setValue(String value) {
            this.Value = value;
        }

        public List<Rule_> getRules() {
            return Rules;
        }

        public void setRules(List<Rule_> rules) {
            this.Rules = rules;
        }

    }

    public static class Rule_ implements Serializable {

        @SerializedName("Property")
        private String Property;
        @SerializedName("Operator")
        private String Operator;
        @SerializedName("Value")
        private String Value;
        /**
         * Typed as Object, so Gson turns any deeper JSON rules into generic maps and lists instead
         * of Rule_ instances; callers must cast to read them.
         */
        @SerializedName("Rules")
        private List<Object> Rules = new ArrayList<Object>();

        public String getProperty() {
            return Property;
        }

        public void setProperty(String property) {
            this.Property = property;
        }

        public String getOperator() {
            return Operator;
        }

        public void setOperator(String operator) {
            this.Operator = operator;
        }

        public String getValue() {
            return Value;
        }

        public void setValue(String value) {
            this.Value = value;
        }

        public List<Object> getRules() {
            return Rules;
        }

        public void setRules(List<Object> rules) {
            this.Rules = rules;
        }

    }

}
