/*
 * Holds one reported vehicle position as Gson maps it from JSON keys such as "Latitude" and
 * "DateTime", plus three display fields derived from it. setDateTime turns the raw timestamp into
 * DateTimeFriendly through DateTimeUtility. The three-argument setGeoAddress stores an address
 * together with its coordinates. Both rebuild FriendlyLocation as "address, friendly time" from
 * whatever the other has stored so far, so whichever of the two runs last produces the complete
 * text. The other setters only store their value.
 */
package za.co.sylario.netstar.safeandsound.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;

import za.co.sylario.netstar.safeandsound.decarta.location.Position;
import za.co.sylario.netstar.safeandsound.utility.DateTimeUtility;

public class VehicleLocation implements Serializable {
    @SerializedName("Id")
    private Long Id;
    @SerializedName("VehicleId")
    private Long VehicleId;
    @SerializedName("Longitude")
    private Double Longitude;
    @SerializedName("Latitude")
    private Double Latitude;
    @SerializedName("DateTime")
    private String DateTime;
    @SerializedName("Speed")
    private Integer Speed;
    @SerializedName("Heading")
    private Integer Heading;
    @SerializedName("Odometer")
    private Integer Odometer;
    @SerializedName("EventId")
    private Long EventId;
    @SerializedName("EventDescription")
    private String EventDescription;
    @SerializedName("GeoAddress")
    private String GeoAddress;
    @SerializedName("SpeedLimit")
    private Integer SpeedLimit;
    @SerializedName("IsIgnitionOn")
    private Boolean IsIgnitionOn;

    /**
     * Built by the three-argument setGeoAddress from the latitude and longitude it stores, so it
     * stays null until that call or setGeoCoordinates.
     */
    private Position GeoCoordinates;
    /**
     * DateTimeFriendly and FriendlyLocation start as empty strings rather than null, and are
     * derived by setDateTime and setGeoAddress rather than copied from the raw fields.
     */
    private String DateTimeFriendly = "";
    private String FriendlyLocation = "";

    public Long getId() {
        return this.Id;
    }

    public void setId(Long id) {
        this.Id = id;
    }

    public Long getVehicleId() {
        return this.VehicleId;
    }

    public void setVehicleId(Long vehicleId) {
        this.VehicleId = vehicleId;
    }

    public Double getLongitude() {
        return this.Longitude;
    }

    public void setLongitude(Double longitude) {
        this.Longitude = longitude;
    }

    public Double getLatitude() {
        return this.Latitude;
    }

    public void setLatitude(Double latitude) {
        this.Latitude = latitude;
    }

    public String getDateTime() {
        return this.DateTime;
    }

    public void setDateTime(String dateTime) {
        this.DateTime = dateTime;
        // The friendly text is recomputed on every call. If parsing throws, DateTimeFriendly is
        // cleared to "" but FriendlyLocation keeps its previous value, because the exception skips
        // the rebuild.
        try {
            this.DateTimeFriendly = DateTimeUtility.GetFriendlyDateTimeString(DateTimeUtility.getDate(dateTime));
            // Uses the current GeoAddress; if none has been set yet, string concatenation puts the
            // text "null" before the comma.
            setFriendlyLocation(getGeoAddress(), this.DateTimeFriendly);
        } catch (ParseException e) {
            this.DateTimeFriendly = "";
        }
    }

    public Integer getSpeed() {
        return this.Speed;
    }

    public void setSpeed(Integer speed) {
        this.Speed = speed;
    }

    public Integer getHeading() {
        return this.Heading;
    }

    public void setHeading(Integer heading) {
        this.Heading = heading;
    }

    public Integer getOdometer() {
        return this.Odometer;
    }

    public void setOdometer(Integer odometer) {
        this.Odometer = odometer;
    }

    public Long getEventId() {
        return this.EventId;
    }

    public void setEventId(Long eventId) {
        this.EventId = eventId;
    }

    public String getEventDescription() {
        return this.EventDescription;
    }

    public void setEventDescription(String eventDescription) {
        this.EventDescription = eventDescription;
    }

    public String getGeoAddress() {
        return this.GeoAddress;
    }

    /**
     * Stores the address only; FriendlyLocation and GeoCoordinates keep their previous values,
     * unlike the three-argument overload.
     */
    public void setGeoAddress(String geoAddress) {
        this.GeoAddress = geoAddress;
    }

    /**
     * Arguments run latitude then longitude, the same order the Position constructor receives. If
     * this runs before setDateTime, DateTimeFriendly is still "", so address A gives
     * FriendlyLocation "A, "; a later successful setDateTime with friendly text T turns it into
     * "A, T".
     */
    public void setGeoAddress(Double latitude, Double longitude, String address) {
        this.GeoAddress = address;
        setLongitude(longitude);
        setLatitude(latitude);
        setFriendlyLocation(address, getDateTimeFriendly());
        this.setGeoCoordinates(new Position(latitude,longitude));
    }

    public Integer getSpeedLimit() {
        return this.SpeedLimit;
    }

    public void setSpeedLimit(Integer speedLimit) {
        this.SpeedLimit = speedLimit;
    }

    public Boolean getIsIgnitionOn() {
        return this.IsIgnitionOn;
    }

    public void setIsIgnitionOn(Boolean isIgnitionOn) {
        this.IsIgnitionOn = isIgnitionOn;
    }

    public Position getGeoCoordinates() {
        return this.GeoCoordinates;
    }

    public void setGeoCoordinates(Position geoCoordinates) {
        this.GeoCoordinates = geoCoordinates;
    }

    public String getDateTimeFriendly() {
        return this.DateTimeFriendly;
    }

    public void setDateTimeFriendly(String dateTimeFriendly) {
        this.DateTimeFriendly = dateTimeFriendly;
    }

    public String getFriendlyLocation() {
        return this.FriendlyLocation;
    }

    /**
     * Joins the two parts with a comma and a space without checking either; a null part appears as
     * the text "null".
     */
    public void setFriendlyLocation(String address, String dateTime) {
        this.FriendlyLocation = address + ", " + dateTime;
    }
}
