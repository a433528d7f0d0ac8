/*
 * Listener for image requests: a Bitmap or an error code arrives per endpoint, and the finish
 * callback passes the listener and the request queue size.
 */
package za.co.sylario.netstar.safeandsound.modelInterface;

import android.graphics.Bitmap;

public interface IWebImageRequest {

    void OnImageResponseCompleted(String urlEndpoint, Bitmap image);
    void onErrorImageResponseCompleted(String urlEndpoint, String response, int errorCode);
    void onImageRequestFinished(String urlEndpoint, IWebImageRequest webRequest, int requestQueueSize);
    String getImageRequestPresenter();

}
