/*
 * Builds the JSON messages sent to the wearable: one vehicle entry, a vehicle-list reply that
 * wraps a list of entries, and an arm or listen reply. In each class toJSON writes a fixed set of
 * keys and fromJSON reads the same keys back, so the key constants and both methods must change
 * together. The list reply writes each entry by calling that entry's toJSON, and fromJSON rebuilds
 * fresh entries from the array.
 */
package za.co.sylario.netstar.safeandsound.wearable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Messages exchanged with the wearable consumer. Each message handles its own JSON serialization so it can be
 * sent over a connection.
 */
public class VehicleFetchModel {


    /**
     * One vehicle with its last known position. The no-argument constructor leaves id -1, empty
     * strings, zero coordinates and ignition off until fromJSON fills them.
     */
    public final static class TBModelJson implements WearableModel.JsonSerializable {
        public final static String ID = "id";
        public final static String EARLYWARNING = "earlywarning";
        public final static String STATUS = "status";
        public final static String NAME = "name";
        public final static String LAT = "lat";
        public final static String LON = "lon";
        public final static String IGNITION = "ignition";
        public final static String TIME = "time";
        public final static String ADDRESS = "address";

        long mId = -1;
        String mEarlyWarning = "";
        String mError = "";
        String mStatus = "";
        String mTime = "";
        String mAddress = "";
        String mName = "";
        double mLat = 0.0;
        double mLon = 0.0;
        boolean mIgnition = false;

        public TBModelJson() {
        }

        /**
         * Arguments are positional: the caller passes the service deal as earlyWarning and the arm
         * status as status.
         */
        public TBModelJson(long id, String earlyWarning, String status, String name, double Lat, double Lon, boolean Ignition, String Time, String Address) {
            this.mId = id;
            this.mEarlyWarning = earlyWarning;
            this.mStatus = status;
            this.mName = name;
            this.mLat = Lat;
            this.mLon = Lon;
            this.mIgnition = Ignition;
            this.mTime = Time;
            this.mAddress = Address;
        }

        public String getName() {
            return mName;
        }

        public long getId() {
            return mId;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(ID, mId);
            json.put(EARLYWARNING, mEarlyWarning);
            json.put(STATUS, mStatus);
            json.put(NAME, mName);
            json.put(LAT, mLat);
            json.put(LON, mLon);
            json.put(IGNITION, mIgnition);
            json.put(TIME, mTime);
            json.put(ADDRESS,mAddress);
            return json;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = (JSONObject) obj;
            mId = (long) json.getLong(ID);
            mEarlyWarning = json.getString(EARLYWARNING);
            mStatus = json.getString(STATUS);
            mName = json.getString(NAME);
            mLat = json.getDouble(LAT);
            mLon = json.getDouble(LON);
            mIgnition = json.getBoolean(IGNITION);
            mTime = json.getString(TIME);
            mAddress = json.getString(ADDRESS);
        }
    }

    /**
     * The message id is "safeandsound-rsp" for both constructors.
     */
    public final static class TBListRespMsg implements WearableModel.JsonSerializable {

        public List<TBModelJson> msgTBList = null;
        public final static String RESULT = "result";
        public final static String COUNT = "count";
        public final static String REASON = "reason";
        public final static String ERROR = "error";
        public final static String LIST = "list";

        String mMessageId = "";
        String mError = "";
        String mResult = "";
        int mReason = 0;
        int mCount = 0;

        /**
         * The entries are copied into a new list, so clearing the caller's list after construction
         * leaves this message intact. The count is stored as given and is not checked against the
         * list.
         */
        public TBListRespMsg(String result, int reason, int count, List<TBModelJson> TBList) {
            mMessageId = "safeandsound-rsp";
            mResult = result;
            mReason = reason;
            mError = "";
            mCount = count;
            msgTBList = new ArrayList<>();
            msgTBList.addAll(TBList);
        }

        /**
         * Error form: the list is empty and the count stays 0.
         */
        public TBListRespMsg(String result, int reason, String error) {
            mMessageId = "safeandsound-rsp";
            mResult = result;
            mReason = reason;
            mError = error;
            msgTBList = new ArrayList<>();
        }

        public String getResult() {
            return mResult;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", mMessageId);
            json.put(ERROR, mError);
            json.put(RESULT, mResult);
            json.put(REASON, mReason);
            json.put(COUNT, mCount);
            JSONArray msgarray = new JSONArray();
            for (TBModelJson sms : msgTBList) {
                Object obj = sms.toJSON();
                msgarray.put(obj);
            }
            json.put(LIST, msgarray);
            return json;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = (JSONObject) obj;
            mMessageId = json.getString("msgId");
            mError = json.getString(ERROR);
            mResult = json.getString(RESULT);
            mReason = json.getInt(REASON);
            mCount = json.getInt(COUNT);
            JSONArray jsonArray = json.getJSONArray(LIST);
            msgTBList = new ArrayList<TBModelJson>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjct = jsonArray.getJSONObject(i);
                TBModelJson sms = new TBModelJson();
                sms.fromJSON(jsonObjct);
                msgTBList.add(sms);
            }
        }
    }

    /**
     * Reply to an arm or listen request, with no list. The three-argument constructor fixes the
     * message id to "safeandsoundarm-rsp", and the four-argument one takes the id as its first
     * argument.
     */
    public final static class TBArmResponse implements WearableModel.JsonSerializable {
        public final static String RESULT = "result";
        public final static String REASON = "reason";
        public final static String ERROR = "error";

        String mMessageId = "";
        String mError = "";
        String mResult = "";
        int mReason = 0;

        public TBArmResponse(String result, int reason, String error) {
            mMessageId = "safeandsoundarm-rsp";
            mResult = result;
            mReason = reason;
            mError = error;
        }

        public TBArmResponse(String Type, String result, int reason, String error) {
            mMessageId = Type;
            mResult = result;
            mReason = reason;
            mError = error;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", mMessageId);
            json.put(ERROR, mError);
            json.put(RESULT, mResult);
            json.put(REASON, mReason);
            return json;
        }

        @Override
        public void fromJSON(Object obj) throws JSONException {
            JSONObject json = (JSONObject) obj;
            mMessageId = json.getString("msgId");
            mError = json.getString(ERROR);
            mResult = json.getString(RESULT);
            mReason = json.getInt(REASON);
        }
    }
}
