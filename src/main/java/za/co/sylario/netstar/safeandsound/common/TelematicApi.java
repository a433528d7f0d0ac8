/*
 * Central string constants for the telematics backend: two base URLs with one of them selected,
 * relative endpoint paths, an image endpoint key and the response markers Error and Success.
 * Nothing here holds state or runs logic. The nested classes only group related values, so callers
 * write names such as TelematicApi.EndPoints.SIGN_IN. Endpoint paths carry no host, and their
 * first path segment groups them: SafeAndSound, Registration, VehicleSharedAccess,
 * WorkItemManager, AppDiagnostics and SafeAndSoundReporting.
 */
package za.co.sylario.netstar.safeandsound.common;

public class TelematicApi {
    /**
     * Holds the single image-related key, whose value is a plain name rather than a path like the
     * EndPoints entries.
     */
    public static class ImageEndPoints {
        public static final String VEHICLE_IMAGE = "vehicle_image";
    }

    /**
     * The two status markers are case-sensitive Java strings, so a plain equals comparison only
     * matches "Error" or "Success" with exactly this capitalisation.
     */
    public static class Response {
        public static final String ERROR = "Error";
        public static final String SUCCESS_SIGNATURE = "Success";
    }

    public static class EndPoints {

        //Dev - Base Url
        public static final String TELEMATICS_DEV_URL = "http://dev.telematics.example";

        /**
         * The production host uses HTTPS on explicit port 41425, while the dev host above uses
         * plain HTTP on the default port.
         */
        public static final String TELEMATICS_PROD_URL = "https://prod.telematics.example:41425";

        /**
         * Picks the environment by pointing at the production URL, and switching it to
         * TELEMATICS_DEV_URL changes every user of this constant. Because it is a compile-time
         * constant, javac inlines its value into calling classes, so those classes must be
         * recompiled after a change.
         */
        public static final String TELEMATICS_BASE_URL = TELEMATICS_PROD_URL;

        /**
         * Neither the base URLs nor these paths include the slash between host and path, so
         * whatever joins them has to supply it.
         */
        public static final String SIGN_IN = "SafeAndSound/authenticate";
        public static final String GET_VEHICLES = "SafeAndSound/vehicles";
        public static final String GET_SUBSCRIBER = "SafeAndSound/subscriber";
        public static final String GET_GEO_ZONES = "SafeAndSound/geozones";
        public static final String GET_VEHICLE_TRIP_LOCATIONS = "SafeAndSound/triplocations";
        public static final String GET_TRIP_ALERT_HISTORY = "SafeAndSound/tripnotificationhistory";
        public static final String GET_CONFIGURATION_SETTINGS = "SafeAndSound/configurationsettings";
        public static final String ADD_UPDATE_ALERTS = "SafeAndSound/addorupdatealerts";
        public static final String ADD_UPDATE_GEO_ZONE = "SafeAndSound/addorupdategeozone";
        public static final String CHANGE_PASSWORD = "SafeAndSound/changepassword";
        /**
         * DELETE_ALERT and DELETE_GEO_ZONE share the identical path SafeAndSound/delete, so the
         * request content, not the path, has to tell the two deletions apart.
         */
        public static final String DELETE_ALERT = "SafeAndSound/delete";
        public static final String DELETE_GEO_ZONE = "SafeAndSound/delete";
        public static final String GET_VEHICLE_LATEST_TRIPS_BY_DATE_RANGE = "SafeAndSound/latesttripsbydaterange";
        public static final String GET_VEHICLE_SERVICE_INFO = "SafeAndSound/getnextservice";

        /**
         * Registration paths cover sign-up, terms, username retrieval, password recovery by email
         * or SMS and one-time passwords. The push-notification registration just below sits under
         * SafeAndSound instead.
         */
        public static final String REGISTER_USER = "Registration/registeruser";
        public static final String GET_TERMS_AND_CONDITIONS = "Registration/termsandconditions";
        public static final String RETRIEVE_USERNAME = "Registration/retrieveusername";
        public static final String FORGOT_PASSWORD_EMAIL = "Registration/forgotpasswordemail";
        public static final String FORGOT_PASSWORD_SMS = "Registration/forgotpasswordsms";
        public static final String REQUEST_OTP = "Registration/requestonetimepassword";
        public static final String REGISTER_DEVICE_FOR_PUSH_NOTIFICATIONS = "SafeAndSound/registerdeviceforpushnotifications";

        /**
         * VehicleSharedAccess paths for sharing a vehicle with another user; the paths for listing
         * and removing shares appear further down.
         */
        public static final String SEND_ACCOUNT_DETAILS_SMS = "VehicleSharedAccess/sendaccountdetailssms";
        public static final String SEND_ACCOUNT_DETAILS_EMAIL = "VehicleSharedAccess/sendaccountdetailsemail";
        public static final String CONFIRM_USER = "VehicleSharedAccess/confirmuser";

