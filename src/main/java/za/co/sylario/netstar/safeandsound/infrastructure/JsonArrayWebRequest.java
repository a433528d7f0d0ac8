/*
 * Sends a JSON request through Volley whose successful body must be a JSON array, and reports
 * either the array's text or an error message and code back to an IWebRequest, keyed by endpoint.
 * The constructor does all the work: it builds the URL from the configured base URL and endpoint,
 * serializes the params as the body, sets a single-attempt retry policy and queues the request.
 * Body parsing happens in parseNetworkResponse, and its failures reach the error listener.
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
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.common.SettingsConstants;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;
import za.co.sylario.netstar.safeandsound.utility.WebRequestUtility;
import za.co.sylario.netstar.safeandsound.webRequestInterface.IBaseWebRequest;

public class JsonArrayWebRequest {

    public static final String TAG = JsonArrayWebRequest.class.getSimpleName();
    /**
     * One Gson instance is shared by every request and used only to turn the params map into the
     * body text.
     */
    private static Gson mGson = new Gson();

    /**
     * Defaults useMonitoringQueue to true.
     */
    public JsonArrayWebRequest(final IWebRequest webRequest, final IBaseWebRequest baseWebRequest, SafeAndSoundApplication application){

        this(webRequest, baseWebRequest, application, true);
    }

    public JsonArrayWebRequest(final IWebRequest webRequest, final IBaseWebRequest baseWebRequest, SafeAndSoundApplication application, boolean useMonitoringQueue){

        int method = baseWebRequest.getRequestMethod();

        String url =  WebRequestUtility.GetTelematicsApiUrl(SettingsConfiguration.getServerDetail().getBaseUrl(), baseWebRequest.getEndpoint());

        JsonRequest<JSONArray> jsonArrayRequest = new JsonRequest<JSONArray>(method, url, mGson.toJson(baseWebRequest.getParams()), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                if (DebugConstants.showLogMessages) {
                    Log.d(TAG, "onResponse: EndPoint: " + baseWebRequest.getEndpoint() + " | Response: " + response);
                }

                // The parsed array is turned back into text, so callers get a String and parse it
                // themselves.
                webRequest.OnResponseCompleted(baseWebRequest.getEndpoint(), String.valueOf(response));
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (DebugConstants.showLogMessages) {
                    Log.e(TAG, "onErrorResponse: EndPoint: " + baseWebRequest.getEndpoint() + " | Response: " + error.toString());
                }

                // Starts at 400 and error.toString(); a response with a body replaces the code
                // with its HTTP status. A ParseError built from a cause carries no network
                // response, so an unparseable success body arrives here as 400.
                int errorCode = 400;

                String errorMessage = error.toString();

                NetworkResponse networkResponse = error.networkResponse;

                if (networkResponse != null && networkResponse.data != null) {
                    errorCode = networkResponse.statusCode;
                }

                if(networkResponse != null && networkResponse.data != null && networkResponse.headers != null){

                    try {
                        String jsonString = new String(networkResponse.data == null ? new byte[0] : networkResponse.data,
                                HttpHeaderParser.parseCharset(networkResponse.headers));

                        JSONObject jsonObject = new JSONObject(jsonString);

                        // Only an Error field containing this exact driver text replaces the
                        // message. Any other Error text keeps error.toString(), and a body that
                        // lacks Error or is not JSON is ignored. Any other exception puts its own
                        // message in.
                        if (jsonObject.getString("Error").contains("Driver is not assigned to a vehicle.")){

                            errorMessage = jsonObject.getString("Error");

                        }

                    }  catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (Exception e){

                        errorMessage = e.getMessage();

                    }
                }

                // Checked last, so a timeout reports 408 even when a status code was set above.
                if (!TextUtils.isEmpty(error.toString())){
                    if (error.toString().toLowerCase().contains("timeouterror")) {
                        errorCode = 408;
                    }
                }

                webRequest.onErrorResponseCompleted(baseWebRequest.getEndpoint(), errorMessage,errorCode);
            }
        }){
            @Override
            protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {

                if (DebugConstants.showLogMessages) {
                    Log.d("parseNetworkResponse", String.valueOf(response));
                }

                try {
                    // The body is decoded with the charset named in the headers, or Volley's
                    // default when none is named, and must be a top-level array; a JSON object or
                    // any other failure becomes a ParseError. Success also records cache headers.
                    String jsonString = new String(response.data == null ? new byte[0] : response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    return Response.success(new JSONArray(jsonString),
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception je) {
                    return Response.error(new ParseError(je));
                }
            }
        };

        // Zero retries means one attempt bounded by the configured timeout; the backoff multiplier
        // of 1 has no effect with no retries.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(SettingsConstants.WEB_REQUEST_TIMEOUT_MILLISECONDS.intValue(), 0, 1));

        SafeAndSoundRequestQueue.getInstance(application).addToRequestQueue(jsonArrayRequest,webRequest,useMonitoringQueue);
    }
}
