// Stand-in for Google Mobile Ads: initialization answers a status with no adapters.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.i("MobileAds", "initialize");
        // Calls the listener at once on the caller's thread; the real SDK calls it later, once
        // initialization finishes.
        listener.onInitializationComplete(new InitializationStatus());
    }
}
