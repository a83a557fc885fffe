/*
 * Public-field holder grouping a Play Billing Purchase with its token, order id, account and
 * profile ids, JSON, payload, SKU and signature.
 */
package com.game.platform.model;

import com.android.billingclient.api.Purchase;

public class PayPurchase {

    public Purchase purchase;
    public String purchaseToken;
    public String pOrderId;
    public String pObfuscatedAccountId;
    public String pObfuscatedProfileId;
    public String pOriginalJson;
    public String pDeveloperPayload;
    public String pSku;
    public String pSignature;

}
