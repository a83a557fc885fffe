/*
 * Sends game events to AppsFlyer, Firebase Analytics and TapDB. initApplication registers
 * AppsFlyer with a conversion listener that copies attribution values into the public static AF_
 * fields; init then gets the Firebase instance, starts AppsFlyer and initialises TapDB. reported
 * and reportedLogin use the static Firebase instance, so init must run before them. Purchase and
 * purchase-failure events go to AppsFlyer only.
 */
package com.game.platform.model;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tapdb.sdk.TapDB;

import java.util.HashMap;
import java.util.Map;

public class EventsReported {

    public static String AF_MEDIA_SOURCE = "";
    public static String AF_AD = "";
    public static String AF_AD_SET = "";
    public static String AF_CAMPAIGN = "";
    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    private static final String GOOGLE_P_KEY = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";
    private static final String TAPDB_KEY = "YOUR_TAPDB_APP_ID";
    private static EventsReported instance = null;
    private static FirebaseAnalytics mFirebaseAnalytics;

    private EventsReported() {
    }

    public static EventsReported getInstance() {
        if (instance == null) {
            instance = new EventsReported();
        }
        return instance;
    }

    /**
     * 初始化
     * @param context
     */
    public void init(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        AppsFlyerLib.getInstance().start(context);
        // Initialises TapDB with the TapDB app id constant and the channel string "Google".
        TapDB.init(context, TAPDB_KEY, "Google", null);
    }

    /**
     * Application中初始化AppsFlyer
     * @param context
     */
    public void initApplication(Context context) {
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // String concatenation turns a missing key into the text "null" instead of leaving
                // the field empty.
                AF_MEDIA_SOURCE = "" + conversionData.get("media_source");
                AF_AD = "" + conversionData.get("adgroup");
                AF_AD_SET = "" + conversionData.get("adset");
                AF_CAMPAIGN = "" + conversionData.get("campaign");
                Log.d("LOG_TAG", "AF_MEDIA_SOURCE: " + AF_MEDIA_SOURCE);
                Log.d("LOG_TAG", "AF_AD: " + AF_AD);
                Log.d("LOG_TAG", "AF_AD_SET: " + AF_AD_SET);
                Log.d("LOG_TAG", "AF_CAMPAIGN: " + AF_CAMPAIGN);
                for (String attrName : conversionData.keySet()) {
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d("LOG_TAG", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet()) {
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + attributionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("LOG_TAG", "error onAttributionFailure : " + errorMessage);
            }
        };
        // AppsFlyer is given the dev key and the listener here; init(Context) later starts it.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, context);
    }

    /**
     * 上报事件
     * @param eventName
     * @param data
     */
    public void reported(Context context, String eventName, EventData data) {
        AppsFlyerLib.getInstance().logEvent(context, eventName, data.getEventDataMap());
        mFirebaseAnalytics.logEvent(eventName, data.getEventDataBundle());
    }

    /**
     * 上报登录
     * @param data
     */
    public void reportedLogin(Context context, EventData data) {
        // The AppsFlyer customer user id and the TapDB user are both the role id from the string
        // map.
        AppsFlyerLib.getInstance().setCustomerUserId(data.getEventDataMapStr().get("roleID"));
        AppsFlyerLib.getInstance().logEvent(context, "af_login", data.getEventDataMap());
        mFirebaseAnalytics.logEvent("login", data.getEventDataBundle());

        TapDB.setUser(data.getEventDataMapStr().get("roleID"));
        TapDB.setName(data.getEventDataMapStr().get("roleName"));
        // roleLv must have been set through setRoleLv; otherwise the lookup returns null and
        // Integer.parseInt throws NumberFormatException.
        TapDB.setLevel(Integer.parseInt(data.getEventDataMapStr().get("roleLv")));
        TapDB.setServer(data.getEventDataMapStr().get("serverId"));
    }

    /**
     * 上报支付
     * @param purchase
     * @param orderId
     * @param money
     */
    public void reportedPurchase(Context context, Purchase purchase, String orderId, String money, String currency, EventData data) {

        // Purchases on server "999" are not reported. setServerId must have been called, since the
        // string map lookup is dereferenced directly.
        if (!data.getEventDataMapStr().get("serverId").equals("999")) {
            double iMoney = 0.00;
            try {
                // Money that fails to parse leaves revenue at 0.0; "4.99" becomes 4.99.
                iMoney = Double.valueOf(money);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_revenue", iMoney);
            // The content id comes from the billing purchase's order id, not from the orderId
            // parameter.
            eventValue.put("af_content_id", purchase.getOrderId());
            eventValue.put("af_currency", currency);

            AppsFlyerLib.getInstance().logEvent(context, "af_purchase", eventValue);
        }
    }

    /**
     * 上报支付失败
     * @param code
     */
    public void reportedPurchaseFail(Context context, String code, String msg) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("errorMsg", msg);
        // The error code becomes part of the event name, so code "7" logs "pay_fail_7".
        AppsFlyerLib.getInstance().logEvent(context, "pay_fail_"+code, eventValue);
    }

}
