// Stand-in for Google Play services' InstanceID: hands out this app install's push registration
// id, made at random on first use and kept in SharedPreferences.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private static final String PREFS_NAME = "com.google.android.gms.iid";
    private static final String KEY_TOKEN = "token";

    private Context mContext;

    private InstanceID(Context context) {
        mContext = context.getApplicationContext();
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        synchronized (InstanceID.class) {
            SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_TOKEN, token).commit();
            }
            return token;
        }
    }
}
