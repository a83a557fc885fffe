// Stand-in for the TapDB analytics SDK: logs what it is asked.
package com.tapdb.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TapDB {
    private static final String TAG = "TapDB";

    public static void init(Context context, String appId, String channel, String gameVersion) {
        // gameVersion goes unused here, and nothing reaches TapDB's servers as it would with the
        // real SDK.
        Log.i(TAG, "init " + appId + " " + channel);
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public static void setUser(String userId) {
        Log.i(TAG, "setUser " + userId);
    }

    public static void setName(String name) {
        Log.i(TAG, "setName " + name);
    }

    public static void setLevel(int level) {
        Log.i(TAG, "setLevel " + level);
    }

    public static void setServer(String server) {
        Log.i(TAG, "setServer " + server);
    }
}
