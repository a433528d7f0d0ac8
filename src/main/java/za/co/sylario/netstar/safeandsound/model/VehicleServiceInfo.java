/*
 * Observable holder of a vehicle's service and licence details. Each setter stores the new value,
 * then in the same call sends a PropertyChangeEvent with the old and new values to each listener
 * added through addChangeListener, in the order they were added. Events fire even when the value
 * is unchanged, and int fields are boxed to Integer inside the event.
 */
package za.co.sylario.netstar.safeandsound.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public class VehicleServiceInfo {
    // Service Info
    public static final String CURRENT_ODO = "currentOdo";
    public static final String SERVICE_INTERVAL = "serviceInterval";
    public static final String NEXT_SERVICE_IN = "nextServiceIn";
    public static final String NEXT_SERVICE_DATE = "nextServiceDate";
    public static final String LICENSE_RENEWAL_DATE = "licenseRenewalDate";
    public static final String VEHICLE_NAME = "vehicleName";
    public static final String VEHICLE_TRIP_TYPE = "tripType";

    private int currentOdo;
    private int serviceInterval;
    private int nextServiceIn;
    private String nextServiceDate;
    private String licenseRenewalDate;
    private String vehicleName;
    private String vehicleTripType;

    /**
     * A plain list, so a listener added twice is called twice per change. Registering a listener
     * from inside a propertyChange callback changes the list while notifyListeners iterates it,
     * which ArrayList rejects with ConcurrentModificationException.
     */
    private List<PropertyChangeListener> listener = new ArrayList<PropertyChangeListener>();

    public int getCurrentOdo() {
        return currentOdo;
    }

    public void setCurrentOdo(int currentOdo) {
        // The old value is captured before the assignment so the event can report it; changing
        // 1000 to 1500 sends old 1000 and new 1500.
        Integer oldOdo = this.currentOdo;
        this.currentOdo = currentOdo;
        this.notifyListeners(this, CURRENT_ODO, oldOdo, currentOdo);
    }

    public int getServiceInterval() {
        return serviceInterval;
    }

    public void setServiceInterval(int serviceInterval) {
        Integer oldInterval = this.serviceInterval;
        this.serviceInterval = serviceInterval;
        this.notifyListeners(this, SERVICE_INTERVAL, oldInterval, serviceInterval);
    }

    public int getNextServiceIn() {
        return nextServiceIn;
    }

    public void setNextServiceIn(int nextServiceIn) {
        Integer oldNextServiceIn = this.nextServiceIn;
        this.nextServiceIn = nextServiceIn;
        this.notifyListeners(this, NEXT_SERVICE_IN, oldNextServiceIn, nextServiceIn);
    }

    public String getNextServiceDate() {
        return nextServiceDate;
    }

    public void setNextServiceDate(String nextServiceDate) {
        String oldNextServiceDate = this.nextServiceDate;
        this.nextServiceDate = nextServiceDate;
        this.notifyListeners(this, NEXT_SERVICE_DATE, oldNextServiceDate, nextServiceDate);
    }

    public String getLicenseRenewalDate() {
        return licenseRenewalDate;
    }

    public void setLicenseRenewalDate(String licenseRenewalDate) {
        String oldLicenseRenewalDate = this.licenseRenewalDate;
        this.licenseRenewalDate = licenseRenewalDate;
        this.notifyListeners(this, LICENSE_RENEWAL_DATE, oldLicenseRenewalDate, licenseRenewalDate);
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        String oldVehicleName = this.vehicleName;
        this.vehicleName = vehicleName;
        this.notifyListeners(this, VEHICLE_NAME, oldVehicleName, vehicleName);
    }

    public String getVehicleTripType() {
        return vehicleTripType;
    }

    public void setVehicleTripType(String vehicleTripType) {
        String oldVehicleTripType = this.vehicleTripType;
        this.vehicleTripType = vehicleTripType;
        this.notifyListeners(this, VEHICLE_TRIP_TYPE, oldVehicleTripType, vehicleTripType);
    }

    /**
     * Builds a fresh event for each listener, with this object as the source. With no listeners
     * the loop does nothing.
     */
    private void notifyListeners(Object object, String property, Object oldValue, Object newValue) {
        for (PropertyChangeListener propertyListener : this.listener) {
            propertyListener.propertyChange(new PropertyChangeEvent(object, property, oldValue, newValue));
        }
    }

    public void addChangeListener(PropertyChangeListener newListener) {
        this.listener.add(newListener);
    }
}
