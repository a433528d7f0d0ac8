/*
 * Loads feedback assistance types and submits user feedback through FeedbackManager, reporting
 * each result to the feedback fragment. Submission requires a non-empty message, while retrieval
 * has no precondition. Both success endpoints are parsed with one shared Gson instance, and any
 * parse failure becomes the generic failure message with 408 as the status. When the request queue
 * empties, the busy state is cleared on MainPresenter's main view.
 */
package za.co.sylario.netstar.safeandsound.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.fragmentInterface.IFeedbackFragment;
import za.co.sylario.netstar.safeandsound.infrastructure.FeedbackManager;
import za.co.sylario.netstar.safeandsound.model.TraceInfo;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.presenterInterface.IFeedbackPresenter;
import za.co.sylario.netstar.safeandsound.utility.StringUtility;

public class FeedbackPresenter implements IFeedbackPresenter, IWebRequest {

    private static final String TAG = FeedbackPresenter.class.getSimpleName();
    IFeedbackFragment mFeedbackFragment;

    private Gson mGson;

    public FeedbackPresenter(IFeedbackFragment view){
        mFeedbackFragment = view;
        mGson = new GsonBuilder().create();
    }

    @Override
    public void RetrieveFeedbackAssistanceTypes() {

        FeedbackManager feedbackManager = new FeedbackManager();
        // The fragment's application context is handed to the manager for the request.
        feedbackManager.GetFeedbackAssistanceTypes(this, mFeedbackFragment.getSafeAndSoundApplication());
    }

    @Override
    public void SubmitFeedback(TraceInfo traceInfo) {
        // If the message is missing, nothing is sent, and the error set during validation is the
        // only outcome.
        if(IsValidCredentials(traceInfo)){
            FeedbackManager feedbackManager = new FeedbackManager();
            feedbackManager.SubmitFeedback(traceInfo, this, mFeedbackFragment.getSafeAndSoundApplication());
        }
    }

    private boolean IsValidCredentials(TraceInfo traceInfo) {

        boolean isValid = true;

        // Errors from the previous attempt are cleared first, so a corrected message no longer
        // shows its old error.
        mFeedbackFragment.ClearAllErrors();

        // Only the message is required; the other TraceInfo fields are passed on without any check
        // here.
        if(StringUtility.IsNullOrEmpty(traceInfo.getMessage())) {

            mFeedbackFragment.SetFeedbackMessageError(mFeedbackFragment.getSafeAndSoundApplication().getString(R.string.missing_feedback_message));
            isValid = false;
        }

        return isValid;
    }

    // #region IWebRequest
    @Override
    public void OnResponseCompleted(String endpoint, String result) {

        switch (endpoint) {
            case "AppDiagnostics/assistancetypes":
                try {

                    // The body must be a JSON array of strings, for example ["A","B"] gives a
                    // two-item list. Anything else throws and falls to the catch below.
                    ArrayList<String> feedbackAssistanceTypes = mGson.fromJson(result, new TypeToken<List<String>>() {}.getType());
                    mFeedbackFragment.RetrieveFeedbackAssistanceTypesSuccessful(feedbackAssistanceTypes);
                } catch (Exception e) {

                    if (DebugConstants.showLogMessages)
                        e.printStackTrace();

                    mFeedbackFragment.RetrieveFeedbackAssistanceTypesUnsuccessful(mFeedbackFragment.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), HttpURLConnection.HTTP_CLIENT_TIMEOUT);
                }
                break;

            case "AppDiagnostics/requestassistance":
                try {

                    JsonObject jsonObj = mGson.fromJson(result, JsonObject.class);
                    // The result must be an object whose Response member is a string. If the key
                    // is missing, get returns null and the next call throws, and the broad catch
                    // turns that into the generic failure.
                    String feedbackMessage =  jsonObj.get("Response").getAsString();
                    mFeedbackFragment.SubmitFeedbackSuccessful(feedbackMessage);
                } catch (Exception e) {

                    if (DebugConstants.showLogMessages)
                        e.printStackTrace();

                    mFeedbackFragment.SubmitFeedbackUnsuccessful(mFeedbackFragment.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), HttpURLConnection.HTTP_CLIENT_TIMEOUT);
                }
                break;
        }
    }

    @Override
    public void onErrorResponseCompleted(String endpoint, String result, int statusCode) {

        // Endpoints other than these two are ignored, so they produce no fragment callback.
        switch (endpoint) {
            case "AppDiagnostics/assistancetypes":
            mFeedbackFragment.RetrieveFeedbackAssistanceTypesUnsuccessful(result, statusCode);
            break;

            case "AppDiagnostics/requestassistance":
                mFeedbackFragment.SubmitFeedbackUnsuccessful(result, statusCode);
                break;
        }
    }

    @Override
    public void onRequestFinished(String endpoint, IWebRequest requestPresenter, int requestQueueLength) {
        if (DebugConstants.showLogMessages)
            Log.d(TAG, "Request Queue Size: " + requestQueueLength);

        // The busy state lives on MainPresenter's main view, and it is cleared only once the queue
        // length is zero or below.
        if (requestQueueLength <= 0) {
            MainPresenter.getMainView().SetFinishProcessing();
        }
    }

    @Override
    public String getRequestPresenter() {
        // Uses MainPresenter's TAG, as the FAQ presenter does, rather than this class's own TAG.
        return MainPresenter.TAG;
    }

    // #endregion
}
