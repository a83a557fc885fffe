/*
 * Runs one game session from the Lua side against local account and pay servers, and prints each
 * answer Lua receives. Every call is followed by nextLua before the next call is made, so each
 * printed answer belongs to the call just before it. The account URL must be given before login,
 * and the pay URL before pay. Both servers are stopped in finally, even when a call throws.
 */
package com.game.example;

import static org.robolectric.Shadows.shadowOf;

import com.game.platform.AppTestBase;
import com.game.platform.PlatformZW;
import com.game.platform.activity.PayActivity;
import com.game.server.AccountServer;
import com.game.server.PayServer;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (README): Robolectric, the Android host, creates the application and AppActivity from
 * the manifest; this class does the Lua side's part against the local account and pay servers and
 * prints what Lua receives.
 */
public class LuaHostExample extends AppTestBase {
    @Test
    public void run() throws Exception {
        AccountServer accountServer = new AccountServer(APP_KEY);
        PayServer payServer = new PayServer(PAY_KEY);
        try {
            PlatformZW.doIdfaInfo(1, accountServer.getUrl());
            print("launch info", nextLua());
            PlatformZW.login(2);
            print("login", nextLua());
            PlatformZW.setPayBackUrl(3, payServer.getUrl());
            PlatformZW.pay(4, "order-1", "4.99", "", "gem_100", "Hero", "role-1", 1, "S1", 10, "USD");
            // pay only asks Android to start PayActivity. Building the activity from that started
            // intent is what runs the purchase, and without it no pay answer would ever reach Lua.
            Robolectric.buildActivity(PayActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
            print("pay", nextLua());
            PlatformZW.loadAd(5);
            print("load ad", nextLua());
            PlatformZW.showAd(6);
            print("show ad", nextLua());
        } finally {
            accountServer.stop();
            payServer.stop();
        }
    }

    private static void print(String call, String lua) {
        System.out.println("Lua " + call + ": " + lua);
    }
}
