/*
 * Hosts the cocos2d-x game as an Android activity and bridges the native game library to Android
 * services: billing, ads, Google Play Games sign-in, system UI, audio and file paths. Native code
 * calls the static methods, which forward to the current StickCricketInstance. Java reports back
 * through the native methods, sending prices, purchases, sign-in results, pause and the save path.
 * onCreate must run before any bridge call, since it sets StickCricketInstance, baseContext, cm
 * and billingDataSource. Billing results flow from BillingDataSource LiveData observers into
 * native calls, and onDestroy removes those observers again.
 */
package com.draletra.spl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.Games;
import com.google.firebase.messaging.MessageForwardingService;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.utils.Logger;
import com.draletra.ads.AdHelper;
import com.draletra.ads.BannerAdHelper;
import com.draletra.ads.CrossPromoHelper;
import com.draletra.ads.RewardedVideoHelper;
import com.draletra.billing.BillingDataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Inherits getGameHelper, getApiClient, isSignedIn, signOut and beginUserInitiatedSignIn, which
 * drive the Google Play Games calls below. onSignInSucceeded and onSignInFailed are the inherited
 * callbacks, and this class relays them to native code.
 */
public class StickCricket extends BaseGameActivity{
    /**
     * The three ad unit IDs go to the ad helpers in onCreate: banner to BannerAdHelper,
     * interstitial to AdHelper.initSdk and rewarded to RewardedVideoHelper.
     */
    private final String BANNER_ID = "YOUR_BANNER_AD_UNIT_ID";
    private final String INTERSTITIAL_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private final String REWARDED_ID = "YOUR_REWARDED_AD_UNIT_ID";

    private static final String TAG = "StickCricket";
    private static final String flurryID = "YOUR_FLURRY_API_KEY";
    /**
     * Set true by onSessionStarted or startFlurrySession. Every logFlurryEvent variant returns
     * early with a warning while it is false.
     */
    public static boolean isFlurryInitialised = false;

    private static final String DB_INITIALIZED = "db_initialized";
    private static final String GooglePlayStorePackageNameNew = "com.android.vending";

    /**
     * Sent to native code once per onCreate through nativeSetAppStoreInfo.
     */
    private static String activeStore = "PlayStore";
    /**
     * Static, so it keeps its value across activity instances in the same process. onPause sets it
     * and onResume clears it.
     */
    private static boolean gameIsPaused = false;
    private static TextView mLogTextView;


    //IN-APP PURCHASE stuff follow
    final String SKU_PACK1 = "stickdollars_1000";
    final String SKU_PACK2 = "stickdollars_5000";
    final String SKU_PACK3 = "stickdollars_10000";
    final String SKU_PACK4 = "stickdollars_25000";
    final String SKU_PACK5 = "com.draletra.spl.stickdollars.25000";
    final String SKU_PACK6 = "com.draletra.spl.stickdollars.50000";
    final String SKU_AGENT = "com.draletra.spl.agent";
    final String SKU_FRANCHISE = "com.draletra.spl.fanchise";
    final String SKU_FRANCHISE_WITH_STICK_DOLLARS = "com.draletra.spl.franchise.withstickdollars";
    final String SKU_FRANCHISE_WITHOUT_STICK_DOLLARS = "com.draletra.spl.franchise.withoutstickdollars";

    /**
     * Every product ID listed here gets a price observer in onCreate. The consumable and
     * non-consumable arrays below are disjoint, and together they hold all ten of these IDs.
     * Consumables go to BillingDataSource as consumables; non-consumables are watched for
     * ownership so they can be restored.
     */
    final String[] INAPP_ALL_SKUS = new String[] {
            SKU_PACK1, SKU_PACK2, SKU_PACK3, SKU_PACK4,
            SKU_PACK5, SKU_PACK6, SKU_AGENT, SKU_FRANCHISE,
            SKU_FRANCHISE_WITH_STICK_DOLLARS, SKU_FRANCHISE_WITHOUT_STICK_DOLLARS};
    final String[] INAPP_CONSUMABLE_SKUS = new String[] {
            SKU_PACK1, SKU_PACK2, SKU_PACK3, SKU_PACK4,
            SKU_PACK5, SKU_PACK6};
    final String[] INAPP_NON_CONSUMABLE_SKUS = new String[] {
            SKU_AGENT, SKU_FRANCHISE, SKU_FRANCHISE_WITH_STICK_DOLLARS, SKU_FRANCHISE_WITHOUT_STICK_DOLLARS};


