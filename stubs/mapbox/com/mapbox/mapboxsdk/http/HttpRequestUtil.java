// Stand-in for the Mapbox Maps SDK's HttpRequestUtil: holds the OkHttp client the map's tile
// requests would go through.
package com.mapbox.mapboxsdk.http;

import okhttp3.OkHttpClient;

public class HttpRequestUtil {

    private static OkHttpClient sOkHttpClient;

    public static void setOkHttpClient(OkHttpClient client) {
        sOkHttpClient = client;
    }

    public static OkHttpClient getOkHttpClient() {
        return sOkHttpClient;
    }
}
