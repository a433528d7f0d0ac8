/*
 * Fetches the list of feedback assistance types through a string request wrapper and submits trace
 * information. For the submission, the token is taken from the TraceInfo itself rather than passed
 * separately. Both calls are sent by constructing a request wrapper with the caller's callback.
 */
package za.co.sylario.netstar.safeandsound.infrastructure;

import java.util.HashMap;

import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.model.TraceInfo;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.webRequest.GetFeedbackAssistanceTypes;
import za.co.sylario.netstar.safeandsound.webRequest.SubmitTraceInfo;

public class FeedbackManager {
    public void GetFeedbackAssistanceTypes(IWebRequest iWebRequest, SafeAndSoundApplication application) {

        // No parameters are set on this request before it is handed to the wrapper.
        StringWebRequest stringWebRequest = new StringWebRequest(iWebRequest, new GetFeedbackAssistanceTypes(), application);
    }

    public void SubmitFeedback(TraceInfo traceInfo, IWebRequest iWebRequest, SafeAndSoundApplication application){
        SubmitTraceInfo submitTraceInfo = new SubmitTraceInfo();
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", traceInfo.getToken());
        params.put("assistanceType", traceInfo.getAssistanceType());
        params.put("request", traceInfo.getRequest());
        params.put("message", traceInfo.getMessage());
        params.put("stackTrace", traceInfo.getStackTrace());
        params.put("version", traceInfo.getVersion());
        HashMap<String, Object> tlmParams = new HashMap<>();
        // The fields are nested under a single traceInfo key, so the body is one object holding
        // them rather than the fields at top level.
        tlmParams.put("traceInfo",params);
        submitTraceInfo.setParams(tlmParams);
        JsonWebRequest jsonWebRequest = new JsonWebRequest(iWebRequest, submitTraceInfo, application);
    }
}
