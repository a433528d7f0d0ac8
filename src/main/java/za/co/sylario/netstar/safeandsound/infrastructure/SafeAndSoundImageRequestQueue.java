/*
 * Keeps one app-wide Volley queue for image requests and tracks the monitored ones, so each
 * presenter can learn how many of its image requests are still outstanding. addToRequestQueue
 * enqueues the request and, when monitoring is asked for, records it in a static map keyed by URL.
 * When Volley reports a request finished, the listener looks up that URL, counts the monitored
 * entries for the same presenter, reports that count minus the finished one, and then removes the
 * entry. getInstance is the only way in, because the constructor is private and creates the queue
 * and the map together.
 */
package za.co.sylario.netstar.safeandsound.infrastructure;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import za.co.sylario.netstar.safeandsound.common.DebugConstants;
import za.co.sylario.netstar.safeandsound.model.WebImageRequestQueue;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebImageRequest;

public class SafeAndSoundImageRequestQueue {
    private static final String TAG = SafeAndSoundImageRequestQueue.class.getSimpleName();
    private static SafeAndSoundImageRequestQueue mInstance;
    private static Context mContext;
    private RequestQueue mRequestQueue;

    /**
     * Keyed by URL alone. A second monitored request for the same URL replaces the first entry,
     * and whichever of the two finishes first removes it, so the other one finishes without a
     * notification.
     */
    private static HashMapListener<String, WebImageRequestQueue> mRequestMap = null;


    private SafeAndSoundImageRequestQueue(Context context) {
        // Must be set before getRequestQueue, which builds the Volley queue from this context.
        mContext = context;
        mRequestQueue = getRequestQueue();

        RequestQueue.RequestFinishedListener requestFinishedListener = new RequestQueue.RequestFinishedListener() {
            @Override
            public void onRequestFinished(Request request) {
                String url = request.getUrl();
                WebImageRequestQueue webImageRequestQueueItem = mRequestMap.get(url);

                int queueSize = 0;
                // Requests added without monitoring never enter the map, so when they finish they
                // always take the logging branch below.
                if (webImageRequestQueueItem != null && webImageRequestQueueItem.getWebImageRequest() != null && webImageRequestQueueItem.isAddToMonitoringQueue()) {
                    //Get a queue size of all outstanding request for the same Presenter
                    for (WebImageRequestQueue webImageRequestQueue : mRequestMap.values()) {
                        // The count includes the finished entry itself, which is still in the map:
                        // with three monitored entries for one presenter, that presenter is told 2
                        // remain.
                        if (webImageRequestQueue.getWebImageRequest().getImageRequestPresenter().equals(
                                webImageRequestQueueItem.getWebImageRequest().getImageRequestPresenter())) {

                            queueSize++;
                        }
                    }

                    //Notify Presenter that the request has finished with remaining queue size
                    webImageRequestQueueItem.getWebImageRequest().onImageRequestFinished(url, webImageRequestQueueItem.getWebImageRequest(), queueSize - 1);
                } else {
                    if (DebugConstants.showLogMessages) Log.e(TAG, "WebImageRequest Not In Map: " + url +
                            " | Current Queue Size: " + mRequestMap.size());
                }

                // Removal comes after the notification so that the count above still includes this
                // entry; removing a URL that is not in the map does nothing.
                mRequestMap.remove(url);
            }
        };

        mRequestQueue.addRequestFinishedListener(requestFinishedListener);
        // Created after the listener is registered. The listener reads this field only when a
        // request finishes, and the new queue holds no requests until this instance is returned.
        mRequestMap = new HashMapListener<>(new HashMap<String, WebImageRequestQueue>());
    }

    /**
     * The first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static synchronized SafeAndSoundImageRequestQueue getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SafeAndSoundImageRequestQueue(context);
        }

        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // getApplicationContext() is key, it keeps you from leaking the
            // Activity or BroadcastReceiver if someone passes one in.
            mRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        return mRequestQueue;
    }

    public int getRequestMapSize() {
        return mRequestMap.size();
    }

    /**
     * The request is enqueued whether or not it is monitored; only monitored requests get a map
     * entry and a finish notification.
     */
    public <T> void addToRequestQueue(Request<T> request, IWebImageRequest webImageRequest, boolean addToMonitoringQueue) {
        getRequestQueue().add(request);

        WebImageRequestQueue webImageRequestQueueItem = new WebImageRequestQueue();
        webImageRequestQueueItem.setWebImageRequest(webImageRequest);
        webImageRequestQueueItem.setAddToMonitoringQueue(addToMonitoringQueue);

        if (addToMonitoringQueue) mRequestMap.put(request.getUrl(), webImageRequestQueueItem);
    }


    /**
     * Map decorator that forwards every call to the wrapped map. It logs the key of each put and
     * remove when debug logging is on; other calls, putAll included, are not logged.
     */
    private class HashMapListener<K, V> implements Map<K, V> {
        private final Map<K, V> delegate;

        public HashMapListener(Map<K, V> delegate) {
            this.delegate = delegate;
        }

        @Override
        public void clear() {
            delegate.clear();
        }

        @Override
        public boolean containsKey(Object key) {
            return delegate.containsKey(key);
        }

        @Override
        public boolean containsValue(Object value) {
            return delegate.containsValue(value);
        }

        @NonNull
        @Override
        public Set<Entry<K, V>> entrySet() {
            return delegate.entrySet();
        }

        @Override
        public V get(Object key) {
            return delegate.get(key);
        }

        @Override
        public boolean isEmpty() {
            return delegate.isEmpty();
        }

        @NonNull
        @Override
        public Set<K> keySet() {
            return delegate.keySet();
        }

        @Override
        public V put(K key, V value) {
            if (DebugConstants.showLogMessages) Log.d(TAG, "Image Request Queue Inserted: " + key);
            return delegate.put(key, value);
        }

        @Override
        public void putAll(@NonNull Map<? extends K, ? extends V> map) {
            delegate.putAll(map);
        }

        @Override
        public V remove(Object key) {
            if (DebugConstants.showLogMessages) Log.d(TAG, "Image Request Queue Removed: " + key);
            return delegate.remove(key);
        }

        @Override
        public int size() {
            return delegate.size();
        }

        @NonNull
        @Override
        public Collection<V> values() {
            return delegate.values();
        }
    }
}
