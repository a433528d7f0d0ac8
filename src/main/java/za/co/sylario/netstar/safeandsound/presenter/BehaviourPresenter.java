/*
 * Connects a driver behaviour screen to the server: it fetches a vehicle's driver score, fetches
 * behaviour goals and saves an updated goal. Each call uses the API token from
 * SettingsConfiguration and creates a fresh BehaviourManager with this presenter as the callback.
 * Replies are routed by request identifier to the fragment, and success bodies are parsed with
 * Gson. The fragment is held in a static field, so it is shared by every instance and by the
 * static getBehaviourView.
 */
package za.co.sylario.netstar.safeandsound.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.fragmentInterface.IBehaviourFragment;
import za.co.sylario.netstar.safeandsound.infrastructure.BehaviourManager;
import za.co.sylario.netstar.safeandsound.model.BehaviourGoal;
import za.co.sylario.netstar.safeandsound.model.DriverScore;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.presenterInterface.IBehaviourPresenter;

public class BehaviourPresenter implements IBehaviourPresenter, IWebRequest
{
    /**
     * Because this field is static, constructing a second presenter replaces the view that all
     * existing instances call back into.
     */
    private static IBehaviourFragment mBehaviourFragment;
    private static final String TAG = BehaviourPresenter.class.getSimpleName();
    private Gson mGson;

    public BehaviourPresenter(IBehaviourFragment view)
    {
        this.mGson = new GsonBuilder().create();
        mBehaviourFragment = view;
    }

    @Override
    public void RetrieveDriverScore(Long vehicleId)
    {
        BehaviourManager mBehaviourManager = new BehaviourManager();
        // The vehicle id is forwarded as given, and the token is read at call time, not at
        // construction.
        mBehaviourManager.GetDriverScore(SettingsConfiguration.getApiToken(), vehicleId, this, mBehaviourFragment.getSafeAndSoundApplication());
    }

    @Override
    public void RetrieveBehaviourGoal()
    {
        BehaviourManager mBehaviourManager = new BehaviourManager();
        mBehaviourManager.GetBehaviourGoal(SettingsConfiguration.getApiToken(), this, mBehaviourFragment.getSafeAndSoundApplication());
    }

    @Override
    public void UpdateBehaviourGoal(BehaviourGoal behaviourGoal)
    {
        BehaviourManager mBehaviourManager = new BehaviourManager();
        mBehaviourManager.SetBehaviourGoal(SettingsConfiguration.getApiToken(), behaviourGoal, this, mBehaviourFragment.getSafeAndSoundApplication());
    }

    @Override
    public void OnResponseCompleted(String requestIdentifier, String responseText) {
        switch (requestIdentifier) {
            case "SafeAndSound/getbehaviourgoals":
                try

                {
                    // Goals arrive as a JSON array. A parse error, or an exception from the
                    // success callback, is handled by the catch below.
                    ArrayList<BehaviourGoal> behaviourGoals = mGson.fromJson(responseText, new TypeToken<List<BehaviourGoal>>(){}.getType());
                    mBehaviourFragment.RetrieveBehaviourGoalSuccessful(behaviourGoals);

                }
                catch (Exception ex)
                {
                    if (DebugConstants.showLogMessages) ex.printStackTrace();
                    // getBehaviourView returns the same static field as mBehaviourFragment, so the
                    // generic message comes from the same view that receives the failure.
                    mBehaviourFragment.RetrieveBehaviourGoalUnsuccessful(getBehaviourView().getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), 408);
                }
                break;

            case "SafeAndSound/setbehaviourgoal":
                // A successful save ignores the response body.
                mBehaviourFragment.UpdateBehaviourGoalSuccessful();
                break;

            case "SafeAndSound/driverscore":
                try

                {
                    // The score is a single JSON object, unlike the goals list.
                    DriverScore driverScore = mGson.fromJson(responseText, DriverScore.class);
                    mBehaviourFragment.RetrieveDriverScoreSuccessful(driverScore);

                }
                catch (Exception ex)
                {
                    if (DebugConstants.showLogMessages) ex.printStackTrace();
                    mBehaviourFragment.RetrieveDriverScoreUnsuccessful(getBehaviourView().getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), 408);
                }
                break;
        }
    }

    @Override
    public void onErrorResponseCompleted(String requestIdentifier, String responseText, int errorCode) {
        switch (requestIdentifier) {
            // Server errors forward the response text and error code unchanged for all three
            // request types.
            case "SafeAndSound/setbehaviourgoal":
                mBehaviourFragment.UpdateBehaviourGoalUnsuccessful(responseText, errorCode);
                break;
            case "SafeAndSound/getbehaviourgoals":
                mBehaviourFragment.RetrieveBehaviourGoalUnsuccessful(responseText, errorCode);
                break;

            case "SafeAndSound/driverscore":
                mBehaviourFragment.RetrieveDriverScoreUnsuccessful(responseText, errorCode);
                break;
        }
    }

    @Override
    public void onRequestFinished(String responsePresenter, IWebRequest webRequest, int WebRequestQueueSize) {
        if (DebugConstants.showLogMessages) Log.d(TAG, "Request Queue Size: " + WebRequestQueueSize);

        if (WebRequestQueueSize <=0)
        {
            // The finish signal goes to MainPresenter's static view, not to the behaviour
            // fragment.
            MainPresenter.getMainView().SetFinishProcessing();
        }
    }

    @Override
    public String getRequestPresenter() {
        // The presenter reports MainPresenter's tag; its own TAG is used only for logging.
        return MainPresenter.TAG;
    }

    /**
     * This returns whichever view was passed to the most recently constructed presenter.
     */
    public static IBehaviourFragment getBehaviourView()
    {
        return mBehaviourFragment;
    }
}
