/*
 * Holds the app's configuration as Gson parses it from JSON, with each field bound to a JSON key
 * through @SerializedName. Nested classes cover map settings, menu entries, an external app
 * reference and per-feature switches. Most members are plain accessors that hand back the stored
 * references, so callers share the same lists and nested objects and can change them.
 * getMapTemplates is the one method with logic: it builds default map templates from MapConstants
 * when none were supplied. It also resets the satellite option to the SatelliteOption.Satellite
 * name whenever the option is unknown or its header key values are absent, checking the option
 * against the strings getSatelliteOptions derives from the enum.
 */
package za.co.sylario.netstar.safeandsound.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import za.co.sylario.netstar.safeandsound.common.MapConstants;

/**
 * Every nested type also implements Serializable, which Java serialization requires of each
 * non-transient field it writes. The default lists are ArrayList, which is serializable, and any
 * list passed to a setter must be serializable too.
 */
public class ConfigurationSettings implements Serializable {

    @SerializedName("MaxVehicleNameLength")
    private int MaxVehicleNameLength;
    @SerializedName("MenuItems")
    private List<Menu> MenuItems = new ArrayList<>();
    @SerializedName("DecartaMaps")
    private DecartaMaps DecartaMaps;
    @SerializedName("MapTemplates")
    private MapTemplates MapTemplates;
    @SerializedName("ExternalApp")
    private ExternalApp ExternalApp;
    @SerializedName("Features")
    private List<Feature> Features = new ArrayList<>();

    public int getMaxVehicleNameLength() {
        return MaxVehicleNameLength;
    }

