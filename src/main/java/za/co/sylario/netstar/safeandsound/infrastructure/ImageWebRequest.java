/*
 * Downloads a bitmap with Volley and reports either the image or a status code and message back to
 * an IWebImageRequest, keyed by the request's endpoint. The URL is built from the configured image
 * base URL and the request's package name, size and image name. The request is then added to the
 * image request queue, with the monitoring flag true unless the caller passes false.
 */
package za.co.sylario.netstar.safeandsound.infrastructure;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import org.json.JSONException;
import org.json.JSONObject;

import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.common.SafeAndSoundApplication;
import za.co.sylario.netstar.safeandsound.common.SettingsConfiguration;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebImageRequest;
import za.co.sylario.netstar.safeandsound.utility.WebRequestUtility;
import za.co.sylario.netstar.safeandsound.webRequestInterface.IBaseImageRequest;

public class ImageWebRequest {

    public static final String TAG = ImageWebRequest.class.getSimpleName();

    /**
     * Defaults useMonitoringQueue to true.
     */
    public ImageWebRequest(final IWebImageRequest webImageRequest, final IBaseImageRequest baseImageRequest, SafeAndSoundApplication application){
        this(webImageRequest, baseImageRequest, application, true);
    }

    public ImageWebRequest(final IWebImageRequest webImageRequest, final IBaseImageRequest baseImageRequest, SafeAndSoundApplication application, boolean useMonitoringQueue){

        String url =  WebRequestUtility.GetTelematicsImageUrl(SettingsConfiguration.getServerDetail().getImageBaseUrl(), baseImageRequest.getPackageName(), baseImageRequest.getSize(), baseImageRequest.getImageName());

        // The 0, 0 maximum width and height make Volley decode the image at its full size; the
        // success callback logs the URL but reports by endpoint.
        ImageRequest imageRequest = new ImageRequest(url,new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {

                if (DebugConstants.showLogMessages) {
                    Log.d(TAG, "onResponse: EndPoint: " + url);
                }

                webImageRequest.OnImageResponseCompleted(baseImageRequest.getEndpoint(), response);
            }
        }, 0, 0, null, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (DebugConstants.showLogMessages) {
                    Log.e(TAG, "onErrorResponse: EndPoint: " + baseImageRequest.getEndpoint() + " | Response: " + error.toString());
                }

                // With a response body, the code is the HTTP status: a 400 takes its message from
                // the body's Error field, a 408 from the error text or a fixed fallback, and any
                // other status leaves the message null. Without a body, a timeout gives 408 with
                // the error's message, and anything else gives 400 with a fixed text. For example,
                // a 500 with a body reports a null message and 500.
                String errorMessage = null;

                int errorCode = 400;

                NetworkResponse networkResponse = error.networkResponse;

                if (networkResponse != null && networkResponse.data != null) {

                    errorCode = networkResponse.statusCode;

                    switch (networkResponse.statusCode) {

                        case 400:

                            // The body is decoded with the platform default charset, and a body
                            // that is not JSON or lacks Error leaves the message null.
                            String errorString = new String(networkResponse.data);

                            try{
                                JSONObject jsonObject = new JSONObject(errorString);
                                errorMessage = jsonObject.getString("Error");
                            }
                            catch (JSONException e){
                                e.printStackTrace();
                            }
                            break;
                        case 408:
                            if (!TextUtils.isEmpty(error.getMessage())) {
                                errorMessage = error.toString();
                            }else {
                                errorMessage = "Unknown Error";

                            }
                            break;
                        default:
                            break;
                    }

                    webImageRequest.onErrorImageResponseCompleted(baseImageRequest.getEndpoint(), errorMessage, errorCode);
                } else {

                    // Timeouts are spotted by the error's class name appearing in its toString
                    // text.
                    if(error.toString() != null && error.toString().contains("TimeoutError")){
                        errorCode = 408;

                        errorMessage = error.getMessage();

                        webImageRequest.onErrorImageResponseCompleted(baseImageRequest.getEndpoint(), errorMessage, errorCode);

                    }else {
                        errorMessage = "Unidentified";

                        webImageRequest.onErrorImageResponseCompleted(baseImageRequest.getEndpoint(), errorMessage, errorCode);

                    }
                }


            }
        });

        SafeAndSoundImageRequestQueue.getInstance(application).addToRequestQueue(imageRequest,webImageRequest,useMonitoringQueue);
    }
}
