// Stand-in for the game's pay server: checks a purchase that the SDK sends (RequestContent.payCheck)
// and answers {"ret":0,"test":0} when cstoken matches the pay key and the purchase JSON names that
// sku and account id, else a non-zero ret.
package com.game.server;

import com.game.platform.utils.SecurityUtils;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayServer extends LocalServer {
    private final String payKey;

    public PayServer(String payKey) throws IOException {
        super("PayServer");
        this.payKey = payKey;
    }

    @Override
    protected JSONObject answer(Map<String, String> form) throws JSONException {
        String accountId = form.get("mObfuscatedAccountId");
        String sku = form.get("mSku");
        JSONObject purchase = new JSONObject(form.get("mOriginalJson"));
        boolean valid = SecurityUtils.getMD5Str(accountId + sku + payKey).equals(form.get("cstoken"))
                && sku.equals(purchase.optString("productId"))
                && accountId.equals(purchase.optString("obfuscatedAccountId"));
        return valid ? new JSONObject().put("ret", 0).put("test", 0) : new JSONObject().put("ret", 1);
    }
}
