/*
 * Keeps one app-wide Volley queue for data requests and tracks the monitored ones, so each
 * presenter learns how many of its requests are still outstanding. JsonWebRequest enqueues through
 * addToRequestQueue, which records a monitored request under its URL plus its Volley sequence
 * number. The finish listener registered in the constructor rebuilds the same key, counts the
 * monitored entries that share the finished request's presenter, reports that count minus one and
 * removes the entry. getInstance is the only way in, and it creates the queue, the listener and
 * the map together.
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
import za.co.sylario.netstar.safeandsound.model.WebRequestQueue;
import za.co.sylario.netstar.safeandsound.modelInterface.IWebRequest;

public class SafeAndSoundRequestQueue {
    private static final String TAG = SafeAndSoundRequestQueue.class.getSimpleName();
    private static SafeAndSoundRequestQueue mInstance;
    private static Context mContext;
    private RequestQueue mRequestQueue;

    /**
     * Only requests added with addToMonitoringQueue set are stored here, keyed by URL and
     * queue sequence number.
     */
    private static HashMapListener<String, WebRequestQueue> mRequestMap = null;


    private SafeAndSoundRequestQueue(Context context) {
        // Must be set first, because getRequestQueue builds the Volley queue from this context.
        mContext = context;
        mRequestQueue = getRequestQueue();

        RequestQueue.RequestFinishedListener requestFinishedListener = new RequestQueue.RequestFinishedListener() {
            @Override
            public void onRequestFinished(Request request) {
                // The presenter still receives the raw URL; the composite key is used only for the
                // map.
                String url = request.getUrl();
                WebRequestQueue webRequestQueueItem = mRequestMap.get(requestKey(request));

                int queueSize = 0;
                if (webRequestQueueItem != null && webRequestQueueItem.getWebRequest() != null && webRequestQueueItem.isAddToMonitoringQueue()) {
                    //Get a queue size of all outstanding request for the same Presenter
                    for (WebRequestQueue webRequestQueue : mRequestMap.values()) {
                        // The count includes the finished entry, which stays in the map until the
                        // removal below. With two monitored requests for one presenter, one of
                        // them finishing gives queueSize 2, and 1 is reported.
                        if (webRequestQueue.getWebRequest().getRequestPresenter().equals(webRequestQueueItem.getWebRequest().getRequestPresenter())) {
                            queueSize++;
                        }
                    }

                    //Notify Presenter that the request has finished with remaining queue size
                    webRequestQueueItem.getWebRequest().onRequestFinished(url, webRequestQueueItem.getWebRequest(), queueSize - 1);
                } else {
                    if (DebugConstants.showLogMessages) Log.e(TAG, "WebRequest Not In Map: " + url +
                            " | Current Queue Size: " + mRequestMap.size());
                }

                // Uses the same key as the lookup; a request that was never monitored removes
                // nothing.
                mRequestMap.remove(requestKey(request));
            }
        };

        mRequestQueue.addRequestFinishedListener(requestFinishedListener);
        mRequestMap = new HashMapListener<>(new HashMap<String, WebRequestQueue>());
    }

    /**
     * The first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static synchronized SafeAndSoundRequestQueue getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SafeAndSoundRequestQueue(context);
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

    public <T> void addToRequestQueue(Request<T> request, IWebRequest webRequest, boolean addToMonitoringQueue) {
        // add must come first, because Volley assigns the sequence number when the request is
        // added and requestKey reads it.
        getRequestQueue().add(request);

        WebRequestQueue webRequestQueueItem = new WebRequestQueue();
        webRequestQueueItem.setWebRequest(webRequest);
        webRequestQueueItem.setAddToMonitoringQueue(addToMonitoringQueue);

        // Keyed by URL and sequence number, so duplicate monitored URLs each keep their own entry.
        if (addToMonitoringQueue) mRequestMap.put(requestKey(request), webRequestQueueItem);
    }

    /**
     * For URL u added as sequence 7 the key is u#7. Two monitored requests to u with sequences 7
     * and 8 therefore give u#7 and u#8, and each finish removes only its own entry.
     */
    private static String requestKey(Request<?> request) {
        return request.getUrl() + "#" + request.getSequence();
    }


    /**
     * Map decorator that forwards every call to the wrapped map. It logs the key of each put and
     * remove when debug logging is on; other calls are not logged.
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
            if (DebugConstants.showLogMessages) Log.d(TAG, "Request Queue Inserted: " + key);
            return delegate.put(key, value);
        }

        @Override
        public void putAll(@NonNull Map<? extends K, ? extends V> map) {
            delegate.putAll(map);
        }

        @Override
        public V remove(Object key) {
            if (DebugConstants.showLogMessages) Log.d(TAG, "Request Queue Removed: " + key);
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