    public void setMaxVehicleNameLength(int maxVehicleNameLength) {
        MaxVehicleNameLength = maxVehicleNameLength;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this configuration.
     */
    public List<Menu> getMenuItems() {
        return MenuItems;
    }

    /**
     * Replaces the list reference as given; passing null makes getMenuItems return null.
     */
    public void setMenuItems(List<Menu> menu) {
        MenuItems = menu;
    }

    /**
     * Returns null when no value came from JSON or a setter, since nothing supplies a default
     * here.
     */
    public DecartaMaps getDecartaMaps() {
        return DecartaMaps;
    }

    /**
     * Normalizes and returns the stored templates, changing this object as a side effect. A second
     * call gives the same result, because the first call leaves the option set to a name that the
     * check either keeps or resets to the same value.
     */
    public MapTemplates getMapTemplates() {
        // Runs when no templates came from JSON or setMapTemplates(null) was called. A new set is
        // built from the MapConstants values and stored, so later calls reuse it rather than
        // rebuilding.
        if (null == MapTemplates) {
            MapTemplates = new MapTemplates();
            MapTemplates.setTiles(MapConstants.STREET_VIEW);
            MapTemplates.setSatellite(MapConstants.SATELLITE_VIEW);
            MapTemplates.setHybrid(MapConstants.HYBRID_VIEW);
            MapTemplates.setTraffic(MapConstants.TRAFFIC_VIEW);
            MapTemplates.setSatelliteWithHeaderKey(MapConstants.WMTSSATELLITE_VIEW);
            // The new object's SatelliteOption is still null here, and null is never in
            // getSatelliteOptions, so the check below always sets it to Satellite on this path.
            MapTemplates.setSatelliteHeaderKey(MapConstants.WMTSSATELLITE_KEY);
        }
        // The null tests come before the isEmpty tests so that short-circuit evaluation never
        // calls isEmpty on null. Example: option "Wmts" with an empty SatelliteHeaderKey is reset
        // to "Satellite". Option "Overlay" with both header values present and non-empty is kept,
        // but "Overlay" is also reset if either header value is missing. Lower-case "wmts" is
        // reset because the set holds the exact, case-sensitive enum names.
        if (MapTemplates.getSatelliteHeaderKey() == null
                || MapTemplates.getSatelliteWithHeaderKey() == null
                || MapTemplates.getSatelliteHeaderKey().isEmpty()
                || MapTemplates.getSatelliteWithHeaderKey().isEmpty()
                || !getSatelliteOptions().contains(MapTemplates.getSatelliteOption())) {
            // Fall back to the plain satellite option when the header key values are missing or the option is unknown.
            MapTemplates.setSatelliteOption(SatelliteOption.Satellite.name());
        }
        // Returns the stored instance, so changes the caller makes to it persist in this
        // configuration.
        return MapTemplates;
    }

    /**
     * Stores the value as given without checks; the satellite option is only checked on the next
     * getMapTemplates call, and a null here makes that call rebuild the defaults.
     */
    public void setMapTemplates(MapTemplates mapTemplates) {
        MapTemplates = mapTemplates;
    }

    public void setDecartaMaps(DecartaMaps decartaMaps) {
        DecartaMaps = decartaMaps;
    }

    /**
     * May return null when the JSON omits ExternalApp, since this field has no default.
     */
    public ExternalApp getExternalApp() {
        return ExternalApp;
    }

    public void setExternalApp(ExternalApp ExternalApp) {
        this.ExternalApp = ExternalApp;
    }

    /**
     * Returns the live list, so changes through the result affect this configuration; it can be
     * null if set so by Gson or by setFeatures.
     */
    public List<Feature> getFeatures() {
        return Features;
    }

    public void setFeatures(List<Feature> Features) {
        this.Features = Features;
    }

    /**
     * Builds a new HashSet on each call from the names of all SatelliteOption constants, so
     * adding, removing or renaming a constant changes which option strings getMapTemplates
     * accepts. Callers may modify the returned set without affecting later calls.
     */
    public static HashSet<String> getSatelliteOptions() {
        HashSet<String> values = new HashSet<>();
        for (SatelliteOption c : SatelliteOption.values()) {
            values.add(c.name());
        }
        return values;
    }

    /**
     * Holds an Android package name and a description. Unlike the other nested types it is a
     * non-static inner class, so each instance carries a reference to an enclosing
     * ConfigurationSettings.
     */
    public class ExternalApp implements Serializable {

        @SerializedName("AndroidPackageName")
        private String AndroidPackageName;
        @SerializedName("AndroidPackageDescription")
        private String AndroidPackageDescription;

        public String getAndroidPackageName() {
            return AndroidPackageName;
        }

        public void setAndroidPackageName(String AndroidPackageName) {
            this.AndroidPackageName = AndroidPackageName;
        }

        public String getAndroidPackageDescription() {
            return AndroidPackageDescription;
        }

        public void setAndroidPackageDescription(String AndroidPackageDescription) {
            this.AndroidPackageDescription = AndroidPackageDescription;
        }
    }

    /**
     * Settings for the maps service named by the class: Host, ClientName, ClientPassword,
     * Configuration and TransparentConfiguration. All are plain strings copied from JSON and are
     * null when absent.
     */
    public static class DecartaMaps implements Serializable {

        @SerializedName("Host")
        private String Host;
        @SerializedName("ClientName")
        private String ClientName;
        /**
         * A plain String field in a Serializable object, so it is included whenever this object is
         * serialized or written back out by Gson.
         */
        @SerializedName("ClientPassword")
        private String ClientPassword;
        @SerializedName("Configuration")
        private String Configuration;
        @SerializedName("TransparentConfiguration")
        private String TransparentConfiguration;


        public String getHost() {
            return Host;
        }

        public void setHost(String Host) {
            this.Host = Host;
        }

        public String getClientName() {
            return ClientName;
        }

        public void setClientName(String ClientName) {
            this.ClientName = ClientName;
        }

        public String getClientPassword() {
            return ClientPassword;
        }

        public void setClientPassword(String ClientPassword) {
            this.ClientPassword = ClientPassword;
        }

        public String getConfiguration() {
            return Configuration;
        }

        public void setConfiguration(String Configuration) {
            this.Configuration = Configuration;
        }

        public String getTransparentConfiguration() {
            return TransparentConfiguration;
        }

        public void setTransparentConfiguration(String TransparentConfiguration) {
            this.TransparentConfiguration = TransparentConfiguration;
        }
    }

    /**
     * String templates for the Tiles, Satellite, Hybrid and Traffic layers, plus the chosen
     * satellite option and two header-key values. getMapTemplates fills these in when absent and
     * checks them.
     */
    public static class MapTemplates implements Serializable {

        @SerializedName("Tiles")
        private String Tiles;
        @SerializedName("Satellite")
        private String Satellite;
        @SerializedName("Hybrid")
        private String Hybrid;
        @SerializedName("Traffic")
        private String Traffic;
        /**
         * Holds the name of a SatelliteOption constant as a String, matched exactly against
         * getSatelliteOptions. Any other value, including null, is replaced by "Satellite" when
         * read through getMapTemplates.
         */
        @SerializedName("SatelliteOption")
        private String SatelliteOption;
        /**
         * This value and SatelliteHeaderKey must both be non-null and non-empty for
         * getMapTemplates to keep an option other than Satellite.
         */
        @SerializedName("SatelliteWithHeaderKey")
        private String SatelliteWithHeaderKey;
        @SerializedName("SatelliteHeaderKey")
        private String SatelliteHeaderKey;

        public String getSatelliteOption() {
            return SatelliteOption;
        }

        public void setSatelliteOption(String satelliteOption) {
            SatelliteOption = satelliteOption;
        }

        public String getTiles() {
            return Tiles;
        }

        public void setTiles(String Tiles) {
            this.Tiles = Tiles;
        }

        public String getSatellite() {
            return Satellite;
        }

        public void setSatellite(String Satellite) {
            this.Satellite = Satellite;
        }

        public String getHybrid() {
            return Hybrid;
        }

        public void setHybrid(String Hybrid) {
            this.Hybrid = Hybrid;
        }

        public String getTraffic() {
            return Traffic;
        }

        public void setTraffic(String Traffic) {
            this.Traffic = Traffic;
        }

        public String getSatelliteWithHeaderKey() {
            return SatelliteWithHeaderKey;
        }

        public void setSatelliteWithHeaderKey(String satelliteWithHeaderKey) {
            SatelliteWithHeaderKey = satelliteWithHeaderKey;
        }

        public String getSatelliteHeaderKey() {
            return SatelliteHeaderKey;
        }

        public void setSatelliteHeaderKey(String satelliteHeaderKey) {
            SatelliteHeaderKey = satelliteHeaderKey;
        }
    }

    /**
     * A single menu entry as a Name and Value string pair; either is null if missing from the
     * JSON.
     */
    public static class Menu implements Serializable {

        @SerializedName("Name")
        private String Name;
        @SerializedName("Value")
        private String Value;

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getValue() {
            return Value;
        }

        public void setValue(String Value) {
            this.Value = Value;
        }
    }

    /**
     * Per-feature switches read from JSON, with each Boolean flag paired with a String field of
     * the same name plus Ext. It also carries a name, an icon name and a default trip type string.
     */
    public static class Feature implements Serializable {

        @SerializedName("Name")
        private String Name;
        @SerializedName("IconName")
        private String IconName;
        /**
         * These are Boolean wrappers rather than boolean, so a key missing from the JSON leaves
         * null, which is distinct from false. Unboxing such a getter result in an if statement, or
         * comparing it with a primitive, throws NullPointerException.
         */
        @SerializedName("LatestVehicleMapLocation")
        private Boolean LatestVehicleMapLocation;
        @SerializedName("LatestTripMenuBar")
        private Boolean LatestTripMenuBar;
        @SerializedName("MarkTripBusinessPrivate")
        private Boolean MarkTripBusinessPrivate;
        @SerializedName("TripSearchView")
        private Boolean TripSearchView;
        @SerializedName("MarkTripSearchBusinessPrivate")
        private Boolean MarkTripSearchBusinessPrivate;
        @SerializedName("ViewSelectedSearchedTrip")
        private Boolean ViewSelectedSearchedTrip;
        @SerializedName("ArmDisarm")
        private Boolean ArmDisarm;
        @SerializedName("PushNotifications")
        private Boolean PushNotifications;
        @SerializedName("AlertManagement")
        private Boolean AlertManagement;
        @SerializedName("ViewDriverBehaviour")
        private Boolean ViewDriverBehaviour;

        @SerializedName("ShareVehicleLocation")
        private Boolean ShareVehicleLocation;
        @SerializedName("ViewTrafficHeatMap")
        private Boolean ViewTrafficHeatMap;
        @SerializedName("InrixFunctionality")
        private Boolean InrixFunctionality;
        @SerializedName("FuelManagement")
        private Boolean FuelManagement;
        @SerializedName("AccidentManagement")
        private Boolean AccidentManagement;
        @SerializedName("SocialInteraction")
        private Boolean SocialInteraction;
        @SerializedName("VehicleAdminCurrentOdometer")
        private Boolean VehicleAdminCurrentOdometer;
        @SerializedName("VehicleAdminServiceInterval")
        private Boolean VehicleAdminServiceInterval;
        @SerializedName("VehicleAdminNextServiceInterval")
        private Boolean VehicleAdminNextServiceInterval;
        /**
         * The only String in this group of fields, and it has no Ext counterpart.
         */
        @SerializedName("VehicleAdminSetDefaultTripType")
        private String VehicleAdminSetDefaultTripType;

        /**
         * Each Ext string pairs by name with one Boolean flag above. They are independent fields,
         * so setting one does not touch its partner.
         */
        @SerializedName("LatestVehicleMapLocationExt")
        private String LatestVehicleMapLocationExt;
        @SerializedName("LatestTripMenuBarExt")
        private String LatestTripMenuBarExt;
        @SerializedName("MarkTripBusinessPrivateExt")
        private String MarkTripBusinessPrivateExt;
        @SerializedName("TripSearchViewExt")
        private String TripSearchViewExt;
        @SerializedName("MarkTripSearchBusinessPrivateExt")
        private String MarkTripSearchBusinessPrivateExt;
        @SerializedName("ViewSelectedSearchedTripExt")
        private String ViewSelectedSearchedTripExt;
        @SerializedName("ArmDisarmExt")
        private String ArmDisarmExt;
        @SerializedName("PushNotificationsExt")
        private String PushNotificationsExt;
        @SerializedName("AlertManagementExt")
        private String AlertManagementExt;
        @SerializedName("ViewDriverBehaviourExt")
        private String ViewDriverBehaviourExt;

        @SerializedName("ShareVehicleLocationExt")
        private String ShareVehicleLocationExt;
        @SerializedName("ViewTrafficHeatMapExt")
        private String ViewTrafficHeatMapExt;
        @SerializedName("InrixFunctionalityExt")
        private String InrixFunctionalityExt;
        @SerializedName("FuelManagementExt")
        private String FuelManagementExt;
        @SerializedName("AccidentManagementExt")
        private String AccidentManagementExt;
        @SerializedName("SocialInteractionExt")
        private String SocialInteractionExt;
        @SerializedName("VehicleAdminCurrentOdometerExt")
        private String VehicleAdminCurrentOdometerExt;
        @SerializedName("VehicleAdminServiceIntervalExt")
        private String VehicleAdminServiceIntervalExt;
        @SerializedName("VehicleAdminNextServiceIntervalExt")
        private String VehicleAdminNextServiceIntervalExt;

        /**
         * Plain accessors follow; the Boolean getters return the wrapper as stored, possibly null.
         */
        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getIconName() {
            return IconName;
        }

        public void setIconName(String IconName) {
            this.IconName = IconName;
        }

        public Boolean getLatestVehicleMapLocation() {
            return LatestVehicleMapLocation;
        }

        public void setLatestVehicleMapLocation(Boolean LatestVehicleMapLocation) {
            this.LatestVehicleMapLocation = LatestVehicleMapLocation;
        }

        public Boolean getLatestTripMenuBar() {
            return LatestTripMenuBar;
        }

        public void setLatestTripMenuBar(Boolean LatestTripMenuBar) {
            this.LatestTripMenuBar = LatestTripMenuBar;
        }

        public Boolean getMarkTripBusinessPrivate() {
            return MarkTripBusinessPrivate;
        }

        public void setMarkTripBusinessPrivate(Boolean MarkTripBusinessPrivate) {
            this.MarkTripBusinessPrivate = MarkTripBusinessPrivate;
        }

        public Boolean getTripSearchView() {
            return TripSearchView;
        }

        public void setTripSearchView(Boolean TripSearchView) {
            this.TripSearchView = TripSearchView;
        }

        public Boolean getMarkTripSearchBusinessPrivate() {
            return MarkTripSearchBusinessPrivate;
        }

        public void setMarkTripSearchBusinessPrivate(Boolean MarkTripSearchBusinessPrivate) {
            this.MarkTripSearchBusinessPrivate = MarkTripSearchBusinessPrivate;
        }

        public Boolean getViewSelectedSearchedTrip() {
            return ViewSelectedSearchedTrip;
        }

        public void setViewSelectedSearchedTrip(Boolean ViewSelectedSearchedTrip) {
            this.ViewSelectedSearchedTrip = ViewSelectedSearchedTrip;
        }

        public Boolean getArmDisarm() {
            return ArmDisarm;
        }

        public void setArmDisarm(Boolean ArmDisarm) {
            this.ArmDisarm = ArmDisarm;
        }

        public Boolean getPushNotifications() {
            return PushNotifications;
        }

        public void setPushNotifications(Boolean PushNotifications) {
            this.PushNotifications = PushNotifications;
        }

        public Boolean getAlertManagement() {
            return AlertManagement;
        }

        public void setAlertManagement(Boolean AlertManagement) {
            this.AlertManagement = AlertManagement;
        }

        public Boolean getViewDriverBehaviour() {
            return ViewDriverBehaviour;
        }

        public void setViewDriverBehaviour(Boolean ViewDriverBehaviour) {
            this.ViewDriverBehaviour = ViewDriverBehaviour;
        }


        public Boolean getShareVehicleLocation() {
            return ShareVehicleLocation;
        }

        public void setShareVehicleLocation(Boolean ShareVehicleLocation) {
            this.ShareVehicleLocation = ShareVehicleLocation;
        }

        public Boolean getViewTrafficHeatMap() {
            return ViewTrafficHeatMap;
        }

        public void setViewTrafficHeatMap(Boolean ViewTrafficHeatMap) {
            this.ViewTrafficHeatMap = ViewTrafficHeatMap;
        }

        public Boolean getInrixFunctionality() {
            return InrixFunctionality;
        }

        public void setInrixFunctionality(Boolean InrixFunctionality) {
            this.InrixFunctionality = InrixFunctionality;
        }

        public Boolean getFuelManagement() {
            return FuelManagement;
        }

        public void setFuelManagement(Boolean FuelManagement) {
            this.FuelManagement = FuelManagement;
        }

        public Boolean getAccidentManagement() {
            return AccidentManagement;
        }

        public void setAccidentManagement(Boolean AccidentManagement) {
            this.AccidentManagement = AccidentManagement;
        }

        public Boolean getSocialInteraction() {
            return SocialInteraction;
        }

        public void setSocialInteraction(Boolean SocialInteraction) {
            this.SocialInteraction = SocialInteraction;
        }

        public Boolean getVehicleAdminCurrentOdometer() {
            return VehicleAdminCurrentOdometer;
        }

        public void setVehicleAdminCurrentOdometer(Boolean VehicleAdminCurrentOdometer) {
            this.VehicleAdminCurrentOdometer = VehicleAdminCurrentOdometer;
        }

        public Boolean getVehicleAdminServiceInterval() {
            return VehicleAdminServiceInterval;
        }

        public void setVehicleAdminServiceInterval(Boolean VehicleAdminServiceInterval) {
            this.VehicleAdminServiceInterval = VehicleAdminServiceInterval;
        }

        public Boolean getVehicleAdminNextServiceInterval() {
            return VehicleAdminNextServiceInterval;
        }

        public void setVehicleAdminNextServiceInterval(Boolean VehicleAdminNextServiceInterval) {
            this.VehicleAdminNextServiceInterval = VehicleAdminNextServiceInterval;
        }

        //getters and Setters for extra data
        public String getLatestVehicleMapLocationExt() {
            return LatestVehicleMapLocationExt;
        }

        public void setLatestVehicleMapLocationExt(String latestVehicleMapLocationExt) {
            LatestVehicleMapLocationExt = latestVehicleMapLocationExt;
        }

        public String getLatestTripMenuBarExt() {
            return LatestTripMenuBarExt;
        }

        public void setLatestTripMenuBarExt(String latestTripMenuBarExt) {
            LatestTripMenuBarExt = latestTripMenuBarExt;
        }

        public String getMarkTripBusinessPrivateExt() {
            return MarkTripBusinessPrivateExt;
        }

        public void setMarkTripBusinessPrivateExt(String markTripBusinessPrivateExt) {
            MarkTripBusinessPrivateExt = markTripBusinessPrivateExt;
        }

        public String getTripSearchViewExt() {
            return TripSearchViewExt;
        }

        public void setTripSearchViewExt(String tripSearchViewExt) {
            TripSearchViewExt = tripSearchViewExt;
        }

        public String getMarkTripSearchBusinessPrivateExt() {
            return MarkTripSearchBusinessPrivateExt;
        }

        public void setMarkTripSearchBusinessPrivateExt(String markTripSearchBusinessPrivateExt) {
            MarkTripSearchBusinessPrivateExt = markTripSearchBusinessPrivateExt;
        }

        public String getViewSelectedSearchedTripExt() {
            return ViewSelectedSearchedTripExt;
        }

        public void setViewSelectedSearchedTripExt(String viewSelectedSearchedTripExt) {
            ViewSelectedSearchedTripExt = viewSelectedSearchedTripExt;
        }

        public String getArmDisarmExt() {
            return ArmDisarmExt;
        }

        public void setArmDisarmExt(String armDisarmExt) {
            ArmDisarmExt = armDisarmExt;
        }

        public String getPushNotificationsExt() {
            return PushNotificationsExt;
        }

        public void setPushNotificationsExt(String pushNotificationsExt) {
            PushNotificationsExt = pushNotificationsExt;
        }

        public String getAlertManagementExt() {
            return AlertManagementExt;
        }

        public void setAlertManagementExt(String alertManagementExt) {
            AlertManagementExt = alertManagementExt;
        }

        public String getViewDriverBehaviourExt() {
            return ViewDriverBehaviourExt;
        }

        public void setViewDriverBehaviourExt(String viewDriverBehaviourExt) {
            ViewDriverBehaviourExt = viewDriverBehaviourExt;
        }

        public String getShareVehicleLocationExt() {
            return ShareVehicleLocationExt;
        }

        public void setShareVehicleLocationExt(String shareVehicleLocationExt) {
            ShareVehicleLocationExt = shareVehicleLocationExt;
        }

        public String getViewTrafficHeatMapExt() {
            return ViewTrafficHeatMapExt;
        }

        public void setViewTrafficHeatMapExt(String viewTrafficHeatMapExt) {
            ViewTrafficHeatMapExt = viewTrafficHeatMapExt;
        }

        public String getInrixFunctionalityExt() {
            return InrixFunctionalityExt;
        }

        public void setInrixFunctionalityExt(String inrixFunctionalityExt) {
            InrixFunctionalityExt = inrixFunctionalityExt;
        }

        public String getFuelManagementExt() {
            return FuelManagementExt;
        }

        public void setFuelManagementExt(String fuelManagementExt) {
            FuelManagementExt = fuelManagementExt;
        }

        public String getAccidentManagementExt() {
            return AccidentManagementExt;
        }

        public void setAccidentManagementExt(String accidentManagementExt) {
            AccidentManagementExt = accidentManagementExt;
        }

        public String getSocialInteractionExt() {
            return SocialInteractionExt;
        }

        public void setSocialInteractionExt(String socialInteractionExt) {
            SocialInteractionExt = socialInteractionExt;
        }

        public String getVehicleAdminCurrentOdometerExt() {
            return VehicleAdminCurrentOdometerExt;
        }

        public void setVehicleAdminCurrentOdometerExt(String vehicleAdminCurrentOdometerExt) {
            VehicleAdminCurrentOdometerExt = vehicleAdminCurrentOdometerExt;
        }

        public String getVehicleAdminServiceIntervalExt() {
            return VehicleAdminServiceIntervalExt;
        }

        public void setVehicleAdminServiceIntervalExt(String vehicleAdminServiceIntervalExt) {
            VehicleAdminServiceIntervalExt = vehicleAdminServiceIntervalExt;
        }

        public String getVehicleAdminNextServiceIntervalExt() {
            return VehicleAdminNextServiceIntervalExt;
        }

        public void setVehicleAdminNextServiceIntervalExt(String vehicleAdminNextServiceIntervalExt) {
            VehicleAdminNextServiceIntervalExt = vehicleAdminNextServiceIntervalExt;
        }

        public String getVehicleAdminSetDefaultTripType() {
            return VehicleAdminSetDefaultTripType;
        }

        public void setVehicleAdminSetDefaultTripType(String vehicleAdminSetDefaultTripType) {
            VehicleAdminSetDefaultTripType = vehicleAdminSetDefaultTripType;
        }
    }

    /**
     * The constant names themselves are the values compared with MapTemplates.SatelliteOption, so
     * the JSON must spell them exactly, for example "Wmts" and not "WMTS".
     */
    public enum SatelliteOption {
        Overlay,
        Satellite,
        Wmts,
    }
}
