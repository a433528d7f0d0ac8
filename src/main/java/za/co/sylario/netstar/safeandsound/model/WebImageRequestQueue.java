/*
 * Pairs an IWebImageRequest with a flag saying whether it should be added to the monitoring queue.
 */
package za.co.sylario.netstar.safeandsound.model;

import za.co.sylario.netstar.safeandsound.modelInterface.IWebImageRequest;

public class WebImageRequestQueue {
    private IWebImageRequest webImageRequest;
    /**
     * A primitive boolean, so it is false until setAddToMonitoringQueue(true) is called.
     */
    private boolean addToMonitoringQueue;

    public IWebImageRequest getWebImageRequest() {
        return this.webImageRequest;
    }

    public void setWebImageRequest(IWebImageRequest webImageRequest) {
        this.webImageRequest = webImageRequest;
    }

    public boolean isAddToMonitoringQueue() {
        return this.addToMonitoringQueue;
    }

    public void setAddToMonitoringQueue(boolean addToMonitoringQueue) {
        this.addToMonitoringQueue = addToMonitoringQueue;
    }
}
