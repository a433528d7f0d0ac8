// Stand-in for Google Play services' GoogleApiClient: connect() answers on the main thread with
// onConnected, or onConnectionFailed when the services are not available on the device, and the
// client is connected from onConnected until disconnect(). The only API served is location, so
// addApi needs to keep nothing.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private Context mContext;
    private List<ConnectionCallbacks> mConnectionCallbacks;
    private List<OnConnectionFailedListener> mFailedListeners;
    private boolean mConnected;

    private GoogleApiClient(Builder builder) {
        mContext = builder.mContext;
        mConnectionCallbacks = builder.mConnectionCallbacks;
        mFailedListeners = builder.mFailedListeners;
    }

    public Context getContext() {
        return mContext;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext);
                if (result == ConnectionResult.SUCCESS) {
                    mConnected = true;
                    for (ConnectionCallbacks callbacks : mConnectionCallbacks) {
                        callbacks.onConnected(null);
                    }
                } else {
                    for (OnConnectionFailedListener listener : mFailedListeners) {
                        listener.onConnectionFailed(new ConnectionResult(result));
                    }
                }
            }
        });
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void disconnect() {
        mConnected = false;
    }

    public static class Builder {

        private Context mContext;
        private List<ConnectionCallbacks> mConnectionCallbacks = new ArrayList<>();
        private List<OnConnectionFailedListener> mFailedListeners = new ArrayList<>();

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * addApi ignores its argument and build() never checks that an API was added, unlike Play
         * services, whose build() throws IllegalArgumentException when no API was added.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mConnectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
