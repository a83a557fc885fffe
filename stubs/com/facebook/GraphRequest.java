// Stand-in for a Facebook Graph API "me" request: answers the token's user as {"id": …} with the
// asked fields that it knows.
package com.facebook;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private static final String TAG = "GraphRequest";
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        // The requested fields are only logged, and the answer holds only "id", or null without a
        // user id; the Graph API returns the requested fields.
        Log.i(TAG, "me fields=" + parameters.getString("fields"));
        JSONObject me = null;
        if (accessToken != null && accessToken.getUserId() != null) {
            try {
                me = new JSONObject().put("id", accessToken.getUserId());
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        callback.onCompleted(me, new GraphResponse());
    }
}
