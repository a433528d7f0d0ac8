/*
 * Fetches the FAQ list through FaqManager and passes either the parsed list or a failure message
 * to the FAQ fragment. Responses are parsed by a Gson instance built once in the constructor. When
 * the request queue is empty, the busy state is cleared on the main view that MainPresenter
 * exposes statically, not on the fragment.
 */
package za.co.sylario.netstar.safeandsound.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import za.co.sylario.netstar.safeandsound.R;
import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.fragmentInterface.IFaqFragment;
import za.co.sylario.netstar.safeandsound.infrastructure.FaqManager;
import za.co.sylario.netstar.safeandsound.model.FAQ;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.presenterInterface.IFaqPresenter;

public class FaqPresenter implements IFaqPresenter, IWebRequest {

    private static final String TAG = FaqPresenter.class.getSimpleName();
    IFaqFragment mFaqFragment;

    private Gson mGson;

    public FaqPresenter(IFaqFragment view){
        mFaqFragment = view;
        mGson = new GsonBuilder().create();
    }

    @Override
    public void RetrieveFAQs() {

        FaqManager faqManager = new FaqManager();
        faqManager.GetFAQs(this, mFaqFragment.getSafeAndSoundApplication());
    }

    // #region IWebRequest
    @Override
    public void OnResponseCompleted(String endpoint, String result) {

        switch (endpoint) {
            case "SafeAndSound/getfaq":
                try {

                    // Gson reads the body as a list of FAQ. Any exception, including malformed
                    // JSON, makes the fragment receive the generic failure message with 408 as the
                    // status.
                    ArrayList<FAQ> faqs = mGson.fromJson(result, new TypeToken<List<FAQ>>() {}.getType());
                    mFaqFragment.RetrieveFAQSuccessful(faqs);
                } catch (Exception e) {

                    if (DebugConstants.showLogMessages)
                        e.printStackTrace();

                    mFaqFragment.RetrieveFAQUnsuccessful(mFaqFragment.getSafeAndSoundApplication().getResources().getString(R.string.message_failed_generic), HttpURLConnection.HTTP_CLIENT_TIMEOUT);
                }
                break;
        }
    }

    @Override
    public void onErrorResponseCompleted(String endpoint, String result, int statusCode) {

        switch (endpoint) {
            case "SafeAndSound/getfaq":
            // The error body and status code are forwarded to the fragment untouched.
            mFaqFragment.RetrieveFAQUnsuccessful(result, statusCode);

            break;
        }
    }

    @Override
    public void onRequestFinished(String endpoint, IWebRequest requestPresenter, int requestQueueLength) {
        if (DebugConstants.showLogMessages)
            Log.d(TAG, "Request Queue Size: " + requestQueueLength);

        // Finishing is signalled to MainPresenter's main view, and only once the queue length has
        // dropped to zero or below.
        if (requestQueueLength <= 0) {
            MainPresenter.getMainView().SetFinishProcessing();
        }
    }

    @Override
    public String getRequestPresenter() {
        // Returns MainPresenter's TAG instead of a TAG of its own, so requests from this presenter
        // carry the main presenter's identifier.
        return MainPresenter.TAG;
    }

    // #endregion
}
