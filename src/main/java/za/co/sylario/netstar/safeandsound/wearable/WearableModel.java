package za.co.sylario.netstar.safeandsound.wearable;

import org.json.JSONException;

public class WearableModel {

    /**
     * A message to or from the wearable that writes itself to, and reads itself from, a JSON value
     * (a JSONObject for the messages in VehicleFetchModel).
     */
    public interface JsonSerializable {
        Object toJSON() throws JSONException;

        void fromJSON(Object obj) throws JSONException;
    }
}
