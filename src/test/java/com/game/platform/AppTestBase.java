/*
 * Gives every test a fresh app. Static singletons and hosts are reset first, then the application
 * and AppActivity are built and started. Answers sent to Lua are read back, one at a time, from
 * the bridge's log lines; other calls are counted through their own log tags. awaitLogs runs the
 * main looper between short sleeps, so work posted back from background threads can finish.
 */
package com.game.platform;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.platform.config.WebApi;
import com.game.platform.model.Account;
import com.game.platform.model.PurchaseDBDao;
import com.game.platform.utils.ZwDeviceID;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android does (the application from the manifest, then AppActivity) and reads
 * what Lua and the stand-ins received from their log lines.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String APP_KEY = "YOUR_APP_KEY";
    protected static final String PAY_KEY = "PAY_KEY_PLACEHOLDER";
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;
    /**
     * Counts how many bridge answers nextLua has returned. It starts at 0 in each test, and
     * restartApp keeps it, because the log still holds the earlier lines.
     */
    private int luaSeen;

    @Before
    public void startApp() throws Exception {
        newProcess();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    /** A later start of the game: the old activity is gone, the stored data stays. */
    protected void restartApp() throws Exception {
        // The old activity is torn down through pause, stop and destroy, so the SDK's lifecycle
        // hooks run before the new activity starts.
        controller.pause().stop().destroy();
        startApp();
    }

    /** Robolectric keeps static fields from test to test, where a new process would not. */
    private static void newProcess() throws Exception {
        setStatic(Account.class, "instance", null);
        setStatic(PurchaseDBDao.class, "mPurchaseDBDao", null);
        setStatic(ZwDeviceID.class, "zwDeviceidInstance", null);
        setStatic(ZwDeviceID.class, "uuid", null);
        // The hosts are cleared as well, so no host set by an earlier test carries over.
        WebApi.COMMON_HOST = "";
        WebApi.PAY_HOST = "";
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        // setAccessible lets the reset reach private fields.
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next value that a Lua callback receives, waiting for the SDK's threads up to 10 s. */
    protected String nextLua() throws InterruptedException {
        awaitLogs("Cocos2dxLuaJavaBridge", "function ", luaSeen + 1);
        String line = logs("Cocos2dxLuaJavaBridge", "function ").get(luaSeen++);
        // A matching line reads "function N <- value", and everything after the arrow is returned.
        // For example, "function 2 <- success|..." gives "success|...".
        return line.substring(line.indexOf(" <- ") + 4);
    }

    /** Waits up to 10 s, running the main looper, until the tag has logged count such messages. */
    protected static void awaitLogs(String tag, String prefix, int count) throws InterruptedException {
        // 500 rounds of 20 ms give the 10 s limit. A missing answer shows up as a failed test
        // rather than a hang.
        for (int i = 0; i < 500; i++) {
            idle();
            if (logs(tag, prefix).size() >= count) {
                return;
            }
            Thread.sleep(20);
        }
        fail(tag + " logged no " + prefix);
    }

    /** The messages that the class with this log tag wrote, those starting with prefix. */
    protected static List<String> logs(String tag, String prefix) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                messages.add(item.msg);
            }
        }
        return messages;
    }
}
