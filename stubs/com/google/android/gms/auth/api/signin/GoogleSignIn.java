// Stand-in for Google sign-in: the client, and the account that the sign-in screen's result carries.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    private static final String TAG = "GoogleSignIn";
    private static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("id");
        Log.i(TAG, "getSignedInAccountFromIntent id=" + id);
        // A result with no "id" extra, or no intent at all, always fails as cancelled; the real
        // method can fail with other codes.
        if (id == null) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED));
        }
        return Task.forResult(new GoogleSignInAccount(id));
    }
}
