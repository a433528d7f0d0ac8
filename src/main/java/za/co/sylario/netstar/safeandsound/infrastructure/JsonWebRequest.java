/*
 * Builds and sends one JSON-object HTTP request each time an instance is constructed. The method
 * and endpoint come from the IBaseWebRequest, the URL joins the configured server base URL to that
 * endpoint, and the params are serialized as the body with the shared static Gson. The request
 * goes onto the SafeAndSoundRequestQueue singleton. Its outcome comes back only through the
 * IWebRequest callbacks: OnResponseCompleted with the response text, or onErrorResponseCompleted
 * with a message and a status code. The instance holds no state; the four-argument constructor
 * does the work, and the other two reach it by building a further instance.
 */
package za.co.sylario.netstar.safeandsound.infrastructure;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.common.SettingsConstants;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.utility.WebRequestUtility;
import za.co.sylario.netstar.safeandsound.webRequestInterface.IBaseWebRequest;

public class JsonWebRequest {
    public static final String TAG = JsonWebRequest.class.getSimpleName();
    /**
     * Shared by every request. The five-argument constructor may replace it while one request is
     * built, so the body is serialized with whichever instance is current at that moment.
     */
    private static Gson mGson = new Gson();

    public JsonWebRequest(final IWebRequest webRequest, final IBaseWebRequest baseWebRequest, SafeAndSoundApplication application) {
        new JsonWebRequest(webRequest, baseWebRequest, application, true);
    }

    /**
     * With isDisableEscapeHtml true, characters such as < > & = and ' go into the body as they are
     * rather than as Unicode escapes. The swap must come before the inner build, because the body
     * is serialized synchronously there. The finally block restores the previous Gson even if
     * building throws, so later requests keep the default escaping.
     */
    public JsonWebRequest(final IWebRequest webRequest, final IBaseWebRequest baseWebRequest, SafeAndSoundApplication application, boolean addToMonitoringQueue, boolean isDisableEscapeHtml) {
        Gson previousGson = mGson;
        if (isDisableEscapeHtml) {
            mGson = new GsonBuilder().disableHtmlEscaping().create();
        }

        try {
            new JsonWebRequest(webRequest, baseWebRequest, application, addToMonitoringQueue);
        } finally {
            mGson = previousGson;
        }
    }

    /**
     * addToMonitoringQueue decides whether SafeAndSoundRequestQueue tracks this request and later
     * tells its presenter how many requests remain.
     */
    public JsonWebRequest(final IWebRequest webRequest, final IBaseWebRequest baseWebRequest, SafeAndSoundApplication application, boolean addToMonitoringQueue) {
        if (DebugConstants.showLogMessages) Log.d(TAG, mGson.toJson(baseWebRequest.getParams()));

        int method = baseWebRequest.getRequestMethod();
        String url = WebRequestUtility.GetTelematicsApiUrl(SettingsConfiguration.getServerDetail().getBaseUrl(), baseWebRequest.getEndpoint());
        // The params are serialized once, here, so the body is fixed at construction; later
        // changes to the params map or to mGson do not reach it.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method, url, mGson.toJson(baseWebRequest.getParams()),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (DebugConstants.showLogMessages) Log.d(TAG, "onResponse: EndPoint: " + baseWebRequest.getEndpoint() + " | Response: " + response);
                        webRequest.OnResponseCompleted(baseWebRequest.getEndpoint(), String.valueOf(response));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (DebugConstants.showLogMessages) Log.e(TAG, "onErrorResponse: EndPoint: " + baseWebRequest.getEndpoint() + " | Response: " + error.toString());

                        String errorMessage = "Unknown Error";
                        NetworkResponse response = error.networkResponse;

                        // A failure that still carries status 200 is reported as a success, with
                        // the literal text Success in place of any body.
                        if (response != null && response.statusCode == 200) {
                            if (DebugConstants.showLogMessages) Log.d(TAG, "Received Status Code 200");
                            webRequest.OnResponseCompleted(baseWebRequest.getEndpoint(), "Success");
                            return;
                        }

                        // Only a response that has a body reaches this branch. A response with
                        // null data falls through to the timeout/503 branch, together with a
                        // missing response.
                        if (response != null && response.data != null) {
                            int statusCode = response.statusCode;

                            // Codes other than 400 and 408 keep Unknown Error but still pass their
                            // real status code on.
                            switch (response.statusCode) {
                                case 400:
                                    // The body is decoded with the platform default charset and
                                    // read as a JSON object with an Error string;
                                    // {"Error":"Invalid token"} gives Invalid token. A body that
                                    // is not such an object leaves Unknown Error in place.
                                    String bodyText = new String(response.data);
                                    try {
                                        errorMessage = (new JSONObject(bodyText)).getString("Error");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    break;

                                case 408:
                                    if (!TextUtils.isEmpty(error.getMessage())) {
                                        errorMessage = error.toString();
                                    } else {
                                        errorMessage = "Unknown Error";
                                    }

                                    break;
                            }

                            if (TextUtils.isEmpty(errorMessage)) errorMessage = "Unknown Error";
                            webRequest.onErrorResponseCompleted(baseWebRequest.getEndpoint(), errorMessage, statusCode);
                        } else {
                            // VolleyError.toString begins with the exception class name, so a
                            // Volley TimeoutError is recognised from that text. It is reported
                            // with code 408, the same code as the server timeout case above; every
                            // other failure without a body is reported as 503.
                            if (error.toString() != null && error.toString().contains("TimeoutError")) {
                                if (TextUtils.isEmpty(error.getMessage())) {
                                    errorMessage = "Unknown Error";
                                } else {
                                    errorMessage = error.getMessage();
                                }

                                //Pass better Timeout Error Message to Presenter for display
                                webRequest.onErrorResponseCompleted(baseWebRequest.getEndpoint(), errorMessage, 408);
                            } else {
                                if (TextUtils.isEmpty(error.getMessage())) {
                                    errorMessage = "Unknown Error";
                                } else {
                                    errorMessage = error.getMessage();
                                }

                                webRequest.onErrorResponseCompleted(baseWebRequest.getEndpoint(), errorMessage, 503);
                            }
                        }
                    }
                }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                if (DebugConstants.showLogMessages) Log.d("parseNetworkResponse", String.valueOf(mGson.toJson(response)));

                Response volleyResponse;
                try {
                    if (response.data.length == 0) {
                        byte[] responseData = "{}".getBytes("UTF8");
                        response = new NetworkResponse(response.statusCode, responseData, response.headers, response.notModified);
                        volleyResponse = super.parseNetworkResponse(response);

                    } else {
                        String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        volleyResponse = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
                    }

                } catch (Exception e) {
                    volleyResponse = Response.error(new ParseError(e));
                }

                return volleyResponse;
            }
        };

        // A single attempt: the configured timeout, zero retries and a backoff multiplier of 1. A
        // slow reply therefore goes straight to the error listener as a TimeoutError.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                SettingsConstants.WEB_REQUEST_TIMEOUT_MILLISECONDS.intValue(),
                0,
                1.0f));

        SafeAndSoundRequestQueue.getInstance(application).addToRequestQueue(jsonObjectRequest, webRequest, addToMonitoringQueue);
    }
}
