// Stand-in for the Play in-app review: requesting a flow gives a ReviewInfo; launching it completes at once.
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    private static final String TAG = "ReviewManager";

    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        Log.i(TAG, "requestReviewFlow");
        // Always succeeds; the real request can fail, so callers check isSuccessful.
        return Task.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.i(TAG, "launchReviewFlow " + activity.getClass().getSimpleName());
        return Task.forResult(null);
    }
}
