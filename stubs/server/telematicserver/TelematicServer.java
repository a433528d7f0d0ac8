// Stand-in for the telematics web server the app talks to (authentication, vehicles, trips,
// alerts, zones, sharing, behaviour, work items, registration, reporting and the vehicle images).
// It listens on 127.0.0.1, reads the JSON (or form) bodies the app's managers send and answers in
// the shapes the app's models parse. State lives in memory, seeded from telematicserver/seed.json;
// mail and SMS the real server would send are kept in an outbox. A refused call answers 400 with
// {"Error": "<reason>"}.
package telematicserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class TelematicServer {

    /** One mail or SMS the server sent. */
    public static class Message {
        public final String to;
        public final String subject;
        public final String body;

        Message(String to, String subject, String body) {
            this.to = to;
            this.subject = subject;
            this.body = body;
        }

        public String getTo() { return to; }
        public String getSubject() { return subject; }
        public String getBody() { return body; }

        @Override
        public String toString() {
            return "To: " + to + "\nSubject: " + subject + "\n\n" + body;
        }
    }

    private static class Refused extends RuntimeException {
        Refused(String reason) {
            super(reason);
        }
    }

    private interface Handler {
        JsonElement handle(JsonObject params);
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS");
    /** A 48x32 vehicle silhouette. */
    private static final byte[] VEHICLE_PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAADAAAAAgCAYAAABU1PscAAAAwUlEQVR4"
            + "Xu2NyQkDMRAENxunoUScfxjrj9GjukEjPB4GVgX16+O6DofDw3i9779YBo+zLIPHWZbB4yzL4HGWZfA4yzJ4nOXPcLC7AgPdFRjorsBAdwUGuisw0F2Bge4K"
            + "DHRXYKC7AgNfxxhL2YnKHSc7U4GBjJOF3HGyMxUYyDhZyB0nO9MoHHSyE4U7Tna24aCTnSjccbKzDQed7EThjpOdbTjoZCcKd5zsbMNBJztRuONkZxsOOtmJ"
            + "wh0nO4dufADTPtB3c/bb2QAAAABJRU5ErkJggg==");
    private static final List<String> SERVER_ONLY_VEHICLE_KEYS = Arrays.asList("Odometer", "LastServiceOdometer", "ArmStatus");

    private final HttpServer mServer;
    private final JsonObject mState;
    private final Map<String, Handler> mRoutes = new HashMap<>();
    private final Set<String> mOpenPaths = new HashSet<>();
    private final Map<String, JsonObject> mTokens = new HashMap<>();
    private final Map<String, String> mOtps = new HashMap<>();
    private final List<Message> mOutbox = new ArrayList<>();
    private final Random mRandom = new Random();
    private String mLastOtp;
    private JsonObject mLogin;

    private TelematicServer(int port) throws IOException {
        try (InputStream in = TelematicServer.class.getResourceAsStream("/telematicserver/seed.json")) {
            mState = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        accountEndpoints();
        vehicleEndpoints();
        tripAndAlertEndpoints();
        alertRuleAndZoneEndpoints();
        sharingEndpoints();
        profileEndpoints();
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::serve);
    }

    /** Starts a server with fresh seeded state on the given port (0 picks a free one). */
    public static TelematicServer start(int port) throws IOException {
        TelematicServer server = new TelematicServer(port);
        server.mServer.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        TelematicServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Telematics server stand-in listening on " + server.getBaseUrl()
                + " (images: " + server.getImageBaseUrl() + ")");
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** The app joins this and an endpoint with "/", so it has no trailing slash. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Vehicle images are served under this as /{package}/{size}/{image name}. */
    public String getImageBaseUrl() {
        return getBaseUrl() + "/images";
    }

    public void stop() {
        mServer.stop(0);
    }

    public synchronized List<Message> outbox() {
        return new ArrayList<>(mOutbox);
    }

    /** The one-time password most recently issued, or null. */
    public synchronized String lastOtp() {
        return mLastOtp;
    }

    public synchronized String armStatus(long vehicleId) {
        return vehicle(vehicleId).get("ArmStatus").getAsString();
    }

    /** A copy of the whole state, keyed as in seed.json. */
    public synchronized JsonObject state() {
        return mState.deepCopy();
    }

    //region HTTP

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().toString().replaceAll("\\?.*", "").replaceAll("/+", "/").replaceAll("^/|/$", "");
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            if (path.startsWith("images/")) {
                body = vehicleImage(path);
                type = "image/png";
            } else if (!mRoutes.containsKey(path)) {
                status = 404;
                body = error("Unknown endpoint " + path);
            } else {
                JsonObject params = readParams(exchange);
                mLogin = mOpenPaths.contains(path) ? null : authorise(params);
                body = GSON.toJson(mRoutes.get(path).handle(params)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Refused e) {
            status = 400;
            body = error(e.getMessage());
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static byte[] error(String reason) {
        JsonObject error = new JsonObject();
        error.addProperty("Error", reason);
        return GSON.toJson(error).getBytes(StandardCharsets.UTF_8);
    }

    /** JSON bodies come from the JSON request wrappers, form bodies from the string wrapper. */
    private static JsonObject readParams(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            return new JsonParser().parse(text).getAsJsonObject();
        }
        JsonObject params = new JsonObject();
        if (!text.isEmpty() && !text.equals("null")) {
            for (String pair : text.split("&")) {
                String[] keyValue = pair.split("=", 2);
                params.addProperty(decode(keyValue[0]), keyValue.length > 1 ? decode(keyValue[1]) : "");
            }
        }
        return params;
    }

    private static String decode(String text) throws UnsupportedEncodingException {
        return URLDecoder.decode(text, "UTF-8");
    }

    private JsonObject authorise(JsonObject params) {
        JsonObject login = mTokens.get(str(params, "token"));
        refuseIf(login == null, "Your session is not valid. Please sign in again.");
        return login;
    }

    private void open(String path, Handler handler) {
        mOpenPaths.add(path);
        mRoutes.put(path, handler);
    }

    private void secure(String path, Handler handler) {
        mRoutes.put(path, handler);
    }

    private static byte[] vehicleImage(String path) {
        String[] parts = path.split("/");
        refuseIf(parts.length != 4, "Image path must be images/{package}/{size}/{name}.");
        return VEHICLE_PNG;
    }

    //endregion

    //region Sign-in, registration and account

    private void accountEndpoints() {
        open("SafeAndSound/authenticate", p -> {
            JsonObject login = findLogin(need(p, "userName"));
            refuseIf(login == null || !login.get("Password").getAsString().equals(str(p, "password")), "Invalid username or password.");
            String token = UUID.randomUUID().toString();
            mTokens.put(token, login);
            return response(token);
        });
        open("SafeAndSound/emergencynumber", p -> response(mState.get("EmergencyNumber").getAsString()));
        open("Registration/termsandconditions", p -> {
            JsonObject terms = new JsonObject();
            terms.addProperty("Content", mState.get("TermsAndConditions").getAsString());
            return terms;
        });
        open("Registration/requestonetimepassword", p -> {
            String account = need(p, "accountNumber");
            JsonObject subscriber = subscriberByAccount(account);
            String address = address(subscriber, need(p, "communicationType"));
            mLastOtp = String.format(Locale.ROOT, "%06d", mRandom.nextInt(1000000));
            mOtps.put(account.toUpperCase(Locale.ROOT), mLastOtp);
            send(address, "Your one-time password", "Your one-time password for account " + account + " is " + mLastOtp + ".");
            return response("A one-time password has been sent to " + address + ".");
        });
        open("Registration/registeruser", p -> {
            String account = need(p, "accountNumber");
            subscriberByAccount(account);
            refuseIf(!"true".equalsIgnoreCase(str(p, "termsAndConditionsAccepted")), "Please accept the terms and conditions.");
            refuseIf(!need(p, "oneTimePassword").equals(mOtps.get(account.toUpperCase(Locale.ROOT))), "The one-time password is not valid. Please request a new one.");
            String userName = need(p, "userName");
            refuseIf(findLogin(userName) != null, "The username " + userName + " is already taken.");
            JsonObject login = new JsonObject();
            login.addProperty("UserName", userName);
            login.addProperty("Password", need(p, "password"));
            login.addProperty("AccountNumber", account.toUpperCase(Locale.ROOT));
            list("Logins").add(login);
            mOtps.remove(account.toUpperCase(Locale.ROOT));
            return response("Your account has been created.");
        });
        open("Registration/retrieveusername", p -> {
            String type = need(p, "communicationType");
            JsonObject subscriber = subscriberByContact(type, need(p, "value"));
            String address = address(subscriber, type);
            send(address, "Your username", "Your username: " + String.join(", ", credentials(subscriber, false)) + ".");
            return response("Your username has been sent to " + address + ".");
        });
        open("Registration/forgotpasswordemail", p -> sendCredentials(subscriberByContact("Email", need(p, "email")), "Email"));
        open("Registration/forgotpasswordsms", p -> sendCredentials(subscriberByContact("SMS", need(p, "sms")), "SMS"));
        secure("SafeAndSound/changepassword", p -> {
            refuseIf(!mLogin.get("Password").getAsString().equals(str(p, "currentPassword")), "The current password is not correct.");
            mLogin.addProperty("Password", need(p, "newPassword"));
            return response("Your password has been changed.");
        });
        secure("SafeAndSound/configurationsettings", p -> mState.get("ConfigurationSettings"));
        secure("SafeAndSound/subscriber", p -> {
            JsonObject subscriber = subscriber().deepCopy();
            subscriber.remove("AccountNumber");
            return subscriber;
        });
        secure("SafeAndSound/registerdeviceforpushnotifications", p -> {
            JsonObject device = new JsonObject();
            device.addProperty("Handle", need(p, "handle"));
            device.addProperty("Platform", str(p, "platform"));
            list("Devices").add(device);
            return response("Device registered.");
        });
    }

    private JsonObject findLogin(String userName) {
        for (JsonElement login : list("Logins")) {
            if (login.getAsJsonObject().get("UserName").getAsString().equalsIgnoreCase(userName)) {
                return login.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject subscriber() {
        return mState.getAsJsonObject("Subscriber");
    }

    private JsonObject subscriberByAccount(String account) {
        refuseIf(!subscriber().get("AccountNumber").getAsString().equalsIgnoreCase(account.trim()), "No account was found with number " + account + ".");
        return subscriber();
    }

    private JsonObject subscriberByContact(String type, String value) {
        boolean matches = "SMS".equalsIgnoreCase(type)
                ? digits(subscriber().get("CellNo").getAsString()).equals(digits(value))
                : subscriber().get("Email").getAsString().equalsIgnoreCase(value.trim());
        refuseIf(!matches, "No account was found for " + value + ".");
        return subscriber();
    }

    private static String digits(String text) {
        return text.replaceAll("\\D", "");
    }

    private static String address(JsonObject person, String communicationType) {
        return person.get("SMS".equalsIgnoreCase(communicationType) ? "CellNo" : "Email").getAsString();
    }

    private List<String> credentials(JsonObject subscriber, boolean withPassword) {
        List<String> lines = new ArrayList<>();
        for (JsonElement element : list("Logins")) {
            JsonObject login = element.getAsJsonObject();
            if (login.get("AccountNumber").getAsString().equalsIgnoreCase(subscriber.get("AccountNumber").getAsString())) {
                lines.add(login.get("UserName").getAsString()
                        + (withPassword ? " (password: " + login.get("Password").getAsString() + ")" : ""));
            }
        }
        return lines;
    }

    private JsonObject sendCredentials(JsonObject subscriber, String communicationType) {
        String address = address(subscriber, communicationType);
        send(address, "Your login details", "Your login details: " + String.join(", ", credentials(subscriber, true)) + ".");
        return response("Your username and password have been sent to " + address + ".");
    }

    //endregion

    //region Vehicles, locations, arm state and vehicle admin

    private void vehicleEndpoints() {
        secure("SafeAndSound/vehicles", p -> GSON.toJsonTree(selectedVehicles(p).stream().map(TelematicServer::vehicleOut).collect(Collectors.toList())));
        secure("SafeAndSound/latestlocation", p -> {
            JsonArray result = new JsonArray();
            for (JsonObject vehicle : selectedVehicles(p)) {
                List<JsonObject> trips = trips(t -> t.get("VehicleId").getAsLong() == vehicle.get("Id").getAsLong());
                if (!trips.isEmpty()) {
                    List<JsonObject> points = tripLocations(trips.get(0));
                    JsonObject latest = points.get(points.size() - 1);
                    latest.add("Odometer", vehicle.get("Odometer"));
                    result.add(latest);
                }
            }
            return result;
        });
        secure("SafeAndSound/getvehicle", p -> vehicleOut(vehicle(id(p, "vehicleId"))));
        secure("SafeAndSound/getnextservice", p -> {
            JsonObject vehicle = vehicle(id(p, "vehicleId"));
            JsonObject info = new JsonObject();
            info.addProperty("DistanceToNextService", vehicle.get("LastServiceOdometer").getAsInt()
                    + vehicle.get("ServiceInterval").getAsInt() - vehicle.get("Odometer").getAsInt());
            return info;
        });
        secure("SafeAndSound/getarmstatus", p -> armStatusOut(vehicle(id(p, "vehicleId"))));
        secure("SafeAndSound/setarmstatus", p -> {
            JsonObject vehicle = vehicle(id(p, "vehicleId"));
            String armStatus = need(p, "armStatus");
            refuseIf(!armStatus.equals("Armed") && !armStatus.equals("Disarmed"), "Unknown arm status " + armStatus + ".");
            vehicle.addProperty("ArmStatus", armStatus);
            return armStatusOut(vehicle);
        });
        secure("SafeAndSound/setodometer", p -> {
            int odometer = (int) id(p, "odometer");
            vehicle(id(p, "vehicleId")).addProperty("Odometer", odometer);
            return response("Odometer updated to " + odometer + ".");
        });
        secure("SafeAndSound/setserviceinterval", p -> {
            int interval = (int) id(p, "serviceInterval");
            refuseIf(interval <= 0, "The service interval must be more than 0.");
            vehicle(id(p, "vehicleId")).addProperty("ServiceInterval", interval);
            return response("Service interval updated to " + interval + ".");
        });
        secure("SafeAndSound/setnextservicedate", p -> {
            vehicle(id(p, "vehicleId")).addProperty("NextServiceDate", iso(date(need(p, "nextServiceDate"))));
            return response("Next service date updated.");
        });
        secure("SafeAndSound/setlicencerenewaldate", p -> {
            vehicle(id(p, "vehicleId")).addProperty("VehicleLicenceRenewalDate", iso(date(need(p, "renewDate"))));
            return response("Licence renewal date updated.");
        });
        secure("SafeAndSound/setvehiclename", p -> {
            String name = need(p, "name").trim();
            int max = mState.getAsJsonObject("ConfigurationSettings").get("MaxVehicleNameLength").getAsInt();
            refuseIf(name.length() > max, "The vehicle name may have at most " + max + " characters.");
            vehicle(id(p, "vehicleId")).addProperty("Name", name);
            return response("Vehicle name updated.");
        });
        secure("SafeAndSound/setdefaulttriptype", p -> {
            String tripType = need(p, "defaultTripType");
            refuseIf(!tripType.equals("Business") && !tripType.equals("Private"), "Unknown trip type " + tripType + ".");
            vehicle(id(p, "vehicleId")).addProperty("DefaultTripType", tripType);
            return response("Default trip type updated.");
        });
    }

    private JsonObject vehicle(long vehicleId) {
        return found(find(list("Vehicles"), "Id", vehicleId), "Vehicle " + vehicleId);
    }

    private static JsonObject vehicleOut(JsonObject vehicle) {
        JsonObject out = vehicle.deepCopy();
        for (String key : SERVER_ONLY_VEHICLE_KEYS) {
            out.remove(key);
        }
        return out;
    }

    private static JsonObject armStatusOut(JsonObject vehicle) {
        JsonObject out = new JsonObject();
        out.add("ArmStatus", vehicle.get("ArmStatus"));
        return out;
    }

    /** vehicleId picks one vehicle, else a non-empty vehicleIds list picks several, else all. */
    private List<JsonObject> selectedVehicles(JsonObject p) {
        List<JsonObject> vehicles = new ArrayList<>();
        JsonElement ids = p.get("vehicleIds");
        for (JsonElement element : list("Vehicles")) {
            JsonObject vehicle = element.getAsJsonObject();
            long id = vehicle.get("Id").getAsLong();
            if (str(p, "vehicleId") != null ? id == id(p, "vehicleId")
                    : ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0 || ids.getAsJsonArray().contains(new JsonPrimitive(id))) {
                vehicles.add(vehicle);
            }
        }
        return vehicles;
    }

    //endregion

    //region Trips, alert history and reports

    private void tripAndAlertEndpoints() {
        secure("SafeAndSound/latesttrips", p -> {
            long vehicleId = vehicle(id(p, "vehicleId")).get("Id").getAsLong();
            List<JsonObject> trips = trips(t -> t.get("VehicleId").getAsLong() == vehicleId);
            return tripsOut(trips.subList(0, Math.min(trips.size(), (int) id(p, "numberOfTrips"))));
        });
        secure("SafeAndSound/latesttripsbydaterange", p -> tripsOut(tripsInRange(p)));
        secure("SafeAndSound/triplocations", p -> GSON.toJsonTree(tripLocations(trip(id(p, "tripId")))));
        secure("SafeAndSound/tripnotificationhistory", p -> {
            long tripId = trip(id(p, "tripId")).get("Id").getAsLong();
            return alertsOut(alerts(a -> a.get("TripId").getAsLong() == tripId), 0);
        });
        secure("SafeAndSound/updatetripinfo", p -> {
            JsonObject trip = trip(id(p, "tripId"));
            trip.addProperty("IsBusiness", "true".equalsIgnoreCase(need(p, "isBusiness")));
            return response("Trip " + trip.get("Id").getAsLong() + " marked as "
                    + (trip.get("IsBusiness").getAsBoolean() ? "business." : "private."));
        });
        secure("SafeAndSound/notificationhistory", p -> {
            long vehicleId = vehicle(id(p, "vehicleId")).get("Id").getAsLong();
            return alertsOut(alerts(a -> vehicleOfAlert(a) == vehicleId), (int) id(p, "numberOfAlerts"));
        });
        secure("SafeAndSound/notificationhistorybydaterange", p -> alertsOut(alertsInRange(p, "fromDate", "toDate"),
                str(p, "lastNoOfHistoryItems") == null ? 0 : (int) id(p, "lastNoOfHistoryItems")));
        secure("SafeAndSoundReporting/sendtripreport", p -> {
            JsonObject vehicle = vehicle(id(p, "vehicleId"));
            List<JsonObject> trips = tripsInRange(p);
            StringBuilder body = new StringBuilder("Trips of " + label(vehicle) + " from " + need(p, "fromDateTime") + " to " + need(p, "toDateTime") + ":\n");
            double total = 0;
            for (JsonObject trip : trips) {
                JsonObject out = tripOut(trip);
                total += out.get("Distance").getAsDouble();
                body.append(tripLine(out)).append('\n');
            }
            return report("Trip report for " + label(vehicle), body, trips.size() + " trip(s), " + round(total) + " km");
        });
        secure("SafeAndSoundReporting/senddetailtripreport", p -> {
            JsonObject trip = trip(id(p, "tripId"));
            long tripId = trip.get("Id").getAsLong();
            JsonObject out = tripOut(trip);
            StringBuilder body = new StringBuilder(label(vehicle(trip.get("VehicleId").getAsLong())) + "\n" + tripLine(out) + "\nRoute:\n");
            for (JsonObject location : tripLocations(trip)) {
                body.append(location.get("DateTime").getAsString()).append("  ").append(location.get("GeoAddress").getAsString())
                        .append("  ").append(location.get("Speed").getAsInt()).append(" km/h\n");
            }
            List<JsonObject> alerts = alerts(a -> a.get("TripId").getAsLong() == tripId);
            body.append("Alerts:\n");
            for (JsonObject alert : alerts) {
                body.append(alertLine(alert)).append('\n');
            }
            return report("Detailed trip report for trip " + tripId, body, out.get("Distance").getAsDouble() + " km, " + alerts.size() + " alert(s)");
        });
        secure("SafeAndSoundReporting/sendalerthistoryreport", p -> {
            JsonObject vehicle = vehicle(id(p, "vehicleId"));
            List<JsonObject> alerts = alertsInRange(p, "fromDateTime", "toDateTime");
            StringBuilder body = new StringBuilder("Alerts of " + label(vehicle) + " from " + need(p, "fromDateTime") + " to " + need(p, "toDateTime") + ":\n");
            for (JsonObject alert : alerts) {
                body.append(alertLine(alert)).append('\n');
            }
            return report("Alert report for " + label(vehicle), body, alerts.size() + " alert(s)");
        });
    }

    /** Mails a report to the subscriber and answers with its summary. */
    private JsonObject report(String subject, StringBuilder body, String summary) {
        String email = subscriber().get("Email").getAsString();
        send(email, subject, body + "Total: " + summary + ".");
        return response(subject + " (" + summary + ") has been sent to " + email + ".");
    }

    private List<JsonObject> alertsInRange(JsonObject p, String fromKey, String toKey) {
        long vehicleId = vehicle(id(p, "vehicleId")).get("Id").getAsLong();
        LocalDateTime from = date(need(p, fromKey));
        LocalDateTime to = date(need(p, toKey));
        return alerts(a -> vehicleOfAlert(a) == vehicleId && !alertTime(a).isBefore(from) && !alertTime(a).isAfter(to));
    }

    private JsonObject trip(long tripId) {
        return found(find(list("Trips"), "Id", tripId), "Trip " + tripId);
    }

    /** Matching trips, newest first. */
    private List<JsonObject> trips(Predicate<JsonObject> filter) {
        List<JsonObject> trips = new ArrayList<>();
        for (JsonElement element : list("Trips")) {
            if (filter.test(element.getAsJsonObject())) {
                trips.add(element.getAsJsonObject());
            }
        }
        trips.sort((a, b) -> pointTime(b, 0).compareTo(pointTime(a, 0)));
        return trips;
    }

    /** Trips of vehicleId that overlap fromDateTime..toDateTime. */
    private List<JsonObject> tripsInRange(JsonObject p) {
        long vehicleId = vehicle(id(p, "vehicleId")).get("Id").getAsLong();
        LocalDateTime from = date(need(p, "fromDateTime"));
        LocalDateTime to = date(need(p, "toDateTime"));
        return trips(t -> t.get("VehicleId").getAsLong() == vehicleId
                && !pointTime(t, 0).isAfter(to) && !pointTime(t, points(t).size() - 1).isBefore(from));
    }

    private static JsonArray points(JsonObject trip) {
        return trip.getAsJsonArray("Points");
    }

    private static LocalDateTime pointTime(JsonObject trip, int index) {
        return date(points(trip).get(index).getAsJsonArray().get(0).getAsString());
    }

    /** Point rows are [DateTime, Latitude, Longitude, Speed, SpeedLimit, GeoAddress]. */
    private static List<JsonObject> tripLocations(JsonObject trip) {
        JsonArray points = points(trip);
        List<JsonObject> locations = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            JsonArray row = points.get(i).getAsJsonArray();
            JsonArray toward = points.get(i < points.size() - 1 ? i + 1 : i).getAsJsonArray();
            JsonArray from = points.get(i < points.size() - 1 ? i : i - 1).getAsJsonArray();
            boolean last = i == points.size() - 1;
            JsonObject location = new JsonObject();
            location.addProperty("Id", trip.get("Id").getAsLong() * 100 + i);
            location.add("VehicleId", trip.get("VehicleId"));
            location.add("Latitude", row.get(1));
            location.add("Longitude", row.get(2));
            location.addProperty("DateTime", iso(date(row.get(0).getAsString())));
            location.add("Speed", row.get(3));
            location.addProperty("Heading", bearing(from, toward));
            location.add("Odometer", JsonNull.INSTANCE);
            location.addProperty("EventId", i == 0 ? 1 : last ? 0 : 2);
            location.addProperty("EventDescription", i == 0 ? "Ignition On" : last ? "Ignition Off" : "Position");
            location.add("GeoAddress", row.get(5));
            location.add("SpeedLimit", row.get(4));
            location.addProperty("IsIgnitionOn", !last);
            locations.add(location);
        }
        return locations;
    }

    private JsonArray tripsOut(List<JsonObject> trips) {
        JsonArray result = new JsonArray();
        for (JsonObject trip : trips) {
            result.add(tripOut(trip));
        }
        return result;
    }

    /** Distance, top speed, duration and alert count are worked out from the trip's points and alerts. */
    private JsonObject tripOut(JsonObject trip) {
        long tripId = trip.get("Id").getAsLong();
        List<JsonObject> locations = tripLocations(trip);
        double distance = 0;
        int maxSpeed = 0;
        for (int i = 0; i < locations.size(); i++) {
            maxSpeed = Math.max(maxSpeed, locations.get(i).get("Speed").getAsInt());
            if (i > 0) {
                distance += kilometres(locations.get(i - 1), locations.get(i));
            }
        }
        Duration duration = Duration.between(pointTime(trip, 0), pointTime(trip, locations.size() - 1));
        JsonObject time = new JsonObject();
        time.addProperty("Days", duration.toDays());
        time.addProperty("Hours", duration.toHours() % 24);
        time.addProperty("Minutes", duration.toMinutes() % 60);
        time.addProperty("Seconds", duration.getSeconds() % 60);
        time.addProperty("Milliseconds", 0);
        JsonObject out = new JsonObject();
        out.addProperty("Id", tripId);
        out.add("Duration", time);
        out.addProperty("Distance", round(distance));
        out.addProperty("MaxSpeed", maxSpeed);
        out.add("Start", locations.get(0));
        out.add("End", locations.get(locations.size() - 1));
        out.add("IsBusiness", trip.get("IsBusiness"));
        out.addProperty("NotificationCount", alerts(a -> a.get("TripId").getAsLong() == tripId).size());
        return out;
    }

    private static String tripLine(JsonObject trip) {
        JsonObject start = trip.getAsJsonObject("Start");
        JsonObject end = trip.getAsJsonObject("End");
        return "Trip " + trip.get("Id").getAsLong() + ": " + start.get("DateTime").getAsString() + " " + start.get("GeoAddress").getAsString()
                + " -> " + end.get("DateTime").getAsString() + " " + end.get("GeoAddress").getAsString() + ", "
                + trip.get("Distance").getAsDouble() + " km, " + (trip.get("IsBusiness").getAsBoolean() ? "business" : "private");
    }

    private static double kilometres(JsonObject a, JsonObject b) {
        double lat1 = Math.toRadians(a.get("Latitude").getAsDouble());
        double lat2 = Math.toRadians(b.get("Latitude").getAsDouble());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.get("Longitude").getAsDouble() - a.get("Longitude").getAsDouble());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private static int bearing(JsonArray from, JsonArray to) {
        double lat1 = Math.toRadians(from.get(1).getAsDouble());
        double lat2 = Math.toRadians(to.get(1).getAsDouble());
        double dLon = Math.toRadians(to.get(2).getAsDouble() - from.get(2).getAsDouble());
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        return (int) Math.round((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }

    /** Matching alerts, newest first. */
    private List<JsonObject> alerts(Predicate<JsonObject> filter) {
        List<JsonObject> alerts = new ArrayList<>();
        for (JsonElement element : list("Alerts")) {
            if (filter.test(element.getAsJsonObject())) {
                alerts.add(element.getAsJsonObject());
            }
        }
        alerts.sort((a, b) -> alertTime(b).compareTo(alertTime(a)));
        return alerts;
    }

    private long vehicleOfAlert(JsonObject alert) {
        return trip(alert.get("TripId").getAsLong()).get("VehicleId").getAsLong();
    }

    private LocalDateTime alertTime(JsonObject alert) {
        return pointTime(trip(alert.get("TripId").getAsLong()), alert.get("Point").getAsInt());
    }

    /** An alert is placed at one point of its trip; limit 0 means all. */
    private JsonArray alertsOut(List<JsonObject> alerts, int limit) {
        JsonArray result = new JsonArray();
        for (JsonObject alert : alerts.subList(0, limit > 0 ? Math.min(limit, alerts.size()) : alerts.size())) {
            JsonObject location = tripLocations(trip(alert.get("TripId").getAsLong())).get(alert.get("Point").getAsInt());
            location.addProperty("EventDescription", alert.get("Category").getAsString());
            JsonObject out = new JsonObject();
            out.add("Id", alert.get("Id"));
            out.add("DateTime", location.get("DateTime"));
            out.add("NotificationId", alert.get("NotificationId"));
            out.add("VehicleId", location.get("VehicleId"));
            out.add("Location", location);
            out.add("Message", alert.get("Message"));
            out.add("Name", alert.get("Name"));
            out.add("Category", alert.get("Category"));
            result.add(out);
        }
        return result;
    }

    private String alertLine(JsonObject alert) {
        JsonObject location = tripLocations(trip(alert.get("TripId").getAsLong())).get(alert.get("Point").getAsInt());
        return location.get("DateTime").getAsString() + "  " + alert.get("Name").getAsString() + ": " + alert.get("Message").getAsString()
                + " at " + location.get("GeoAddress").getAsString();
    }

    //endregion

    //region Alert rules and geo zones

    private void alertRuleAndZoneEndpoints() {
        secure("SafeAndSound/getalertnotifications", p -> list("AlertNotifications"));
        secure("SafeAndSound/addorupdatealerts", p -> {
            JsonObject notification = object(p, "notification");
            need(notification, "Name");
            notification.add("VehicleOwnerId", subscriber().get("Id"));
            return store(list("AlertNotifications"), notification, "alert");
        });
        secure("SafeAndSound/geozones", p -> list("GeoZones"));
        secure("SafeAndSound/addorupdategeozone", p -> {
            JsonObject zone = object(p, "geoZone");
            need(zone, "Name");
            need(zone, "Zone");
            zone.add("OwnerId", subscriber().get("Id"));
            return store(list("GeoZones"), zone, "zone");
        });
        secure("SafeAndSound/delete", p -> {
            String type = need(p, "type");
            JsonArray items = type.equalsIgnoreCase("Notification") ? list("AlertNotifications")
                    : type.equalsIgnoreCase("GeoZone") ? list("GeoZones") : null;
            refuseIf(items == null, "Unknown type " + type + ".");
            JsonObject item = found(find(items, "Id", id(p, "id")), "The item to delete");
            items.remove(item);
            return response(item.get("Name").getAsString() + " has been deleted.");
        });
    }

    /** Adds the item with a new Id when its Id is missing or 0, otherwise replaces the stored one. */
    private static JsonObject store(JsonArray items, JsonObject item, String what) {
        long id = str(item, "Id") == null ? 0 : id(item, "Id");
        if (id == 0) {
            item.addProperty("Id", nextId(items, "Id", 1));
            items.add(item);
            return item;
        }
        items.set(indexOf(items, found(find(items, "Id", id), "The " + what + " to update")), item);
        return item;
    }

    //endregion

    //region Sharing

    private void sharingEndpoints() {
        secure("VehicleSharedAccess/sharedvehicleaccesslist", p -> {
            JsonArray result = new JsonArray();
            list("SharedAccess").forEach(access -> result.add(sharedAccessOut(access.getAsJsonObject())));
            return result;
        });
        secure("VehicleSharedAccess/confirmuser", p -> {
            JsonObject access = object(p, "sharedVehicleAccess");
            JsonObject owner = access.getAsJsonObject("Owner");
            refuseIf(owner == null || str(owner, "Name") == null || (str(owner, "Email") == null && str(owner, "CellNo") == null), "A name and an e-mail address or cellphone number are required.");
            JsonObject known = knownOwner(owner);
            if (known != null) {
                owner.add("Id", known.get("Id"));
                owner.add("SubscriberId", known.get("SubscriberId"));
            } else if (str(owner, "Id") == null || id(owner, "Id") == 0) {
                assignOwner(owner);
            }
            return access;
        });
        secure("VehicleSharedAccess/addorupdatevehicleshareaccess", p -> {
            JsonObject access = object(p, "sharedVehicleAccess");
            JsonObject owner = access.getAsJsonObject("Owner");
            refuseIf(owner == null || str(owner, "Name") == null, "The person to share with is required.");
            if (str(owner, "Id") == null || id(owner, "Id") == 0) {
                assignOwner(owner);
            }
            if (!access.has("Vehicles")) {
                access.add("Vehicles", JsonNull.INSTANCE);
            }
            if (access.get("Vehicles").isJsonArray()) {
                for (JsonElement vehicle : access.getAsJsonArray("Vehicles")) {
                    vehicle(id(vehicle.getAsJsonObject(), "Id"));
                }
            }
            return sharedAccessOut(store(list("SharedAccess"), access, "shared access"));
        });
        secure("VehicleSharedAccess/deletevehiclesharedaccess", p -> {
            JsonObject access = found(find(list("SharedAccess"), "Id", id(p, "sharedVehicleAccessId")), "The shared access");
            list("SharedAccess").remove(access);
            return response("Access for " + access.getAsJsonObject("Owner").get("Name").getAsString() + " has been removed.");
        });
        open("VehicleSharedAccess/sendaccountdetailsemail", p -> sendAccountDetails(id(p, "ownerId"), "Email"));
        open("VehicleSharedAccess/sendaccountdetailssms", p -> sendAccountDetails(id(p, "ownerId"), "SMS"));
        secure("VehicleSharedAccess/vehiclessharedwithuser", p -> list("SharedWithUser"));
        secure("VehicleSharedAccess/deletevehiclesharedwithuser", p -> {
            long vehicleId = id(p, "vehicleId");
            for (JsonElement shared : list("SharedWithUser")) {
                if (shared.getAsJsonObject().getAsJsonObject("Vehicle").get("Id").getAsLong() == vehicleId) {
                    list("SharedWithUser").remove(shared);
                    return response("The shared vehicle has been removed.");
                }
            }
            throw new Refused("Vehicle " + vehicleId + " is not shared with you.");
        });
    }

    /** Vehicles are given as stored now; null means all vehicles. */
    private JsonObject sharedAccessOut(JsonObject access) {
        JsonObject out = access.deepCopy();
        if (out.get("Vehicles") != null && out.get("Vehicles").isJsonArray()) {
            JsonArray vehicles = new JsonArray();
            for (JsonElement vehicle : out.getAsJsonArray("Vehicles")) {
                JsonObject stored = find(list("Vehicles"), "Id", vehicle.getAsJsonObject().get("Id").getAsLong());
                vehicles.add(stored != null ? vehicleOut(stored) : vehicle);
            }
            out.add("Vehicles", vehicles);
        }
        return out;
    }

    private JsonObject knownOwner(JsonObject owner) {
        for (JsonElement access : list("SharedAccess")) {
            JsonObject known = access.getAsJsonObject().getAsJsonObject("Owner");
            if ((str(owner, "Email") != null && str(owner, "Email").equalsIgnoreCase(str(known, "Email")))
                    || (str(owner, "CellNo") != null && str(known, "CellNo") != null && digits(str(owner, "CellNo")).equals(digits(str(known, "CellNo"))))) {
                return known;
            }
        }
        return null;
    }

    private void assignOwner(JsonObject owner) {
        long next = 7001;
        for (JsonElement access : list("SharedAccess")) {
            next = Math.max(next, access.getAsJsonObject().getAsJsonObject("Owner").get("Id").getAsLong() + 1);
        }
        owner.addProperty("Id", next);
        owner.addProperty("SubscriberId", "ACC" + next);
    }

    private JsonObject sendAccountDetails(long ownerId, String communicationType) {
        for (JsonElement element : list("SharedAccess")) {
            JsonObject access = sharedAccessOut(element.getAsJsonObject());
            JsonObject owner = access.getAsJsonObject("Owner");
            if (owner.get("Id").getAsLong() != ownerId) {
                continue;
            }
            String address = str(owner, "SMS".equalsIgnoreCase(communicationType) ? "CellNo" : "Email");
            refuseIf(address == null || address.trim().isEmpty(), owner.get("Name").getAsString() + " has no " + ("SMS".equalsIgnoreCase(communicationType) ? "cellphone number." : "e-mail address."));
            List<String> vehicles = new ArrayList<>();
            (access.get("Vehicles").isJsonArray() ? access.getAsJsonArray("Vehicles") : list("Vehicles"))
                    .forEach(vehicle -> vehicles.add(label(vehicle.getAsJsonObject())));
            send(address, "Vehicles shared with you", "Hi " + owner.get("Name").getAsString() + ", "
                    + subscriber().get("Name").getAsString() + " " + subscriber().get("Surname").getAsString()
                    + " has shared these vehicles with you: " + String.join(", ", vehicles) + ". Your account number is "
                    + owner.get("SubscriberId").getAsString() + "; register with it to sign in.");
            return response("The account details have been sent to " + address + ".");
        }
        throw new Refused("The user to send details to was not found.");
    }

    //endregion

    //region Profile, behaviour, notifications, FAQ, feedback and work items

    private void profileEndpoints() {
        open("SafeAndSound/getmeasurementsystems", p -> list("MeasurementSystems"));
        open("SafeAndSound/gettimezones", p -> list("TimeZones"));
        secure("SafeAndSound/setmeasurementsystem", p -> {
            String system = need(p, "measurementSystem");
            refuseIf(!list("MeasurementSystems").contains(GSON.toJsonTree(system)), "Unknown measurement system " + system + ".");
            subscriber().addProperty("MeasurementSystem", system);
            return response("Measurement system updated.");
        });
        secure("SafeAndSound/settimezone", p -> {
            String zone = need(p, "timeZoneName");
            found(findBy(list("TimeZones"), "Name", zone), "Time zone " + zone);
            subscriber().addProperty("TimeZoneName", zone);
            return response("Time zone updated.");
        });
        secure("SafeAndSound/setdisplayvehiclename", p -> {
            String label = need(p, "vehicleDisplayName");
            refuseIf(!label.equals("Name") && !label.equals("Registration"), "Vehicles can only be labelled by Name or Registration.");
            subscriber().addProperty("VehicleDisplayName", label);
            return response("Vehicle label updated.");
        });
        secure("SafeAndSound/setdriverslicenserenewdate", p -> {
            subscriber().addProperty("DriversLicenceRenewalDate", iso(date(need(p, "renewDate"))));
            return response("Licence renewal date updated.");
        });
        secure("SafeAndSound/setdisplayvehicleids", p -> {
            JsonElement ids = p.has("vehicleIds") && p.get("vehicleIds").isJsonArray() ? p.get("vehicleIds") : JsonNull.INSTANCE;
            if (ids.isJsonArray()) {
                ids.getAsJsonArray().forEach(id -> vehicle(id.getAsLong()));
            }
            subscriber().add("DisplayVehicleIds", ids);
            return response("Vehicle filter updated.");
        });
        secure("SafeAndSound/driverscore", p -> driverScore(id(p, "vehicleId"), str(p, "lastNoOfDay") == null ? 0 : (int) id(p, "lastNoOfDay")));
        secure("SafeAndSound/getbehaviourgoals", p -> list("BehaviourGoals"));
        secure("SafeAndSound/setbehaviourgoal", p -> {
            long vehicleId = vehicle(id(p, "vehicleId")).get("Id").getAsLong();
            double goal = number(p, "goal");
            refuseIf(goal < 0 || goal > 100, "The goal must be between 0 and 100.");
            JsonObject stored = find(list("BehaviourGoals"), "VehicleId", vehicleId);
            if (stored == null) {
                stored = new JsonObject();
                stored.add("VehicleOwnerId", subscriber().get("Id"));
                stored.addProperty("VehicleId", vehicleId);
                list("BehaviourGoals").add(stored);
            }
            stored.addProperty("Goal", goal);
            return stored;
        });
        secure("SafeAndSound/pushnotifications", p -> list("PushNotifications"));
        secure("SafeAndSound/updatepushnotifications", p -> {
            long id = id(p, "notificationId");
            for (JsonElement group : list("PushNotifications")) {
                JsonObject notification = find(group.getAsJsonObject().getAsJsonArray("PushNotifications"), "Id", id);
                if (notification != null) {
                    notification.addProperty("Active", "true".equalsIgnoreCase(need(p, "active")));
                    return response(notification.get("Description").getAsString() + " updated.");
                }
            }
            throw new Refused("Push notification " + id + " was not found.");
        });
        open("SafeAndSound/getfaq", p -> list("Faqs"));
        open("AppDiagnostics/assistancetypes", p -> list("AssistanceTypes"));
        open("AppDiagnostics/requestassistance", p -> {
            JsonObject trace = object(p, "traceInfo");
            String message = need(trace, "message");
            String type = str(trace, "assistanceType");
            JsonObject login = mTokens.get(str(trace, "token"));
            send(mState.get("SupportEmail").getAsString(), "Assistance request: " + type,
                    (login != null ? "From " + login.get("UserName").getAsString() + " (" + login.get("AccountNumber").getAsString() + ")\n" : "")
                            + "Version: " + str(trace, "version") + "\n\n" + message);
            return response("Thank you. Your request (" + type + ") has been sent to our support team.");
        });
        secure("WorkItemManager/getdriverworkitems", p -> {
            JsonArray result = new JsonArray();
            for (JsonElement item : list("WorkItems")) {
                if (find(list("Vehicles"), "Id", item.getAsJsonObject().get("AssignedVehicleId").getAsLong()) != null) {
                    result.add(item);
                }
            }
            refuseIf(result.size() == 0, "Driver is not assigned to a vehicle.");
            return result;
        });
        secure("WorkItemManager/getworkitemstatuslist", p -> list("WorkItemStatuses"));
        secure("WorkItemManager/setworkitemstatus", p -> {
            JsonObject item = found(find(list("WorkItems"), "Id", id(p, "id")), "Work item " + id(p, "id"));
            String status = need(p, "status");
            refuseIf(!list("WorkItemStatuses").contains(GSON.toJsonTree(status)), "Unknown work item status " + status + ".");
            item.addProperty("JobStatus", status);
            item.addProperty("CompletionTime", status.equals("Complete") ? iso(LocalDateTime.now()) : null);
            return response("Work item " + item.get("Id").getAsLong() + " is now " + status + ".");
        });
    }

    /**
     * Scores are worked out from the weekly category scores: a week's score is the weighted sum of
     * its categories, the overall categories are the averages over the weeks covered (lastNoOfDay
     * days, 0 for all) and the overall score is their weighted sum. A week's categories go out
     * under "Category", the key the app reads for periods.
     */
    private JsonObject driverScore(long vehicleId, int lastNoOfDay) {
        vehicle(vehicleId);
        JsonObject seed = found(find(list("DriverScores"), "VehicleId", vehicleId), "Driver behaviour data for this vehicle");
        JsonArray names = seed.getAsJsonArray("Categories");
        JsonArray weights = seed.getAsJsonArray("Weights");
        JsonArray weeks = seed.getAsJsonArray("Periods");
        int count = lastNoOfDay > 0 ? Math.min(weeks.size(), (lastNoOfDay + 6) / 7) : weeks.size();
        double[] totals = new double[names.size()];
        JsonArray periods = new JsonArray();
        for (int w = weeks.size() - count; w < weeks.size(); w++) {
            JsonObject week = weeks.get(w).getAsJsonObject();
            JsonArray scores = week.getAsJsonArray("Scores");
            double[] values = new double[names.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = scores.get(i).getAsDouble();
                totals[i] += values[i] / count;
            }
            JsonObject period = new JsonObject();
            period.add("Name", week.get("Name"));
            period.addProperty("Score", weighted(values, weights));
            period.add("Category", categories(names, weights, values));
            periods.add(period);
        }
        JsonObject score = new JsonObject();
        score.addProperty("VehicleId", vehicleId);
        score.addProperty("Score", weighted(totals, weights));
        score.add("Incidents", new JsonArray());
        score.add("Categories", categories(names, weights, totals));
        score.add("Periods", periods);
        return score;
    }

    private static double weighted(double[] values, JsonArray weights) {
        double sum = 0;
        for (int i = 0; i < values.length; i++) {
            sum += values[i] * weights.get(i).getAsDouble();
        }
        return round(sum);
    }

    private static JsonArray categories(JsonArray names, JsonArray weights, double[] values) {
        JsonArray categories = new JsonArray();
        for (int i = 0; i < values.length; i++) {
            JsonObject category = new JsonObject();
            category.add("Name", names.get(i));
            category.addProperty("Score", round(values[i]));
            category.add("Weight", weights.get(i));
            categories.add(category);
        }
        return categories;
    }

    //endregion

    //region Helpers

    private JsonArray list(String name) {
        return mState.getAsJsonArray(name);
    }

    private static JsonObject find(JsonArray items, String key, long id) {
        for (JsonElement element : items) {
            JsonElement value = element.getAsJsonObject().get(key);
            if (value != null && !value.isJsonNull() && value.getAsLong() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject findBy(JsonArray items, String key, String text) {
        for (JsonElement element : items) {
            if (text.equals(str(element.getAsJsonObject(), key))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static int indexOf(JsonArray items, JsonElement item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    private static long nextId(JsonArray items, String key, long first) {
        long next = first;
        for (JsonElement element : items) {
            next = Math.max(next, element.getAsJsonObject().get(key).getAsLong() + 1);
        }
        return next;
    }

    private static String str(JsonObject o, String key) {
        JsonElement value = o.get(key);
        return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static String need(JsonObject o, String key) {
        String value = str(o, key);
        refuseIf(value == null || value.trim().isEmpty(), "Missing " + key + ".");
        return value;
    }

    private static long id(JsonObject o, String key) {
        try {
            return (long) Double.parseDouble(need(o, key));
        } catch (NumberFormatException e) {
            throw new Refused("Invalid " + key + ": " + str(o, key));
        }
    }

    private static double number(JsonObject o, String key) {
        try {
            return Double.parseDouble(need(o, key));
        } catch (NumberFormatException e) {
            throw new Refused("Invalid " + key + ": " + str(o, key));
        }
    }

    private static void refuseIf(boolean refused, String reason) {
        if (refused) {
            throw new Refused(reason);
        }
    }

    private static JsonObject found(JsonObject item, String what) {
        refuseIf(item == null, what + " was not found.");
        return item;
    }

    private static JsonObject object(JsonObject o, String key) {
        JsonElement value = o.get(key);
        refuseIf(value == null || !value.isJsonObject(), "Missing " + key + ".");
        return value.getAsJsonObject();
    }

    /** Accepts "yyyy-MM-dd", "yyyy-MM-dd HH:mm[:ss]" and "yyyy-MM-ddTHH:mm[:ss[.fraction]]". */
    private static LocalDateTime date(String text) {
        try {
            String value = text.trim().replace(' ', 'T');
            return LocalDateTime.parse(value.length() == 10 ? value + "T00:00" : value);
        } catch (DateTimeParseException e) {
            throw new Refused("Invalid date " + text + ".");
        }
    }

    /** The format DateTimeUtility.getDate parses. */
    private static String iso(LocalDateTime date) {
        return ISO.format(date);
    }

    private static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }

    private static String label(JsonObject vehicle) {
        return str(vehicle, "Name") + " (" + str(vehicle, "Registration") + ")";
    }

    private static JsonObject response(String text) {
        JsonObject response = new JsonObject();
        response.addProperty("Response", text);
        return response;
    }

    private void send(String to, String subject, String body) {
        mOutbox.add(new Message(to, subject, body));
    }

    //endregion
}
