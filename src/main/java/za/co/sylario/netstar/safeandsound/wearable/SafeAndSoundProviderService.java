/*
 * Runs the phone-side agent that serves vehicle data to a connected wearable over the accessory
 * SDK: accepted sockets are kept in mConnectionsMap, and incoming text requests go through
 * onDataAvailableonChannel on a single background thread. A list request asks the shared presenter
 * for vehicles, and an arm request forwards the vehicle id and status to it. The presenter answers
 * through the IWearable callbacks, which build a VehicleFetchModel message and push its JSON bytes
 * through QueueResponse to the connection held in con. mResult and mReason are shared between a
 * request and its callback, so the values a reply carries depend on which method last set them.
 */
package za.co.sylario.netstar.safeandsound.wearable;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import za.co.sylario.netstar.safeandsound.BuildConfig;
import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.model.Subscriber;
import za.co.sylario.netstar.safeandsound.model.Vehicle;
import za.co.sylario.netstar.safeandsound.model.VehicleLocation;
import za.co.sylario.netstar.safeandsound.modelInterface.IWearable;
import za.co.sylario.netstar.safeandsound.presenter.WearablePresenter;
import za.co.sylario.netstar.safeandsound.presenterInterface.IWearablePresenter;

public class SafeAndSoundProviderService extends SAAgent implements IWearable {

    /**
     * Handed to the SAAgent constructor so accepted sockets are of this class;
     * onServiceConnectionResponse relies on that when it casts the socket.
     */
    private static final Class<SafeAndSoundConnection> SASOCKET_CLASS = SafeAndSoundConnection.class;
    /**
     * The Safe&Sound service channel id
     */
    private static int SAFEANDSOUND_CHANNEL_ID = 104;
    private static final String TAG = "SafeAndSoundProviderService";

    /**
     * Reason codes written into replies. The value 2 is the initial reason, is restored at the
     * start of each vehicle-list request, and is used for a failed arm request.
     */
    private static final int REASON_OK = 0;
    private static final int REASON_IMAGE_ID_INVALID = 2;

    /**
     * Static and created only on the first successful connection, so getService() returns null
     * until then. It is cleared when the service is destroyed, so a later service instance builds
     * its own on its first connection.
     */
    private static IWearablePresenter mWearablePresenter;
    /**
     * Returned from onBind, so a client in the same process can cast it to LocalBinder and reach
     * this service instance.
     */
    private final IBinder mBinder = new LocalBinder();

    /**
     * One thread runs every posted request and toast in order, one at a time; it is started in
     * onCreate and quit in onDestroy.
     */
    private HandlerThread mThread;
    private Handler mBackgroundHandler;
    private Looper mLooper;

    private SA mAccessory;

    /**
     * Status shared by a request and the presenter callback that answers it; starts as a failure
     * with reason 2.
     */
    private String mResult = "failure";
    private int mReason = REASON_IMAGE_ID_INVALID;

    /**
     * Null until the first successful connection; QueueResponse sends nothing while it is null.
     */
    SparseArray<SafeAndSoundConnection> mConnectionsMap = null;
    /**
     * Vehicle entries for the next list reply; emptied at each list request and filled by
     * SuccessfulVehiclesReceived.
     */
    List<VehicleFetchModel.TBModelJson> mTb = new ArrayList<VehicleFetchModel.TBModelJson>();
    /**
     * The connection of the latest vehicle-list or arm request. All replies, including arm
     * replies, go here.
     */
    SafeAndSoundConnection con;
    /**
     * Created by the first QueueResponse call, and drained again in every call.
     */
    private List<byte[]> sendQueue;

    public static IWearablePresenter getService() {
        return mWearablePresenter;
    }

