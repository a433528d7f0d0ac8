/*
 * Describes one recorded trip as Gson maps it from JSON: identifiers, distance, top speed, a
 * business flag, a notification count, start and end positions as VehicleLocation objects, and a
 * nested Duration. The class only stores these values; nothing here computes or checks them.
 */
package za.co.sylario.netstar.safeandsound.model;

import com.google.gson.annotations.SerializedName;

public class VehicleTrip {
    @SerializedName("Id")
    private Long Id;
    @SerializedName("Duration")
    private Duration Duration;
    @SerializedName("Distance")
    private Double Distance;
    @SerializedName("MaxSpeed")
    private Integer MaxSpeed;
    /**
     * The JSON keys are "Start" and "End" while the fields are TripStart and TripEnd, so renaming
     * the fields keeps the mapping but changing the annotation values breaks it.
     */
    @SerializedName("Start")
    private VehicleLocation TripStart;
    @SerializedName("End")
    private VehicleLocation TripEnd;
    /**
     * Boxed Boolean, so a trip whose JSON omits the flag reads null rather than true or false.
     */
    @SerializedName("IsBusiness")
    private Boolean IsBusiness;
    @SerializedName("NotificationCount")
    private Integer NotificationCount;


    public Long getId() {
        return this.Id;
    }

    public void setId(Long id) {
        this.Id = id;
    }

    public Duration getDuration() {
        return this.Duration;
    }

    public void setDuration(Duration duration) {
        this.Duration = duration;
    }

    public Double getDistance() {
        return this.Distance;
    }

    public void setDistance(Double distance) {
        this.Distance = distance;
    }

    public Integer getMaxSpeed() {
        return this.MaxSpeed;
    }

    public void setMaxSpeed(Integer maxSpeed) {
        this.MaxSpeed = maxSpeed;
    }

    public VehicleLocation getTripStart() {
        return this.TripStart;
    }

    public void setTripStart(VehicleLocation tripStart) {
        this.TripStart = tripStart;
    }

    public VehicleLocation getTripEnd() {
        return this.TripEnd;
    }

    public void setTripEnd(VehicleLocation tripEnd) {
        this.TripEnd = tripEnd;
    }

    public Boolean getIsBusiness() {
        return this.IsBusiness;
    }

    public void setIsBusiness(Boolean isBusiness) {
        this.IsBusiness = isBusiness;
    }

    public Integer getNotificationCount() {
        return this.NotificationCount;
    }

    public void setNotificationCount(Integer notificationCount) {
        this.NotificationCount = notificationCount;
    }


    /**
     * A non-static inner class, so creating one in code needs an enclosing trip, as in trip.new
     * Duration(). The length is kept as separate Days, Hours, Minutes, Seconds and Milliseconds
     * counts as received, and no total is derived here.
     */
    public class Duration {
        @SerializedName("Minutes")
        private Integer Minutes;
        @SerializedName("Days")
        private Integer Days;
        @SerializedName("Hours")
        private Integer Hours;
        @SerializedName("Seconds")
        private Integer Seconds;
        @SerializedName("Milliseconds")
        private Integer Milliseconds;

        public Integer getDays() {
            return this.Days;
        }

        public void setDays(Integer days) {
            this.Days = days;
        }

        public Integer getHours() {
            return this.Hours;
        }

        public void setHours(Integer hours) {
            this.Hours = hours;
        }

        public Integer getMinutes() {
            return this.Minutes;
        }

        public void setMinutes(Integer minutes) {
            this.Minutes = minutes;
        }

        public Integer getSeconds() {
            return this.Seconds;
        }

        public void setSeconds(Integer seconds) {
            this.Seconds = seconds;
        }

        public Integer getMilliseconds() {
            return this.Milliseconds;
        }

        public void setMilliseconds(Integer milliseconds) {
            this.Milliseconds = milliseconds;
        }
    }
}
