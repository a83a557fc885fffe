// Stand-in for the Cocos2d-x engine's game view: a plain View. There is no GL thread, so
// queueEvent runs the event at once on the caller's thread.
package org.cocos2dx.lib;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
    private static final String TAG = "Cocos2dxGLSurfaceView";
    private static Cocos2dxGLSurfaceView instance;
    private boolean multipleTouchEnabled = true;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        instance = this;
    }

    /** The view made last. */
    public static Cocos2dxGLSurfaceView getInstance() {
        return instance;
    }

    public void queueEvent(Runnable runnable) {
        runnable.run();
    }

    public void setMultipleTouchEnabled(boolean enabled) {
        multipleTouchEnabled = enabled;
        // The flag is only stored and logged; this view handles no touches, unlike the real one.
        Log.i(TAG, "setMultipleTouchEnabled " + multipleTouchEnabled);
    }
}