    /**
     * Becomes true when details for any one SKU first arrive, and nothing in this class resets it.
     * productsLoaded reports it to native code.
     */
    static boolean purchasesLoaded = false;

    //Native Methods
    private static native void nativePauseGame();
    /**
     * These methods are implemented in the library loaded by the static initializer below. They
     * report store, save path and sign-in state to the game.
     */
    private static native void nativeSetAppStoreInfo(String storeName);
    private static native void nativefileSavingPath(String path);
    private static native void nativeSignInSucceeded();
    private static native void nativeSignInFailed();
    public static native void nativeSignOutSucceeded();

    /**
     * nativeInAppPurchase gets every newly purchased SKU. nativeInAppRestore and
     * nativePurchasesRestored fire for owned non-consumables. nativeInAppFailed and
     * nativeInAppPending are handed to BillingDataSource as callbacks.
     */
    private static native void nativeInAppPurchase(String purchaseID);
    private static native void nativeInAppRestore(String purchaseID);
    private static native void nativePurchasesRestored();
    private static native void nativeInAppFailed();
    private static native void nativeInAppPending();
    /**
     * nativeSetItemPrice receives the store's formatted price string. nativeSetItemPriceMicros
     * receives the price in millionths of the currency unit as a decimal string, for example
     * "990000" for 0.99.
     */
    private static native void nativeSetItemPrice(String itemSku, String price);
    private static native void nativeSetItemPriceMicros(String itemSku, String price);

    static void nativeCrashed() {}


    /**
     * The game's root frame, taken from Cocos2dxActivity.mFrameLayout. The banner and cross-promo
     * helpers receive it in onCreate.
     */
    FrameLayout layoutMainFrame = null;

    private String getPlayerID(){
        return "";
    }

    BillingDataSource billingDataSource;

    public static StickCricket StickCricketInstance = null;
    /**
     * Set in onCreate. isInternetConnected dereferences it, so that call must not come before
     * onCreate.
     */
    static ConnectivityManager cm;
    public static Context baseContext;
    /**
     * The request code that showErrorDialog passes to the Play Services error dialog.
     */
    static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;


    //Native loading
    static {
        // Runs once when the class loads, before any instance exists, so the native methods above
        // can bind before onCreate calls them.
        System.loadLibrary("game");
    }


    @Override
    public void onLowMemory() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // cocos2d-x calls this to obtain the surface the game renders into.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);

        // Requests RGB565 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Static, so the static helpers such as logRefEvent, and getfilePath, can read it without
        // an instance.
        baseContext = this.getBaseContext();
        // Each created activity becomes StickCricketInstance, just as it becomes baseContext, so a
        // relaunch in the same process takes over the bridge.
        // All static bridge methods go through StickCricketInstance, so none of them may be called
        // before onCreate.
        StickCricketInstance = this;

        // The ad helpers below receive this frame, so it must be read before they are initialised.
        layoutMainFrame = Cocos2dxActivity.mFrameLayout;

        initFlurrySDK();

        // initialise ads
        AdHelper.getInstance().initSdk(StickCricketInstance, INTERSTITIAL_ID);
        // The cross-promo and banner helpers get the frame so they can place their views over the
        // game. The rewarded helper gets only the activity and its ad unit.
        CrossPromoHelper.getInstance().init(StickCricketInstance, layoutMainFrame);
        BannerAdHelper.getInstance().init(StickCricketInstance, layoutMainFrame, BANNER_ID);
        RewardedVideoHelper.getInstance().init(StickCricketInstance, REWARDED_ID);

        // Limit automatic sign-in to one attempt
        getGameHelper().setMaxAutoSignInAttempts(1);


