// Stand-in for SafeDK (ad safety service): only logs.
package com.safedk.android.analytics.brandsafety;

import android.util.Log;
import android.view.MotionEvent;

public final class DetectTouchUtils {
    public static void activityOnTouch(String sdkPackage, MotionEvent event) {
        Log.d("SafeDK", "touch from " + sdkPackage + ": " + event);
    }
}
