// Stand-in for Facebook login: starts the login screen for result; its result (OK with a
// "user_id" extra, cancelled, or anything else) goes through the CallbackManager to the callback.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    private static final String TAG = "LoginManager";
    private static final int LOGIN_REQUEST_CODE = 64206;
    private static final LoginManager instance = new LoginManager();
    private AccessToken currentToken;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            String userId = data == null ? null : data.getStringExtra("user_id");
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode == Activity.RESULT_OK && userId != null) {
                currentToken = new AccessToken(userId);
                callback.onSuccess(new LoginResult(currentToken));
            } else {
                callback.onError(new FacebookException("login failed, result " + resultCode));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.i(TAG, "logInWithReadPermissions " + permissions);
        // This starts an activity for the action "com.facebook.LOGIN" under the code the callback
        // is registered for; the SDK opens its own login activity instead.
        activity.startActivityForResult(new Intent("com.facebook.LOGIN").putExtra("permissions", permissions.toString()),
                LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        Log.i(TAG, "logOut " + (currentToken == null ? "" : currentToken.getUserId()));
        currentToken = null;
    }
}
