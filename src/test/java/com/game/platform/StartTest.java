/*
 * Robolectric tests that start the game's AppActivity and check what start-up and the PlatformZW
 * and AppUtils helpers pass to the SDKs and to Lua. Most tests count log lines through the
 * inherited logs helper, or parse the text that the inherited nextLua returns. The activity,
 * controller and restartApp members come from AppTestBase, so each test begins with an activity
 * already started. The destroyGame check swaps in a SecurityManager to catch the process exit and
 * restores the old one afterwards.
 */
package com.game.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import com.game.platform.config.WebApi;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.HashMap;
import java.util.UUID;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.AppApplication;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

    @Test
    public void startInitialisesReportsAndDevice() {
        // Each SDK init below is expected exactly once, so a second init path, such as the
        // activity repeating it, fails the counts.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        // The text "listener=true" means a conversion listener was passed to init.
        assertEquals(1, logs("AppsFlyerLib", "init YOUR_APPSFLYER_DEV_KEY listener=true").size());
        assertEquals(1, logs("AppsFlyerLib", "start").size());
        // Each start event must reach both AppsFlyer and Firebase exactly once.
        for (String event : new String[] {"open_game", "start_update"}) {
            assertEquals(1, logs("AppsFlyerLib", "logEvent " + event).size());
            assertEquals(1, logs("FirebaseAnalytics", "logEvent " + event).size());
        }
        assertEquals(1, logs("TapDB", "init YOUR_TAPDB_APP_ID Google").size());
        assertEquals(activity, ZwSDK.getInstance().getContext());
        String deviceId = activity.getSharedPreferences("zhangwan.device_id.xml", Context.MODE_PRIVATE)
                .getString("device_id", "");
        // 36 characters is the text form of a UUID, 32 hex digits plus 4 hyphens.
        assertEquals(36, deviceId.length());
    }

    @Test
    public void launchInfoReachesLua() throws Exception {
        // The "zhaohui" extra on the launching intent must come back unchanged under the same key
        // in the Lua info.
        Robolectric.buildActivity(AppActivity.class, new Intent(activity, AppActivity.class).putExtra("zhaohui", "back-7"))
                .setup();
        // One call both sets WebApi.COMMON_HOST and sends the launch info to Lua, as the next
        // asserts check.
        PlatformZW.doIdfaInfo(7, "http://127.0.0.1:1/api");
        JSONObject info = new JSONObject(nextLua());
        assertEquals("http://127.0.0.1:1/api", WebApi.COMMON_HOST);
        assertEquals(36, info.getString("deviceId").length());
        assertEquals(Build.MODEL, info.getString("deviceModel"));
        // Robolectric's default connectivity reports a mobile network, which is why the expected
        // value is MOBILE.
        assertEquals("MOBILE", info.getString("netWorkType"));
        assertEquals("true", info.getString("isAuto"));
        // These must match the app's built version, so a version bump also needs this test
        // changed.
        assertEquals("1.0.15", info.getString("versionName"));
        assertEquals("15", info.getString("versionCode"));
        assertEquals("back-7", info.getString("zhaohui"));
        // an organic install has no campaign: the conversion listener stores the text "null"
        assertEquals("null", info.getString("af_mediaSource"));
        // Only the presence of these keys is checked, since organic install data carries no
        // campaign values.
        for (String key : new String[] {"af_ad", "af_ad_set", "af_campaign"}) {
            assertTrue(info.has(key));
        }
    }

    @Test
    public void deviceIdFileOnSharedStorageIsReadOrReplaced() throws Exception {
        // Without this grant the app may not touch the id file on shared storage.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = new File(Environment.getExternalStorageDirectory(), ".zhangwan.device.conf");
        file.getParentFile().mkdirs();
        String kept = UUID.randomUUID().toString();
        // First round: a valid UUID followed by a newline must be read back as that UUID. Second
        // round: unreadable text must be replaced by a fresh 36-character id.
        for (String text : new String[] {kept + "\n", "not an id"}) {
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
            // Clearing the stored id forces the restarted app to take the id from the file or make
            // a new one.
            activity.getSharedPreferences("zhangwan.device_id.xml", Context.MODE_PRIVATE).edit().clear().commit();
            restartApp();
            PlatformZW.doIdfaInfo(7, "http://127.0.0.1:1/api");
            String deviceId = new JSONObject(nextLua()).getString("deviceId");
            assertEquals(text, 36, deviceId.length());
            // The id equals the kept UUID exactly when the file began with it, so in the "not an
            // id" round it must differ.
            assertEquals(text, text.startsWith(kept), deviceId.equals(kept));
        }
    }

    @Test
    public void clipboardTextIsWrittenAndReadBack() {
        // An empty clipboard reads as "", not null.
        assertEquals("", AppUtils.getClipText());
        AppUtils.setClipText("gift code 42");
        assertEquals("gift code 42", AppUtils.getClipText());
    }

    @Test
    public void deviceInfoIsBrandModelRelease() {
        assertEquals(Build.BRAND + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE, AppUtils.getDeviceInfo());
    }

    @Test
    public void multiTouchIsOnOnlyForTrue() {
        // "TRUE" must turn multi-touch off, so the comparison is case-sensitive. Both calls must
        // reach the GL view, and in this order.
        AppUtils.setMultipleTouch("true");
        AppUtils.setMultipleTouch("TRUE");
        assertEquals(2, logs("Cocos2dxGLSurfaceView", "setMultipleTouchEnabled").size());
        assertEquals("setMultipleTouchEnabled true", logs("Cocos2dxGLSurfaceView", "set").get(0));
        assertEquals("setMultipleTouchEnabled false", logs("Cocos2dxGLSurfaceView", "set").get(1));
    }

    @Test
    public void jsonHelpersRoundTripAndTolerateBadText() {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", "Hero");
        map.put("level", "12");
        // A string map survives a round trip through JSON text. A null map gives "{}", and
        // unparsable text gives an empty map rather than an exception.
        assertEquals(map, AppUtils.JSONStringToHashMap(AppUtils.HashMapToJSONString(map)));
        assertEquals("{}", AppUtils.HashMapToJSONString(null));
        assertTrue(AppUtils.JSONStringToHashMap("not json").isEmpty());
    }

    @Test
    public void bitmapIsSavedAsPngOrJpgOnly() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        File dir = new File(activity.getFilesDir(), "shots");
        // The "shots" directory is never created here, so a success with a non-empty file means
        // SaveBitmapTo creates missing parent directories.
        for (String name : new String[] {"a.png", "b.jpg"}) {
            File file = new File(dir, name);
            assertTrue(AppUtils.SaveBitmapTo(bitmap, file.getPath()));
            assertTrue(file.length() > 0);
        }
        File gif = new File(dir, "c.gif");
        // Any extension other than png or jpg returns false and leaves no file behind.
        assertFalse(AppUtils.SaveBitmapTo(bitmap, gif.getPath()));
        assertFalse(gif.exists());
    }

    @Test
    public void lifecycleReachesTapDb() {
        // onResume is counted once without being called here, so the base setup has already
        // resumed the activity.
        controller.pause().stop();
        assertEquals(1, logs("TapDB", "onResume").size());
        assertEquals(1, logs("TapDB", "onStop").size());
    }

    @Test
    public void smallCalls() throws Exception {
        // The Lua function id 9 registered by switchAccount is the one recallLua calls, as the
        // bridge log "function 9 <- switched" shows.
        PlatformZW.switchAccount(9);
        PlatformZW.recallLua("switched");
        assertEquals("switched", nextLua());
        assertEquals("function 9 <- switched", logs("Cocos2dxLuaJavaBridge", "function").get(0));
        PlatformZW.exitGame(9);
        assertEquals(1, logs("JNI_GameSdk", "exitGame run calling").size());

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        PlatformZW.setCurrentActivity(other);
        assertEquals(other, PlatformZW.getGameActivity());

        // destroyGame calls System.exit. Throwing from checkExit turns the exit into an exception,
        // while the empty checkPermission allows everything else, including restoring the old
        // manager. Java 18 and later only allow this when run with -Djava.security.manager=allow.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            PlatformZW.destroyGame();
            fail("destroyGame did not exit");
        } catch (SecurityException e) {
            // The exit status must be 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restoring the old manager lets later tests and the test runner exit normally.
            System.setSecurityManager(before);
        }
        // destroyGame must finish the activity set through setCurrentActivity before it exits.
        assertTrue(other.isFinishing());
    }
}
