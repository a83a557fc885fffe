/*
 * Starts the platform SDK's application-wide part once per process, after Application's own
 * onCreate and before any activity is created.
 */
package org.cocos2dx.lua;

import android.app.Application;

import com.game.platform.PlatformZW;

/**
 * Sets up the platform SDK (AppsFlyer among it) when the process starts.
 */
public class AppApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PlatformZW.initGameApplication(this);
    }
}
