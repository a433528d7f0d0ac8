/*
 * Listener for text web requests, keyed by endpoint: a response string, an error with a status
 * code, and a finish notice carrying the queue size.
 */
package za.co.sylario.netstar.safeandsound.modelInterface;

public interface IWebRequest {

    void OnResponseCompleted(String endpoint, String response);
    void onErrorResponseCompleted(String endpoint, String response, int statusCode);
    void onRequestFinished(String endpoint, IWebRequest webRequest, int requestQueueSize);
    String getRequestPresenter();

}
