/*
 * Describes one job as Gson maps it from JSON: customer details, preferred time, description, a
 * nested AddressItem, assigned vehicle, instructions, status, completion time and a plotting
 * address. Times arrive as strings, and only PreferredTime is turned into a Date, by
 * getPreferredDateTime through DateTimeUtility. Both WorkItem and AddressItem implement
 * Serializable, and every field type is a String, boxed number or AddressItem, so a WorkItem goes
 * through Java serialization together with its address.
 */
package za.co.sylario.netstar.safeandsound.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import za.co.sylario.netstar.safeandsound.utility.DateTimeUtility;

public class WorkItem implements Serializable {
    @SerializedName("Id")
    @Expose
    private Integer Id;
    @SerializedName("CustomerName")
    @Expose
    private String CustomerName;
    @SerializedName("PreferredTime")
    @Expose
    private String PreferredTime;
    @SerializedName("Description")
    @Expose
    private String Description;
    @SerializedName("Address")
    @Expose
    private AddressItem Address;
    @SerializedName("AssignedVehicleId")
    @Expose
    private Integer AssignedVehicleId;
    @SerializedName("SpecialInstructions")
    @Expose
    private String SpecialInstructions;
    /**
     * Status is a free string; no allowed values are checked here.
     */
    @SerializedName("JobStatus")
    @Expose
    private String JobStatus;
    @SerializedName("CompletionTime")
    @Expose
    private String CompletionTime;
    @SerializedName("CustomerContact")
    @Expose
    private String CustomerContact;

    @SerializedName("PlottingAddress")
    @Expose
    private String PlottingAddress;


    public Integer getId() {
        return this.Id;
    }

    public void setId(Integer id) {
        this.Id = id;
    }

    public String getCustomerName() {
        return this.CustomerName;
    }

    public void setCustomerName(String Customer) {
        this.CustomerName = Customer;
    }

    public String getPreferredTime() {
        return this.PreferredTime;
    }

    /**
     * Starts from new Date(0), the epoch, and keeps it when PreferredTime is null or fails to
     * parse; a parse failure also prints the stack trace. Callers therefore always get a non-null
     * Date, but cannot tell a missing time from one at 0 ms, and sorting by this value puts such
     * items first.
     */
    public Date getPreferredDateTime() {

        Date date = new Date(0);
        if (this.PreferredTime != null) {
            try {
                date = DateTimeUtility.getDate(this.PreferredTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    public void setPreferredTime(String preferredTime) {
        this.PreferredTime = preferredTime;
    }

    public String getDescription() {
        return this.Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public AddressItem getAddress() {
        return this.Address;
    }

    public void setAddress(AddressItem address) {
        this.Address = address;
    }

    /**
     * Integer rather than int, so JSON without the key leaves it null.
     */
    public Integer getAssignedVehicleId() {
        return this.AssignedVehicleId;
    }

    public void setAssignedVehicleId(Integer assignedVehicleId) {
        this.AssignedVehicleId = assignedVehicleId;
    }


    public String getSpecialInstructions() {
        return this.SpecialInstructions;
    }

    public void SetSpecialInstructions(String specialInstructions) {
        this.SpecialInstructions = specialInstructions;
    }

    public String getJobStatus() {
        return this.JobStatus;
    }

    public void setJobStatus(String jobStatus) {
        this.JobStatus = jobStatus;
    }

    /**
     * Kept as the raw string; unlike PreferredTime it is never parsed here.
     */
    public String getCompletionTime() {
        return this.CompletionTime;
    }

    public void setCompletionTime(String completionTime) {
        this.CompletionTime = completionTime;
    }

    public String getCustomerContact() {
        return this.CustomerContact;
    }

    public void setCustomerContact(String customerContact) {
        this.CustomerContact = customerContact;
    }

    /**
     * A static nested class, so it can be created without a WorkItem. It implements Serializable
     * itself, which Java serialization of a WorkItem needs because Address holds one.
     */
    public static class AddressItem implements Serializable
    {
        @SerializedName("Street")
        @Expose
        private String Street;
        @SerializedName("Building")
        @Expose
        private String Building;
        @SerializedName("AddressLine1")
        @Expose
        private String AddressLine1;
        @SerializedName("AddressLine2")
        @Expose
        private String AddressLine2;
        @SerializedName("AddressLine3")
        @Expose
        private String AddressLine3;
        @SerializedName("AddressLine4")
        @Expose
        private String AddressLine4;
        /**
         * Boxed Doubles, so coordinates missing from the JSON read as null, and callers that unbox
         * them must check first.
         */
        @SerializedName("Latitude")
        @Expose
        private Double Latitude;
        @SerializedName("Longitude")
        @Expose
        private Double Longitude;

        public String getBuilding() {
            return this.Building;
        }

        public void setBuilding(String building) {
            this.Building = building;
        }

        public String getStreet() {
            return this.Street;
        }

        public void setStreet(String street) {
            this.Street = street;
        }

        public Double getLongitude() {
            return this.Longitude;
        }

        public void setLongitude(Double Longitude) {
            this.Longitude = Longitude;
        }

        public Double getLatitude() {
            return this.Latitude;
        }

        public void setLatitude(Double Latitude) {
            this.Latitude = Latitude;
        }

        public String getAddressLine2() {
            return this.AddressLine2;
        }

        public void setAddressLine2(String addressLine2) {
            this.AddressLine2 = addressLine2;
        }

        public String getAddressLine1() {
            return this.AddressLine1;
        }

        public void setAddressLine1(String addressLine1) {
            this.AddressLine1 = addressLine1;
        }

        public String getAddressLine3() {
            return this.AddressLine3;
        }

        public void setAddressLine3(String addressLine3) {
            this.AddressLine3 = addressLine3;
        }

        public String getAddressLine4() {
            return this.AddressLine4;
        }

        public void setAddressLine4(String addressLine4) {
            this.AddressLine4 = addressLine4;
        }
    }
}
