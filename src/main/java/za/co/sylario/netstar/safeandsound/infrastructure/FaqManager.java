/*
 * Fetches the frequently asked questions as a JSON array, sending only a fixed app name and no
 * token, with results reported through the given callback.
 */
package za.co.sylario.netstar.safeandsound.infrastructure;

import java.util.HashMap;

import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.webRequest.GetFrequentlyAskedQuestions;

public class FaqManager {

    public void GetFAQs(IWebRequest iWebRequest, SafeAndSoundApplication application) {

        GetFrequentlyAskedQuestions getFrequentlyAskedQuestions = new GetFrequentlyAskedQuestions();
        HashMap<String, Object> params = new HashMap<>();
        // The app name is hard-coded, so callers cannot pick another.
        params.put("appName", "ToyotaVTS");
        getFrequentlyAskedQuestions.setParams(params);
        JsonArrayWebRequest jsonArrayWebRequest = new JsonArrayWebRequest(iWebRequest, getFrequentlyAskedQuestions, application);
    }
}
