/*
 * Same pairing as WebImageRequestQueue but for an IWebRequest: the request plus an
 * addToMonitoringQueue flag.
 */
package za.co.sylario.netstar.safeandsound.model;

import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;

public class WebRequestQueue {
    private IWebRequest webRequest;
    /**
     * Defaults to false, and the request defaults to null until set.
     */
    private boolean addToMonitoringQueue;

    public IWebRequest getWebRequest() {
        return this.webRequest;
    }

    public void setWebRequest(IWebRequest webRequest) {
        this.webRequest = webRequest;
    }

    public boolean isAddToMonitoringQueue() {
        return this.addToMonitoringQueue;
    }

    public void setAddToMonitoringQueue(boolean addToMonitoringQueue) {
        this.addToMonitoringQueue = addToMonitoringQueue;
    }
}
