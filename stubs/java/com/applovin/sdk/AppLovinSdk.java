// Stand-in for the AppLovin MAX SDK (ad service: not rebuilt): initialisation calls back on the main
// thread; the mediation debugger only logs.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(Configuration configuration);
    }

    public static final class Configuration {
    }

    public static AppLovinSdk getInstance(AppLovinSdkSettings settings, Context context) {
        return getInstance(context);
    }

    public static AppLovinSdk getInstance(Context context) {
        // Returns a new object on each call and ignores settings; the SDK returns one shared
        // instance.
        return new AppLovinSdk();
    }

    public void setMediationProvider(String mediationProvider) {
    }

    public void initializeSdk(SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new Configuration()));
    }

    public void showMediationDebugger() {
        Log.d("AppLovinSdk", "showMediationDebugger");
    }
}
