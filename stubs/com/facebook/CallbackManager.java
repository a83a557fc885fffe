// Stand-in for the Facebook SDK's callback manager: hands an activity result to the callback
// registered for its request code and ignores other codes.
package com.facebook;

import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    private static final String TAG = "CallbackManager";
    private final Map<Integer, ResultCallback> callbacks = new HashMap<>();

    public interface ResultCallback {
        void onActivityResult(int resultCode, Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerCallback(int requestCode, ResultCallback callback) {
        callbacks.put(requestCode, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultCallback callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
        callback.onActivityResult(resultCode, data);
        return true;
    }
}
