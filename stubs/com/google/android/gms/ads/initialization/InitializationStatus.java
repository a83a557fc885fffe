// Stand-in for Google Mobile Ads: the initialization status, with no mediation adapters.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
