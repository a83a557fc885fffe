// Stand-in for Google sign-in's client: the sign-in screen's intent, and revoking access.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private static final String TAG = "GoogleSignInClient";
    /** The sign-in screen; its result carries an "id" extra when an account signed in. */
    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        Log.i(TAG, "getSignInIntent requestEmail=" + options.requestEmail);
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<Void> revokeAccess() {
        Log.i(TAG, "revokeAccess");
        // Succeeds at once without contacting anything; the real client revokes access on Google's
        // servers.
        return Task.forResult(null);
    }
}