        // Requests full screen and keeps the display awake while this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Hides the bars now, then hides them again each time the system reports a change in their
        // visibility, so bars brought back by the user are put away again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            hideSystemUI();
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    hideSystemUI();
                }
            });
        }

        layoutMainFrame = Cocos2dxActivity.mFrameLayout;



        // Makes the hardware volume keys control the music stream, the same stream that
        // muteMediaStreams and unmuteMediaStreams act on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Passes the Application rather than the activity. The arguments give all SKUs, then null,
        // then the consumables, then two method references that billing calls on a failed or
        // pending purchase.
        billingDataSource = BillingDataSource.getInstance(
                StickCricketInstance.getApplication(),
                INAPP_ALL_SKUS,
                null,
                INAPP_CONSUMABLE_SKUS,
                StickCricket::nativeInAppFailed,
                StickCricket::nativeInAppPending
        );

        // A LiveData observer delivers any value it already holds as soon as it is registered, so
        // prices already loaded reach native code at once. A detail with getPriceAmountMicros() of
        // 990000 becomes the string "990000" through concatenation with "".
        for (final String sku : INAPP_ALL_SKUS) {
            observeForever(billingDataSource.observeSkuDetails(sku), new Observer<SkuDetails>() {
                public void onChanged(@NonNull SkuDetails skuDetails) {
                    purchasesLoaded = true;
                    setItemPrice(sku, skuDetails.getPrice());
                    setItemPriceMicros(sku, skuDetails.getPriceAmountMicros() + "");
                }
            });
        }

        // Reports each SKU in the list to native code in list order, consumables and
        // non-consumables alike. Crediting of stick dollars is left to the game.
        observeForever(billingDataSource.observeNewPurchases(), new Observer<List<String>>() {
            public void onChanged(@NonNull List<String> skus) {
                for (String sku : skus) {
                    nativeInAppPurchase(sku);
                }
            }
        });

        // Only a true ownership value triggers a call; false is ignored. Each owned SKU makes its
        // own pair of calls, so with two owned items native code receives nativePurchasesRestored
        // twice.
        for (final String sku : INAPP_NON_CONSUMABLE_SKUS) {
            observeForever(billingDataSource.isPurchased(sku), new Observer<Boolean>() {
                public void onChanged(@NonNull Boolean owned) {
                    if (owned) {
                        nativeInAppRestore(sku);
                        nativePurchasesRestored();
                    }
                }
            });
        }


        // inform the store chosen
        nativeSetAppStoreInfo(activeStore);

        // Placed after baseContext is set, since getfilePath reads it.
        this.getfilePath();

    }

    /**
     * The billing source outlives this activity, so each observer added in onCreate is removed
     * again in onDestroy.
     */
    private final List<Runnable> billingObserverRemovals = new ArrayList<>();

    /**
     * Registers the observer without a lifecycle owner, so it stays active until removed. It also
     * records a Runnable that removes exactly this observer from exactly this LiveData.
     */
    private <T> void observeForever(LiveData<T> liveData, Observer<T> observer) {
        liveData.observeForever(observer);
        billingObserverRemovals.add(() -> liveData.removeObserver(observer));
    }

    @Override
    protected void onDestroy() {
        // Runs the recorded removals before super.onDestroy, so no callback reaches native code
        // through this activity after it is destroyed.
        for (Runnable removal : billingObserverRemovals) {
            removal.run();
        }
        super.onDestroy();
    }

    /**
     * Enable fullscreen and immersive mode flags.
     */
    private void hideSystemUI() {
        // On KitKat and later, IMMERSIVE_STICKY lets a swipe show the bars briefly, and they hide
        // again on their own. The LAYOUT flags keep the game laid out at full size while bars come
        // and go.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                    View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Immersive flags are unavailable before 4.4
            this.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE); // dim system bars
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Forwards the new intent to Firebase's MessageForwardingService under the RECEIVE action,
        // copying its extras and data, so the message payload is handled by the messaging service.
        Log.d(TAG, "A message was sent to this app while it was in the background.");
        Intent forwardIntent = new Intent(this, MessageForwardingService.class);
        forwardIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
        forwardIntent.putExtras(intent);
        forwardIntent.setData(intent.getData());
        startService(forwardIntent);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Only a flag change; native pausing happens in onWindowFocusChanged.
        if (!gameIsPaused) {
            gameIsPaused = true;
        }
    }

    /*        Methods to mute and unmute the music stream        */

    public void muteMediaStreams()
    {
        // Mutes the music stream that the game's volume keys control. The mute lasts until the
        // next onResume, which always unmutes.
        AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mgr.setStreamMute(AudioManager.STREAM_MUSIC, true);
    }

    public void unmuteMediaStreams()
    {
        AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mgr.setStreamMute(AudioManager.STREAM_MUSIC, false);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (gameIsPaused){
            gameIsPaused = false;
        }
        // Runs on every resume, so a mute set through muteSoundStreams never survives a pause and
        // resume.
        unmuteMediaStreams();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus reapplies the hidden bars. Losing focus to a dialog, the notification
        // shade or another app pauses the native game, and nothing here unpauses it on return.
        if (hasFocus) {
            hideSystemUI();
        } else {
            nativePauseGame();
        }
    }


    /**
     * Sets the flag that lets the logFlurryEvent variants proceed.
     */
    public void onSessionStarted() {
        Log.v("Flurry", "Flurry onSessionStarted Called");
        isFlurryInitialised = true;
    }


    /**
     * Adds a slash only when the name lacks one, so the result is getFilesDir() followed by
     * "/UserDefault.xml".
     */
    private String sanitizePath() {
        String prefFileName = "UserDefault.xml";
        return this.getFilesDir() + (prefFileName.startsWith("/") ? prefFileName : "/" + prefFileName);
    }

    /**
     * Bridge for native code; see checkForCustomUrl for what decides the result.
     */
    static boolean canOpenUrl(String appUrl, String packageName) {
        return StickCricketInstance.checkForCustomUrl(appUrl, packageName);
    }

    /**
     * Lets native code ask for the save path again after onCreate has sent it once.
     */
    static void getFileSavingPath() {
        StickCricketInstance.getfilePath();
    }

    /**
     * Sends the absolute files directory to native code, or an empty string when getFilesDir
     * returns null. The two callers in this class ignore the returned boolean.
     */
    private boolean getfilePath() {
        File f = baseContext.getFilesDir();

        if (null == f) {
            nativefileSavingPath("");
            return false;
        } else {
            nativefileSavingPath(f.getAbsolutePath());
            return true;
        }

    }


    /**
     * The return value depends only on whether the package packageName is installed. appUrl and
     * the resolve query affect only the log output.
     */
    private boolean checkForCustomUrl(final String appUrl, final String packageName) {
        // The resolve query only decides which log line is written.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        Log.v(TAG, "checking for " + packageName);
        if (list.size() > 0) {
            Log.v(TAG, "intent is safe");
        } else {
            Log.v(TAG, "intent is NOT SAFE");
        }

        try {
            // getApplicationInfo throws NameNotFoundException for a package that is absent, and
            // that exception becomes the false result.
            getPackageManager().getApplicationInfo(packageName, 0);
            Log.v(TAG, packageName + " exists");
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.v(TAG, packageName + " does not exists");
            return false;
        }
    }

    /**
     * HELPERS
     */

    static String getLoggedInPlayerID(){
        // Bridge for native code; it hands over whatever getPlayerID returns.
        return StickCricketInstance.getPlayerID();
    }


    /**
     * appParams is treated as a package name to launch.
     */
    static void openApp(String appParams){
        StickCricketInstance.openApplicationCallback(appParams);
    }



    /**
     * Builds the dialog on the UI thread, since dialogs must be created there. The isFinishing
     * check skips a dialog for an activity that is already closing. Yes finishes the activity and
     * kills the process at once; No only cancels the dialog.
     */
    static void quitAlertDialog(final String title, final String message, final String yesOption,final String noOption){
        StickCricketInstance.runOnUiThread(new Runnable(){
            @Override public void run() {
                if (StickCricketInstance.isFinishing()) {
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(StickCricketInstance, android.R.style.Theme_Material_Dialog);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(yesOption, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        StickCricketInstance.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });

                builder.setNegativeButton(noOption, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                builder.show();
            }
        });
    }
    /**
     * Same exit as the dialog's Yes button, but with no confirmation and run on the calling
     * thread.
     */
    static void forceQuitGame(){
        StickCricketInstance.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private  void signOutUserAccount() {
        Log.v(TAG, "Signing out");
        signOut();
    }

    /**
     * Bridge for native code; it signs out through the inherited signOut.
     */
    static void signOutGGS(){
        StickCricketInstance.signOutUserAccount();
    }

    /**
     * Posts the sign-in to the UI thread. The outcome arrives later at onSignInSucceeded or
     * onSignInFailed.
     */
    private void signInUserAccount() {
        runOnUiThread(new Runnable() {
            public void run() {
                beginUserInitiatedSignIn();
            }
        });
    }

    /**
     * True only for ConnectionResult.SUCCESS; every other status, including recoverable ones,
     * reads as unavailable.
     */
    static boolean isGPServicesAvailable() {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(StickCricketInstance) == ConnectionResult.SUCCESS;
    }

    static void authenticateGPUser(){
        StickCricketInstance.checkGooglePlayServices();
    }

    /**
     * On SUCCESS, sign-in starts at once. A user-recoverable error shows the Play Services
     * resolution dialog, and any other error shows a toast. Both messages run on the UI thread.
     */
    void checkGooglePlayServices() {
        final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                        showErrorDialog(resultCode);
                    } else {
                        Toast.makeText(StickCricketInstance, "Google Play Services are not supported on this device.",
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            signInUserAccount();
        }
    }

    /**
     * Only sets the flag, the same effect as onSessionStarted.
     */
    static void startFlurrySession() {
        Log.v("Flurry", "startFlurrySession Called but ignored since Flurry session is auto managed");
        isFlurryInitialised = true;
    }

    private void initFlurrySDK() {
        Log.v("Flurry", "initFlurrySDK Called");
    }

    static void setFlurryVersion(String version) {
        Log.v("Flurry", "setFlurryVersion Called");
    }

    /**
     * Before isFlurryInitialised is set, it logs a warning naming the dropped event and returns.
     */
    static void logFlurryEvent(String StringName) {
        if (!StickCricket.isFlurryInitialised) {
            Log.w("Flurry", "Flurry logFlurryEvent called before flurry finished initialising. Ignoring event: " + StringName);
            return;
        }
    }
    /**
     * Each overload gates on isFlurryInitialised the same way, then puts its one to four key/value
     * pairs into a HashMap. A repeated key keeps the later value, so two pairs sharing a key leave
     * one entry.
     */
    static void logFlurryEventWithParameter(String StringName, String keyString1, String ValueString1) {
        if (!StickCricket.isFlurryInitialised) {
            Log.w("Flurry", "Flurry logFlurryEvent called before flurry finished initialising. Ignoring event: " + StringName);
            return;
        }
        Map<String, String> paramDict = new HashMap<String, String>();
        paramDict.put(keyString1, ValueString1);
    }
    static void logFlurryEventWithParameter(String StringName, String keyString1, String ValueString1, String keyString2, String ValueString2) {
        if (!StickCricket.isFlurryInitialised) {
            Log.w("Flurry", "Flurry logFlurryEvent called before flurry finished initialising. Ignoring event: " + StringName);
            return;
        }
        Map<String, String> paramDict = new HashMap<String, String>();
        paramDict.put(keyString1, ValueString1);
        paramDict.put(keyString2, ValueString2);
    }
    static void logFlurryEventWithParameter(String StringName, String keyString1, String ValueString1, String keyString2, String ValueString2,String keyString3,  String ValueString3) {
        if (!StickCricket.isFlurryInitialised) {
            Log.w("Flurry", "Flurry logFlurryEvent called before flurry finished initialising. Ignoring event: " + StringName);
            return;
        }
        Map<String, String> paramDict = new HashMap<String, String>();
        paramDict.put(keyString1, ValueString1);
        paramDict.put(keyString2, ValueString2);
        paramDict.put(keyString3, ValueString3);
    }
    static void logFlurryEventWithParameter(String StringName, String keyString1, String ValueString1, String keyString2, String ValueString2,String keyString3,  String ValueString3,String keyString4,  String ValueString4) {
        if (!StickCricket.isFlurryInitialised) {
            Log.w("Flurry", "Flurry logFlurryEvent called before flurry finished initialising. Ignoring event: " + StringName);
            return;
        }
        Map<String, String> paramDict = new HashMap<String, String>();
        paramDict.put(keyString1, ValueString1);
        paramDict.put(keyString2, ValueString2);
        paramDict.put(keyString3, ValueString3);
        paramDict.put(keyString4, ValueString4);
    }


    /**
     * Forwards to the instance method, so it needs onCreate to have run.
     */
    static void logEventWithRefString(String StringName, String keyString1, String ValueString1){
        StickCricketInstance.logOrderID(StringName, keyString1, ValueString1);
    }

    /**
     * Reads "referrerUrl" from the private "my_prefs" file, and falls back to "NoRefString" when
     * the key is unset.
     */
    static void logRefEvent(){
        SharedPreferences settings = baseContext.getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        String refURLString =  settings.getString("referrerUrl", "NoRefString");
        Map<String, String> paramDict = new HashMap<String, String>();
        paramDict.put("referrer", refURLString);
    }

    /**
     * The caller's pair is put first, so a keyString1 of "referrer" or "product" is overwritten by
     * the stored value. A missing purchase entry reads as "PurchaseFailed".
     */
    void logOrderID(String StringName, String keyString1, String ValueString1){
        SharedPreferences settings = baseContext.getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        String refURLString =  settings.getString("referrerUrl", "NoRefString");
        String productString = settings.getString("android.test.purchased", "PurchaseFailed");
        Map<String, String> paramDict = new HashMap<String, String>();
        paramDict.put(keyString1, ValueString1);
        paramDict.put("referrer", refURLString);
        paramDict.put("product", productString);

    }

    /**
     * The outcome comes back asynchronously, either through the new-purchases observer or through
     * the failed and pending callbacks registered in onCreate.
     */
    void buy(String name) {
        billingDataSource.launchBillingFlow(StickCricketInstance, name);
    }

    /**
     * Returns the manifest versionName, or "-unknown-" when the package lookup fails.
     */
    public static String buildVersion() {
        String buildVersion;

        try {
            PackageInfo packageInfo = StickCricketInstance.getPackageManager().getPackageInfo(StickCricketInstance.getPackageName(), 0);
            buildVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            buildVersion = "-unknown-";
        }

        return buildVersion;
    }

    static void openWebURL(String url) {
        StickCricketInstance.openURL(url);
    }

    /**
     * Starts the view intent on the UI thread, so native code may call this from any thread.
     */
    void openURL(final String URL) {
        runOnUiThread(new Runnable() {
            public void run() {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(URL));
                Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
                startActivity(i);
            }
        });
    }

    static void BuyButtonPressed(String name) {
        StickCricketInstance.buy(name);
    }

    /**
     * A network that is still connecting also counts as connected; no active network gives false.
     */
    static boolean isInternetConnected() {
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
    }

    static void restoreInAppPurchase(){
        StickCricketInstance.restore();
    }

    /**
     * refreshPurchasesAsync returns before the refresh completes, so nativePurchasesRestored fires
     * first. Owned non-consumables then arrive through the isPurchased observers, which call
     * nativePurchasesRestored again.
     */
    void restore() {
        billingDataSource.refreshPurchasesAsync();
        nativePurchasesRestored();
    }


    /**
     * Stays false until details for any one SKU have arrived from the store.
     */
    static boolean productsLoaded(){
        return purchasesLoaded;
    }

    public static void showLeaderboard(String data)
    {
        StickCricketInstance.showLeaderboardMethod(data);
    }

    public static void updateLeaderboard(int set,String data)
    {
        StickCricketInstance.updateLeaderboardMethod(set, data);
    }

    public static void showAchievements()
    {
        StickCricketInstance.showAchievementsMethod();
    }

    public static void reportAchivement(String achID)
    {
        StickCricketInstance.reportAchievementMethod(achID);
    }

    /**
     * Bridge for native code; onResume undoes it.
     */
    static void muteSoundStreams()
    {
        StickCricketInstance.muteMediaStreams();
    }

    static boolean isGGSSignedIn(){
        return StickCricketInstance.isSignedIn();
    }

    /**
     * Launches the installed app's own launch intent, but only after confirming that some activity
     * resolves it.
     */
    private void openApplicationCallback(String packageName) {
        final PackageManager packageManager = getPackageManager();
        final Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        // No launch intent exists when the package isn't installed
        if (intent == null) {
            return;
        }
        final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);

        if (list.size() > 0) {
            safeDkStartActivity(this, intent);
        }
    }



    /**
     * Drops the unlock when the API client is not connected; nothing queues it for later.
     */
    void reportAchievementMethod(String achID) {
        if (getApiClient().isConnected()) {
            Games.Achievements.unlock(getApiClient(), achID);
        }
    }



    /**
     * Does nothing unless signed in. The resolve check avoids calling startActivityForResult on an
     * intent that no installed activity can handle.
     */
    void showAchievementsMethod() {
        if (isSignedIn()) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Log.v(TAG, "Starting Acheivements Activity");
                    Intent intent = Games.Achievements.getAchievementsIntent(getApiClient());
                    if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                        Log.v(TAG, "Achievements: Opening Intent from getAchievementsIntent");
                        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
                        startActivityForResult(intent, 5001);
                    }
                    else
                    {
                        Log.w(TAG, "Achievements: Unable to open Intent from getAchievementsIntent");
                    }
                }
            });
        }
    }

    void showLeaderboardMethod(String data) {
        if (isSignedIn()) {
            runOnUiThread(new Runnable() {
                public void run() {
                }
            });
        }
    }

    void updateLeaderboardMethod(int set,String data) {
        isSignedIn();
    }

    /**
     * Relays the inherited sign-in callback to native code.
     */
    @Override
    public void onSignInFailed() {
        nativeSignInFailed();

        Log.v(TAG, "GOOGLE PLAY SERVICES SIGN IN FAILED");
    }

    @Override
    public void onSignInSucceeded() {
        nativeSignInSucceeded();

        Log.v(TAG, "GOOGLE PLAY SERVICES SIGN IN SUCCESSFUL");
    }

    /**
     * Called from the SKU details observer; it hands the formatted price to native code unchanged.
     */
    public void setItemPrice(String itemSku, String itemPrice)
    {
        nativeSetItemPrice(itemSku, itemPrice);
    }

    public void setItemPriceMicros(String itemSku, String itemPrice)
    {
        nativeSetItemPriceMicros(itemSku, itemPrice);
    }

    /**
     * openFileOutput with MODE_PRIVATE creates UserDefault.xml in the files directory, truncating
     * any existing content, which is the same path sanitizePath builds. Closing the stream
     * straight away leaves an empty file.
     */
    public void createFile()
    {
        sanitizePath();
        String fileName = "UserDefault.xml";

        FileOutputStream outputStream = null;
        try {
            outputStream = openFileOutput(fileName, Context.MODE_PRIVATE);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * The dialog lets the user install or update Play Services, tagged with
     * REQUEST_CODE_RECOVER_PLAY_SERVICES.
     */
    void showErrorDialog(int code) {
        GooglePlayServicesUtil.getErrorDialog(code, this, REQUEST_CODE_RECOVER_PLAY_SERVICES).show();
    }

    /**
     * Shows a one-button message dialog on the UI thread; OK only dismisses it.
     */
    private void showDialogBox(final String title, final String data){
        StickCricketInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(StickCricketInstance, android.R.style.Theme_Material_Dialog);
                builder.setTitle(title);
                builder.setMessage(data);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }


    static void loadFyberVideoAd() {}

    static void playFyberVideoAd() {}

    static boolean isFyberVideoAdLoaded() {
        return false;
    }

    /**
     * The log line is written even for a null intent, which then returns without starting
     * anything. Otherwise the intent is checked with BrandSafetyUtils before the activity starts.
     */
    public static void safeDkStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "org.coco2dx");
        activity.startActivity(intent);
    }

    /**
     * Every touch is reported to DetectTouchUtils first, then normal dispatch runs and its result
     * is returned unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        DetectTouchUtils.activityOnTouch("org.coco2dx", event);
        return super.dispatchTouchEvent(event);
    }
}
