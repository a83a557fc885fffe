// Stand-in for Google Mobile Ads: an ad request. No device here is a registered test device.
package com.google.android.gms.ads.admanager;

import android.content.Context;

public class AdManagerAdRequest {
    private AdManagerAdRequest() {
    }

    public boolean isTestDevice(Context context) {
        // Always false here; the real request checks whether this device is registered as a test
        // device.
        return false;
    }

    public static class Builder {
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
