/*
 * Hosts the game and passes Android's events to PlatformZW. onCreate stores the launch intent's
 * extra and then starts the SDK. Every activity result and lifecycle callback is passed on after
 * the superclass has handled it.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import com.game.platform.PlatformZW;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: starts the platform SDK and hands it the activity's results and lifecycle.
 */
public class AppActivity extends Cocos2dxActivity {
    /** The launching intent's "zhaohui" extra, "" when absent; the launch info reports it. */
    public static String zhaohui = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String extra = getIntent().getStringExtra("zhaohui");
        // Set to "" when the extra is missing, so readers never see null. The field is static, so
        // each new launch overwrites it.
        zhaohui = extra == null ? "" : extra;
        PlatformZW.initPlatform(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sign-in screens that were started for a result answer here; this is the path the tests'
        // receiveResult takes to reach the SDK.
        PlatformZW.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlatformZW.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlatformZW.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlatformZW.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlatformZW.onDestroy();
    }
}
