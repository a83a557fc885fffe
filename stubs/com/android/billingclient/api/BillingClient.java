// Stand-in for Google Play Billing: the store of this device. It holds the purchases owned here (static, like the
// account on the phone). A billing flow answers unpaid (USER_CANCELED) unless a test's own call
// to setNextFlowPaid has set the next flow to be paid; nothing else can set it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;

public class BillingClient {
    private static final String TAG = "BillingClient";
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean nextFlowPaid = false;
    private static int orderCount = 0;
    private final PurchasesUpdatedListener listener;

    public static class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static class SkuType {
        public static final String INAPP = "inapp";
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * This is a no-op, and build() here also accepts a missing listener; the library's build()
         * throws in either case.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** For tests only: the next billing flow is paid (true) or cancelled by the user (false). */
    public static synchronized void setNextFlowPaid(boolean paid) {
        nextFlowPaid = paid;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        Log.i(TAG, "startConnection");
        // Setup succeeds at once on the caller's thread, while the library binds to the Play
        // service asynchronously and can fail or disconnect.
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        Log.i(TAG, "querySkuDetailsAsync " + params.type + " " + params.skus);
        List<SkuDetails> details = new ArrayList<>();
        // Every requested id gets details here, whereas the library answers only for products set
        // up for the app.
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku));
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.getSku();
        BillingResult result;
        List<Purchase> purchases = null;
        synchronized (BillingClient.class) {
            if (nextFlowPaid) {
                nextFlowPaid = false;
                try {
                    orderCount++;
                    Purchase purchase = new Purchase("GPA.0000-" + orderCount, sku, UUID.randomUUID().toString(),
                            params.obfuscatedAccountId);
                    owned.add(purchase);
                    purchases = new ArrayList<>();
                    purchases.add(purchase);
                    result = new BillingResult(BillingResponseCode.OK, "");
                } catch (JSONException e) {
                    result = new BillingResult(BillingResponseCode.ERROR, e.getMessage());
                }
            } else {
                result = new BillingResult(BillingResponseCode.USER_CANCELED, "user canceled");
            }
        }
        Log.i(TAG, "launchBillingFlow " + sku + " for " + params.obfuscatedAccountId + ": " + result.getResponseCode());
        // The listener gets the outcome before this method returns, and the return value is that
        // outcome. In the library the flow shows UI, the return value says whether it launched,
        // and the listener is called later.
        listener.onPurchasesUpdated(result, purchases);
        return result;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list;
        synchronized (BillingClient.class) {
            list = new ArrayList<>(owned);
        }
        Log.i(TAG, "queryPurchases " + skuType + ": " + list.size() + " owned");
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), list);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean removed;
        synchronized (BillingClient.class) {
            removed = owned.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
        }
        int code = removed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        Log.i(TAG, "consumeAsync " + params.purchaseToken + ": " + code);
        responseListener.onConsumeResponse(new BillingResult(code, ""), params.purchaseToken);
    }
}
