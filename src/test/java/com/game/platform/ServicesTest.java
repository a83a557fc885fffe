/*
 * Checks the SDK's smaller services from the Lua side: rewarded ads, the in-app review, opening
 * the store page, reporting role events to analytics, and the account tip dialog. Results arrive
 * either as Lua answers or as log lines counted under each library's tag. For the store tests, the
 * apps that can open an intent are registered on the package manager's shadow before openStore is
 * called.
 */
package com.game.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ServicesTest extends AppTestBase {
    private static final String MARKET = "market://details?id=com.talritia.mafialife";
    private static final String WEB_STORE = "https://play.google.com/store/apps/details?id=com.talritia.mafialife";

    @Test
    public void rewardedAdLoadsAndRewards() throws Exception {
        PlatformZW.loadAd(5);
        assertEquals("success", nextLua());
        PlatformZW.showAd(6);
        // Showing answers two pipe-separated fields, and both are success after an ad has loaded.
        assertEquals("success|success", nextLua());
    }

    @Test
    public void showingWithNoAdLoadedAnswersFail() throws Exception {
        PlatformZW.showAd(6);
        // Without loadAd first, both fields are faild and the ad class logs that nothing was
        // ready.
        assertEquals("faild|faild", nextLua());
        assertEquals(1, logs("ZwGoogleAds", "The interstitial ad wasn't ready yet.").size());
    }

    @Test
    public void rateStarRequestsAndLaunchesTheReviewFlow() {
        PlatformZW.rateStar(7);
        assertEquals(1, logs("ReviewManager", "requestReviewFlow").size());
        // The review flow is first requested and then launched on AppActivity, one call each.
        assertEquals(1, logs("ReviewManager", "launchReviewFlow AppActivity").size());
    }

    private void installHandler(Intent intent, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        // Robolectric resolves no intents by default, so this registers one activity to handle the
        // given intent.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void storeOpensInThePlayStoreApp() {
        // This intent is bound to the Play Store package, so it matches only if openStore asks for
        // that package explicitly.
        installHandler(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET)).setPackage("com.android.vending"), "com.android.vending");
        installHandler(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_STORE)), "com.android.browser");
        PlatformZW.openStore(8);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MARKET, started.getDataString());
        assertEquals("com.android.vending", started.getPackage());
    }

    @Test
    public void storeFallsBackToTheWebPageThenToNothing() {
        PlatformZW.openStore(8);
        // With no handler installed, nothing is started and no exception reaches the test.
        assertNull(shadowOf(activity).getNextStartedActivity());

        installHandler(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_STORE)), "com.android.browser");
        PlatformZW.openStore(8);
        // With only a browser installed, the web page is opened instead.
        assertEquals(WEB_STORE, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void loginSuccessIsReportedEverywhere() {
        // The empty role name is reported as "default" to both AppsFlyer and TapDB. Only
        // loginSuccess sets the customer user id and the TapDB user.
        PlatformZW.submitLoginInfo("loginSuccess", "role-9", "", 3, "S3", 12, "v1", 100, 1700000000);
        assertEquals(1, logs("AppsFlyerLib", "setCustomerUserId role-9").size());
        String afLogin = logs("AppsFlyerLib", "logEvent af_login").get(0);
        assertTrue(afLogin, afLogin.contains("roleName=default") && afLogin.contains("roleLv=12"));
        assertEquals(1, logs("FirebaseAnalytics", "logEvent login").size());
        for (String call : new String[] {"setUser role-9", "setName default", "setLevel 12", "setServer 3"}) {
            assertEquals(call, 1, logs("TapDB", call).size());
        }
    }

    @Test
    public void otherActionsAreReportedUnderTheirName() {
        // Any other action becomes the event's name, with the given role name kept.
        PlatformZW.submitLoginInfo("createRole", "role-9", "Hero", 3, "S3", 1, "v0", 0, 1700000000);
        assertTrue(logs("AppsFlyerLib", "logEvent createRole").get(0).contains("roleName=Hero"));
        assertEquals(1, logs("FirebaseAnalytics", "logEvent createRole").size());
        assertTrue(logs("AppsFlyerLib", "setCustomerUserId").isEmpty());
        assertTrue(logs("TapDB", "setUser").isEmpty());
    }

    @Test
    public void accountTipButtonCallsLua() {
        PlatformZW.changeAccountTip();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请重新登录游戏！", shadowOf(dialog).getMessage().toString());
        // The click's effect reaches Lua only after the main looper runs, so idle must come before
        // the global function's call is counted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, logs("Cocos2dxLuaJavaBridge", "global floatSwitchAccount <- ").size());
    }
}