    public SafeAndSoundProviderService() {
        super(TAG, SASOCKET_CLASS);
        // The channel is 104 when the build's application id equals one specific id, and 105
        // otherwise. The field is static, so each new instance sets it again.
        SAFEANDSOUND_CHANNEL_ID = BuildConfig.APPLICATION_ID.equals("za.co.toyotavts") ? 104 : 105;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAccessory = new SA();
        // If the SDK reports an unsupported case and processUnsupportedException returns true,
        // onCreate returns before the background thread is started. For any other exception the
        // service asks to stop but still goes on to start the thread below.
        try {
            mAccessory.initialize(this);
        } catch (SsdkUnsupportedException e) {
            // try to handle SsdkUnsupportedException
            if (processUnsupportedException(e) == true) {
                return;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            /*
             * Your application can not use Samsung Accessory SDK. You application should work smoothly without using this SDK, or you may want to notify user and close your application gracefully (release resources, stop Service, etc)
             */
            stopSelf();
        }
        mThread = new HandlerThread("SafeAndSoundProvider");
        mThread.start();
        // getLooper waits until the new thread has prepared its looper and gives null only if the
        // thread is not alive, which is why null is treated as fatal.
        mLooper = mThread.getLooper();
        if (mLooper == null) {
            throw new RuntimeException("Could not get Looper from Handler Thread");
        }
        mBackgroundHandler = new Handler(mLooper);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onLowMemory() {
        // Closes every open wearable socket before letting the base class handle low memory.
        closeConnection();
        super.onLowMemory();
    }

    @Override
    public void onDestroy() {
        // Sockets are closed before the thread quits; the static presenter is cleared after that.
        closeConnection();
        if (mThread != null) {
            mThread.quit();
        }
        mWearablePresenter = null;
        super.onDestroy();
        mAccessory = null;
    }

    /**
     * Collects the keys first, then closes and removes each socket by key. Removing entries while
     * looping by index would shift the later entries under the loop. Does nothing when no
     * connection was ever made, and returns true in every case.
     */
    public boolean closeConnection() {
        if (mConnectionsMap != null) {
            List<Integer> listConnections = new ArrayList<Integer>(mConnectionsMap.size());
            for (int i = 0; i < mConnectionsMap.size(); i++) {
                listConnections.add(mConnectionsMap.keyAt(i));
            }
            for (Integer s : listConnections) {
                mConnectionsMap.get(s).close();
                mConnectionsMap.remove(s);
            }
        }

        return true;
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        // Failed results and null sockets are ignored, so nothing is stored and no toast is shown.
        if (result == SAAgent.CONNECTION_SUCCESS && socket != null) {
            SafeAndSoundConnection myConnection = (SafeAndSoundConnection) socket;
            if (mConnectionsMap == null) {
                mConnectionsMap = new SparseArray<SafeAndSoundConnection>();
            }
            // The id starts from the low 8 bits of the clock and is moved past ids already in the
            // map, so a second connection never replaces the first.
            myConnection.mConnectionId = (int) (System.currentTimeMillis() & 255);
            // Example: the clock's low 8 bits give 200 and id 200 is already taken, so the new
            // connection gets 201. Ids can go past 255.
            while (mConnectionsMap.get(myConnection.mConnectionId) != null) {
                myConnection.mConnectionId++;
            }
            mConnectionsMap.put(myConnection.mConnectionId, myConnection);

            // The toast is posted to the background looper rather than shown on the SDK's callback
            // thread.
            mBackgroundHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getBaseContext(), R.string.wearable_connected, Toast.LENGTH_SHORT).show();
                }
            });