        /**
         * Per-vehicle read and set paths, where each set path changes one attribute such as name,
         * odometer, service interval or renewal date.
         */
        public static final String GET_VEHICLE_BY_VEHICLE_ID = "SafeAndSound/getvehicle";
        public static final String UPDATE_VEHICLE_NAME = "SafeAndSound/setvehiclename";
        public static final String UPDATE_VEHICLE_TRIP_TYPE = "SafeAndSound/setdefaulttriptype";
        public static final String UPDATE_VEHICLE_ODOMETER = "SafeAndSound/setodometer";
        public static final String UPDATE_VEHICLE_SERVICE_INTERVAL = "SafeAndSound/setserviceinterval";
        public static final String UPDATE_VEHICLE_NEXT_SERVICE_DATE = "SafeAndSound/setnextservicedate";
        public static final String UPDATE_VEHICLE_LICENSE_RENEWAL_DATE = "SafeAndSound/setlicencerenewaldate";
        public static final String SET_VEHICLE_DISPLAY_NAME = "SafeAndSound/setdisplayvehiclename";
        public static final String GET_DRIVER_WORK_ITEM_LIST = "WorkItemManager/getdriverworkitems";
        public static final String GET_VEHICLE_LATEST_ALERT = "SafeAndSound/notificationhistory";
        public static final String GET_FEEDBACK_ASSISTANCE_TYPES = "AppDiagnostics/assistancetypes";
        /**
         * SafeAndSoundReporting paths that send trip and alert reports for a date range or for one
         * detailed trip.
         */
        public static final String SEND_TRIP_REPORT_FILTER_BY_DATES = "SafeAndSoundReporting/sendtripreport";
        public static final String SEND_DETAILED_TRIP_REPORT = "SafeAndSoundReporting/senddetailtripreport";
        public static final String SEND_ALERT_REPORT_FILTER_BY_DATES = "SafeAndSoundReporting/sendalerthistoryreport";
        public static final String SUBMIT_FEEDBACK = "AppDiagnostics/requestassistance";
        /**
         * Distinct from UPDATE_VEHICLE_LICENSE_RENEWAL_DATE above, because this path sets the
         * driver's licence renewal date rather than the vehicle's.
         */
        public static final String UPDATE_LICENSE_RENEW_DATE = "SafeAndSound/setdriverslicenserenewdate";
        public static final String SET_VEHICLE_DISPLAY_IDS = "SafeAndSound/setdisplayvehicleids";
        public static final String SET_TIME_ZONE = "SafeAndSound/settimezone";
        public static final String SET_MEASUREMENT_SYSTEM = "SafeAndSound/setmeasurementsystem";
        public static final String UPDATE_PUSH_NOTIFICATIONS = "SafeAndSound/updatepushnotifications";

        public static final String UPDATE_TRIP_INFO = "SafeAndSound/updatetripinfo";
        public static final String DELETE_VEHICLE_SHARED_ACCESS = "VehicleSharedAccess/deletevehiclesharedaccess";
        public static final String DELETE_VEHICLE_SHARED_WITH_USER = "VehicleSharedAccess/deletevehiclesharedwithuser";
        public static final String ADD_OR_UPDATE_VEHICLE_SHARE_ACCESS = "VehicleSharedAccess/addorupdatevehicleshareaccess";
        public static final String GET_SHARED_VEHICLE_ACCESS_LIST = "VehicleSharedAccess/sharedvehicleaccesslist";
        public static final String GET_VEHICLES_SHARED_WITH_USER = "VehicleSharedAccess/vehiclessharedwithuser";

        public static final String GET_DRIVER_SCORE_FOR_VEHICLE = "SafeAndSound/driverscore";
        public static final String GET_ALL_DRIVER_SCORES = "SafeAndSound/driverscores";
        //Profile fetch
        public static final String GET_MEASUREMENT_SYSTEMS = "SafeAndSound/getmeasurementsystems";
        public static final String GET_TIME_ZONES = "SafeAndSound/gettimezones";
        public static final String GET_BEHAVIOUR_GOAL = "SafeAndSound/getbehaviourgoals";
        public static final String SET_BEHAVIOUR_GOAL = "SafeAndSound/setbehaviourgoal";
        public static final String GET_EMERGENCY_NUMBER = "SafeAndSound/emergencynumber";
        //Notification Setting
        public static final String GET_PUSH_NOTIFICATIONS = "SafeAndSound/pushnotifications";
        public static final String GET_FREQUENTLY_ASKED_QUESTIONS = "SafeAndSound/getfaq";
        public static final String GET_ALERT_NOTIFICATIONS = "SafeAndSound/getalertnotifications";
        public static final String GET_VEHICLE_ALERTS_BY_DATE_RANGE = "SafeAndSound/notificationhistorybydaterange";
        public static final String GET_WORK_ITEM_STATUS_LIST = "WorkItemManager/getworkitemstatuslist";
        public static final String GET_VEHICLE_LATEST_TRIP = "SafeAndSound/latesttrips";
        public static final String SET_WORK_ITEM_STATUS = "WorkItemManager/setworkitemstatus";
        public static final String GET_LATEST_LOCATION = "SafeAndSound/latestlocation";
        public static final String SET_ARM_STATUS = "SafeAndSound/setarmstatus";
        public static final String GET_ARM_STATUS = "SafeAndSound/getarmstatus";

    }
}
