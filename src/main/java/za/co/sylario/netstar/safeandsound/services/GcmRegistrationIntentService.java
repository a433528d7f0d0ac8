/*
 * IntentService runs each intent on one worker thread and stops itself when none remain, so the
 * token call below never runs on the main thread. Results leave only as posts on the default
 * EventBus, and listeners must be registered there to see them.
 */
package za.co.sylario.netstar.safeandsound.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import de.greenrobot.event.EventBus;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.model.Events;

/**
 * Obtains this device's push registration id on a worker thread and posts it as
 * Events.SuccessGcmRegId, or posts Events.FailedGcmRegId when none could be had.
 */
public class GcmRegistrationIntentService extends IntentService {

    /**
     * Doubles as the worker thread name passed to the super constructor and as the log tag.
     */
    private static final String TAG = GcmRegistrationIntentService.class.getSimpleName();

    public GcmRegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            String regId = instanceID.getToken(getString(R.string.gcm_defaultSenderId), GoogleCloudMessaging.INSTANCE_ID_SCOPE);

            if (DebugConstants.showLogMessages)
                Log.d(TAG, "GCM Registration Token: " + regId);

            EventBus.getDefault().post(new Events.SuccessGcmRegId(regId));
        } catch (Exception ex) {
            if (DebugConstants.showLogMessages)
                Log.e(TAG, "Failed to obtain a registration token: " + ex.toString());

            EventBus.getDefault().post(new Events.FailedGcmRegId());
        }
    }
}
