/*
 * Sends a form-style request through Volley and turns the result into calls on an IWebRequest
 * callback. The request's method, endpoint and parameters come from an IBaseWebRequest, and the
 * URL joins the configured server base URL with that endpoint. A success passes the raw response
 * text on. Errors are reduced to a message and a status code, with a few status codes handled
 * specially. The finished request gets a single-attempt retry policy and is handed to the shared
 * SafeAndSoundRequestQueue.
 */
package za.co.sylario.netstar.safeandsound.infrastructure;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.common.SettingsConstants;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.utility.WebRequestUtility;
import za.co.sylario.netstar.safeandsound.webRequestInterface.IBaseWebRequest;

public class StringWebRequest {

    public static final String TAG = StringWebRequest.class.getSimpleName();

    /**
     * Delegates to the four-argument constructor by creating a second instance with
     * addToMonitoringQueue set to true; that inner instance is the one that queues the request.
     */
    public StringWebRequest(final IWebRequest webRequest, final IBaseWebRequest baseWebRequest, SafeAndSoundApplication application) {
        new StringWebRequest(webRequest, baseWebRequest, application, true);
    }

    /**
     * All work happens in the constructor, since the class holds no instance fields; the
     * StringRequest is built first and queued at the end.
     */
    public StringWebRequest(final IWebRequest webRequest, final IBaseWebRequest baseWebRequest, SafeAndSoundApplication application, boolean addToMonitoringQueue) {
        StringRequest stringRequest = new StringRequest(
                baseWebRequest.getRequestMethod(),
                WebRequestUtility.GetTelematicsApiUrl(SettingsConfiguration.getServerDetail().getBaseUrl(), baseWebRequest.getEndpoint()),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (DebugConstants.showLogMessages) Log.d(TAG, "onResponse: EndPoint: " + baseWebRequest.getEndpoint() + " | Response: " + response);

                        webRequest.OnResponseCompleted(baseWebRequest.getEndpoint(), response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (DebugConstants.showLogMessages) Log.e(TAG, "onErrorResponse: EndPoint: " + baseWebRequest.getEndpoint() + " | Response: " + error.toString());

                        // Defaults used when nothing better is found. A missing networkResponse,
                        // for instance after the single attempt times out, is reported as status
                        // 400 with "Unknown Error".
                        String returnMessage = "Unknown Error";
                        String rawJsonMessage = "";
                        int statusCode = 400;
                        NetworkResponse networkResponse = error.networkResponse;

                        if (networkResponse != null && networkResponse.data != null) {
                            statusCode = networkResponse.statusCode;

                            switch (networkResponse.statusCode) {
                                // A 200 arriving on the error path is treated as success: the
                                // callback gets "Success" instead of the body, and the error
                                // callback is skipped.
                                case 200: {
                                    if (DebugConstants.showLogMessages) Log.d(TAG, "Received Status Code 200");
                                    webRequest.OnResponseCompleted(baseWebRequest.getEndpoint(), "Success");
                                    return;
                                }
                                case 400: {
                                    // The body is decoded with the platform default charset and
                                    // must be a JSON object with an "Error" string; if parsing
                                    // fails or the key is missing, the message stays "Unknown
                                    // Error" and the status stays 400.
                                    rawJsonMessage = new String(networkResponse.data);
                                    try {
                                        JSONObject jsonObject = new JSONObject(rawJsonMessage);
                                        returnMessage = jsonObject.getString("Error");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }
                                case 408: {
                                    // For a timeout status the full error text replaces the
                                    // default, but only when the error carries a non-empty
                                    // message.
                                    if (!TextUtils.isEmpty(error.getMessage()))
                                        returnMessage = error.toString();
                                    break;
                                }
                                // Any other code keeps "Unknown Error" but passes the real status;
                                // for example, a 500 reaches the callback as ("Unknown Error",
                                // 500).
                                default:
                                    break;
                            }
                        }
                        webRequest.onErrorResponseCompleted(baseWebRequest.getEndpoint(), returnMessage, statusCode);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> keyValParams = new HashMap<String, String>();
                if (baseWebRequest.getParams() != null) {
                    for (Map.Entry<String, Object> entry : baseWebRequest.getParams().entrySet()) {
                        keyValParams.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
                return keyValParams;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/soap+xml; charset=utf-8");
                return params;
            }

            @Override
            public String getBodyContentType(){
                return "application/soap+xml; charset=utf-8";
            }
        };

        // No retries
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(SettingsConstants.WEB_REQUEST_TIMEOUT_MILLISECONDS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The callback and the flag travel with the request, so the application-wide queue can
        // apply its own tracking.
        SafeAndSoundRequestQueue.getInstance(application).addToRequestQueue(stringRequest, webRequest, addToMonitoringQueue);
    }
}
