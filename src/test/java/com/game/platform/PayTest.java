/*
 * Checks the purchase flow for a signed-in visitor, using local account and pay servers. Each pay
 * call makes the SDK start PayActivity, and the test builds that activity so the billing flow
 * runs. It then checks the answer Lua gets, the stored orders, the purchases still owned and the
 * analytics events. BillingClient.setNextFlowPaid decides whether the next flow ends paid, and it
 * is reset after each test.
 */
package com.game.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.game.platform.activity.PayActivity;
import com.game.platform.model.PurchaseDBDao;
import com.game.server.AccountServer;
import com.game.server.PayServer;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PayTest extends AppTestBase {
    private AccountServer accountServer;
    private PayServer payServer;
    private String openId;

    @Before
    public void signIn() throws Exception {
        accountServer = new AccountServer(APP_KEY);
        PlatformZW.doIdfaInfo(1, accountServer.getUrl());
        nextLua();
        PlatformZW.login(2);
        // Field 1 of the login answer is the openId.
        openId = nextLua().split("\\|")[1];
        usePayServer(PAY_KEY);
    }

    @After
    public void stopServers() {
        BillingClient.setNextFlowPaid(false);
        accountServer.stop();
        payServer.stop();
    }

    private void usePayServer(String payKey) throws Exception {
        if (payServer != null) {
            // Stopping the old server first lets a test switch keys partway through. The new URL
            // reaches the SDK through function 3.
            payServer.stop();
        }
        payServer = new PayServer(payKey);
        PlatformZW.setPayBackUrl(3, payServer.getUrl());
    }

    /** Lua pays; Android starts the PayActivity that ZwSDK asked for. */
    private String pay(String orderId, String roleName) throws Exception {
        PlatformZW.pay(4, orderId, "4.99", "", "gem_100", roleName, "role-1", 1, "S1", 10, "USD");
        PayActivity payActivity = Robolectric.buildActivity(PayActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        String answer = nextLua();
        // PayActivity must finish itself once it has answered.
        assertTrue(payActivity.isFinishing());
        return answer;
    }

    private List<?> storedOrders(String orderId) {
        PurchaseDBDao dao = PurchaseDBDao.getInstance(activity);
        // The database is opened before the query, and the tests read a null result as no stored
        // row for the order.
        dao.openDataBase();
        return dao.queryData(orderId);
    }

    private List<Purchase> owned() {
        // Lists the purchases still owned, that is, not yet consumed.
        return BillingClient.newBuilder(activity).build().queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
    }

    @Test
    public void paidOrderIsCheckedConsumedAndReported() throws Exception {
        BillingClient.setNextFlowPaid(true);
        // A paid answer has five fields: success, the purchase JSON, a non-empty third field, the
        // orderId and the sku.
        String[] answer = pay("order-1", "Hero").split("\\|");
        assertEquals("success", answer[0]);
        JSONObject purchase = new JSONObject(answer[1]);
        assertEquals("gem_100", purchase.getString("productId"));
        assertFalse(answer[2].isEmpty());
        assertEquals("order-1", answer[3]);
        assertEquals("gem_100", answer[4]);
        assertEquals(1, logs("BillingClient", "launchBillingFlow gem_100 for order-1: 0").size());
        // The purchase is consumed with its own token once the pay server has accepted it. After
        // that nothing stays owned and the stored order is gone.
        assertEquals(1, logs("BillingClient", "consumeAsync " + purchase.getString("purchaseToken") + ": 0").size());
        assertTrue(owned().isEmpty());
        assertNull(storedOrders("order-1"));
        assertEquals(1, logs("AppsFlyerLib", "logEvent af_purchase").size());
    }

    @Test
    public void resumeRestoresAPurchaseThatThePayServerRefused() throws Exception {
        // A pay server keyed differently refuses the check, so each purchase stays owned and its
        // order stays stored.
        usePayServer("another key");
        BillingClient.setNextFlowPaid(true);
        assertEquals("fail|code:1,msg:fail", pay("order-0", "Hero"));
        // Deleting order-0's row leaves an owned purchase with no stored order, which is the case
        // the resume below must step past.
        PurchaseDBDao.getInstance(activity).deleteData("order-0");
        BillingClient.setNextFlowPaid(true);
        assertEquals("fail|code:1,msg:fail", pay("order-2", "Hero"));
        assertEquals(2, owned().size());
        assertEquals(1, storedOrders("order-2").size());
        assertEquals(2, logs("AppsFlyerLib", "logEvent pay_fail_pay_check").size());

        // an owned purchase with no stored order (order-0) does not hold up the ones after it
        usePayServer(PAY_KEY);
        // Pausing and resuming makes the SDK look at owned purchases again. With the right key,
        // order-2 is checked, consumed and deleted, while order-0 stays owned.
        controller.pause().resume();
        awaitLogs("BillingClient", "consumeAsync", 1);
        assertEquals("order-0", owned().get(0).getAccountIdentifiers().getObfuscatedAccountId());
        assertNull(storedOrders("order-2"));
        assertEquals(1, logs("AppsFlyerLib", "logEvent af_purchase").size());
        // order-0 is consumed here so that no purchase is left owned.
        BillingClient.newBuilder(activity).build().consumeAsync(
                ConsumeParams.newBuilder().setPurchaseToken(owned().get(0).getPurchaseToken()).build(), (result, token) -> { });

        controller.pause().stop().destroy();
        Field database = PurchaseDBDao.class.getDeclaredField("mDatabase");
        database.setAccessible(true);
        // Destroying the activity must also close the dao's database.
        assertFalse(((SQLiteDatabase) database.get(PurchaseDBDao.getInstance(activity))).isOpen());
    }

    @Test
    public void unpaidAndUnstorableOrdersFail() throws Exception {
        // With no paid flow set, billing answers cancel. This is logged as pay_fail_cancel, and
        // nothing is owned.
        assertEquals("fail|code:0,msg:cancel", pay("order-3", "Hero"));
        assertEquals(1, logs("AppsFlyerLib", "logEvent pay_fail_cancel").size());
        assertTrue(owned().isEmpty());
        // the unpaid order's row is the first one: deleting it by id tells how many rows went
        assertEquals(1, PurchaseDBDao.getInstance(activity).deleteData(1L));
        assertNull(storedOrders("order-3"));

        BillingClient.setNextFlowPaid(true);
        // With a null role name the order cannot be stored, so the billing flow is never launched
        // for order-4.
        assertEquals("fail|code:0,msg:fail", pay("order-4", null));
        assertEquals(1, logs("AppsFlyerLib", "logEvent pay_fail_DB_insert").size());
        assertEquals(0, logs("BillingClient", "launchBillingFlow gem_100 for order-4").size());
    }
}