            if (mWearablePresenter == null) {
                // Built once and shared by every connection; this service is passed as the
                // IWearable that receives its results.
                mWearablePresenter = new WearablePresenter(this, (SafeAndSoundApplication) getApplication());
            }
        }
    }

    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
    }

    @Override
    protected void onPeerAgentsUpdated(SAPeerAgent[] peerAgents, int result) {
    }

    @SuppressLint("LongLogTag")
    @Override
    protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
        // Errors are only logged; no connection state changes.
        Log.e(TAG, "ERROR: " + errorCode + ": " + errorMessage);
    }

    @SuppressLint("LongLogTag")
    private boolean processUnsupportedException(SsdkUnsupportedException e) {
        e.printStackTrace();
        boolean ret = true;
        /*
         * Your application can not use Samsung Accessory SDK. You application should work smoothly without using this SDK, or you may want to notify user and close your app gracefully (release resources, stop Service, etc)
         */
        int errType = e.getType();
        if (errType == 0 || errType == 1) {
            stopSelf();
        } else if (errType == 2) {
            Log.e(TAG, "You need to install Samsung Accessory SDK to use this application.");
        } else if (errType == 3) {
            Log.e(TAG, "You need to update Samsung Accessory SDK to use this application.");
        } else if (errType == 4) {
            Log.e(TAG, "We recommend that you update your Samsung Accessory SDK before using this application.");
            ret = false;
        }
        return ret;
    }

    /**
     * Gives a bound client in the same process direct access to this service.
     */
    public class LocalBinder extends Binder {
        public SafeAndSoundProviderService getService() {
            return SafeAndSoundProviderService.this;
        }
    }

    /**
     * One socket per connected peer; mConnectionId is its key in mConnectionsMap.
     */
    public class SafeAndSoundConnection extends SASocket {
        public static final String TAG = "SafeAndSoundConnection";
        private int mConnectionId;

        public SafeAndSoundConnection() {
            super(SafeAndSoundConnection.class.getName());
        }

        @Override
        public void onError(int channelId, String errorMessage, int error) {
        }

        @Override
        public void onReceive(final int channelId, byte[] data) {
            // Decoded with the platform default charset; replies are encoded the same way through
            // getBytes().
            final String strToUpdateUI = new String(data);
            // Passes this socket along so the handler can record it as the target for replies.
            onDataAvailableonChannel(this, channelId, strToUpdateUI);
        }

        @Override
        public void onServiceConnectionLost(int reason) {
            // Removes only this socket's own entry; the con field is left as it is.
            if (mConnectionsMap != null) {
                mConnectionsMap.remove(mConnectionId);
                mBackgroundHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getBaseContext(), R.string.wearable_disconnected, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Requests are told apart by substring, tested in order. "safeandsoundarm-req" does not
     * contain "safeandsound-req", because "arm" sits before the hyphen, so the two kinds never
     * collide. Listen requests are matched but produce no reply.
     */
    private void onDataAvailableonChannel(final SafeAndSoundConnection con, final long channelId, final String data) {
        mBackgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                if (data.contains("safeandsound-req")) {
                    Log.d(TAG, data);
                    sendVehicleList(con);
                } else if (data.contains("safeandsoundarm-req")) {
                    Log.d("Response", data);
                    // Recording the socket first means the arm callbacks reply on the socket that
                    // asked. The JSON must hold a long "vehicleid" and a string "status". If
                    // parsing fails, the request is dropped and no reply is sent.
                    SafeAndSoundProviderService.this.con = con;
                    try {
                        JSONObject obj = new JSONObject(data);
                        mWearablePresenter.setArmStatus(obj.getLong("vehicleid"), obj.getString("status"));
                    } catch (JSONException e) {

                    }
                } else if (data.contains("safeandsoundlisten-req")) {

                }
            }
        });
    }

    /**
     * Status is reset to failure and the previous entries are cleared before the presenter is
     * asked. The reply is sent later, from SuccessfulVehiclesReceived or
     * UnsuccessfulVehiclesReceived.
     */
    private void sendVehicleList(SafeAndSoundConnection con) {
        mResult = "failure";
        mReason = REASON_IMAGE_ID_INVALID;

        this.con = con;

        if (!mTb.isEmpty())
            mTb.clear();

        mWearablePresenter.GetVehicleList();
    }

    private void sendErrorMsg(SafeAndSoundConnection mcon, String error) {
        // Builds a list reply that has no entries, a count of 0, the current result and reason,
        // and the given text as the error.
        VehicleFetchModel.TBListRespMsg uRMessage = new VehicleFetchModel.TBListRespMsg(mResult, mReason, error);
        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = uRMessage.toJSON().toString();
        } catch (Exception ignored) {
            Log.e(TAG, ignored.getMessage());
        }
        QueueResponse( uJsonStringToSend.getBytes());
    }


    private void sendTbListMsg() {
        // The count is taken from mTb's size; the message copies the entries into its own list.
        VehicleFetchModel.TBListRespMsg uRMessage = new VehicleFetchModel.TBListRespMsg(
                mResult,
                mReason,
                mTb.size(),
                mTb
        );
        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = uRMessage.toJSON().toString();
        } catch (Exception ignored) {
            Log.e(TAG, ignored.getMessage());
        }
        QueueResponse(uJsonStringToSend.getBytes());
    }

    @Override
    public void SuccessfulVehiclesReceived(ArrayList<Vehicle> vehicleMap,Subscriber subscriber, ArrayList<VehicleLocation> vehicleLocations) {
        for (int i = 0; i < vehicleMap.size(); i++) {
            Vehicle v = vehicleMap.get(i);
            String name = v.getRegistration();
            if (subscriber.getVehicleLabel().equals(getString(R.string.name))) {
                if (!v.getVehicleName().isEmpty()) {
                    name = v.getVehicleName();
                }
            }
            VehicleLocation vehicleLocation = null;
            for (VehicleLocation vhl : vehicleLocations) {
                if(vhl.getVehicleId().equals(v.getId())){
                    vehicleLocation = vhl;
                }
            }
            if (vehicleLocation != null){
                vehicleLocation.setDateTime(vehicleLocation.getDateTime());
                VehicleFetchModel.TBModelJson msg = new VehicleFetchModel.TBModelJson(v.getId(), v.getServiceDeal(), v.getArmStatus(), name,vehicleLocation.getLatitude(),vehicleLocation.getLongitude(),vehicleLocation.getIsIgnitionOn(),vehicleLocation.getDateTimeFriendly(),vehicleLocation.getGeoAddress());
                mTb.add(msg);
            }
        }
        mResult = "success";
        mReason = REASON_OK;

        sendTbListMsg();
    }


    @Override
    public void SuccessfulArmStatusReceived() {
        mResult = "success";
        mReason = REASON_OK;
        VehicleFetchModel.TBArmResponse uRMessage = new VehicleFetchModel.TBArmResponse(
                mResult,
                mReason,
                ""
        );
        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = uRMessage.toJSON().toString();
        } catch (Exception ignored) {
            Log.e(TAG, ignored.getMessage());
        }
        QueueResponse(uJsonStringToSend.getBytes());
    }

    /**
     * Appends the message, then sends and removes the head until the queue is empty, sleeping 200
     * ms after each send. A failed send is logged and the message is still removed, so nothing is
     * retried. The work runs and blocks on the calling thread, and the target is always con.
     */
    public void QueueResponse(byte[] message) {
        if (mConnectionsMap != null) {
            if (this.sendQueue == null)
                this.sendQueue = new ArrayList<>();
            this.sendQueue.add(message);
            while (!this.sendQueue.isEmpty()) {
                try {
                    this.con.send(SAFEANDSOUND_CHANNEL_ID, this.sendQueue.get(0));
                    Thread.sleep(200);
                } catch (Exception ignored) {
                    Log.e(TAG, ignored.getMessage());
                }
                this.sendQueue.remove(0);
            }
        }
    }

    @Override
    public void SendArmResponse(String message) {
        // Only the reason is set here; mResult is left unchanged.
        mReason = REASON_OK;

        // The four-argument form sets the message id to "safeandsoundlisten-rsp", and the given
        // message goes into the result field.
        VehicleFetchModel.TBArmResponse uRMessage = new VehicleFetchModel.TBArmResponse(
                "safeandsoundlisten-rsp",
                message,
                mReason,
                ""
        );

        String uJsonStringToSend = "";
        try {
            uJsonStringToSend = uRMessage.toJSON().toString();
        } catch (Exception ignored) {
            Log.e(TAG, ignored.getMessage());
        }
        QueueResponse(uJsonStringToSend.getBytes());
    }

    @Override
    public void UnsuccessfulVehiclesReceived(String response, int statusCode) {
        // The presenter's response text is sent as the error field of a list reply that has no
        // entries.
        mResult = "success";
        mReason = REASON_OK;
        sendErrorMsg(con, response);
        Log.d("FAIL", response);
    }

    @Override
    public void UnsuccessfulArmStatusReceived(String response, int statusCode) {
        // Sends the failure result and reason.
        mResult = "failure";
        mReason = REASON_IMAGE_ID_INVALID;
        sendErrorMsg(con, response);
        Log.d("FAIL", response);
    }
}
