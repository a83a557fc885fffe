// Stand-in for Google Play Billing: a purchase made in a billing flow (purchased, not acknowledged), its original JSON and a
// signature over that JSON.
package com.android.billingclient.api;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String orderId;
    private final String sku;
    private final String purchaseToken;
    private final AccountIdentifiers accountIdentifiers;
    private final String originalJson;
    private final String signature;

    public static class PurchaseState {
        public static final int PURCHASED = 1;
    }

    Purchase(String orderId, String sku, String purchaseToken, String obfuscatedAccountId) throws JSONException {
        this.orderId = orderId;
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.accountIdentifiers = new AccountIdentifiers(obfuscatedAccountId, null);
        this.originalJson = new JSONObject()
                .put("orderId", orderId)
                .put("productId", sku)
                .put("purchaseToken", purchaseToken)
                .put("obfuscatedAccountId", obfuscatedAccountId)
                .put("purchaseState", 0)
                .put("acknowledged", false)
                .toString();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(originalJson.getBytes(StandardCharsets.UTF_8));
            // The signature is only a Base64 SHA-256 digest of the JSON, not Google Play's RSA
            // signature, so checking it with the app's public key fails.
            this.signature = Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getDeveloperPayload() {
        return "";
    }

    public int getPurchaseState() {
        // This state is always PURCHASED, and isAcknowledged is always false, whatever happened;
        // the library reads both from the purchase data.
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return false;
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchases;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchases) {
            this.billingResult = billingResult;
            this.purchases = purchases;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
