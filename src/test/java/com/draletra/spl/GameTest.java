/*
 * Base for the Robolectric tests of StickCricket: each test first clears static state a launch
 * depends on (the purchasesLoaded flag, five singletons' instance fields, the recorded native
 * calls), then builds the activity through setup, then runs what the launch posted to the main
 * looper. Subclasses drive the game through its static methods. They read native calls with
 * calls(), advance the looper with idle or idleFor, and register packages with installPackage.
 */
package com.draletra.spl;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.draletra.ads.AdHelper;
import com.draletra.ads.BannerAdHelper;
import com.draletra.ads.CrossPromoHelper;
import com.draletra.ads.RewardedVideoHelper;
import com.draletra.billing.BillingDataSource;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.time.Duration;
import java.util.List;

import libgame.NativeCalls;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Launches the game as the manifest does, as a new process would: no instance left by another test. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected ActivityController<StickCricket> controller;
    protected StickCricket game;

    @Before
    public void launch() {
        StickCricket.purchasesLoaded = false;
        for (Class<?> singleton : new Class<?>[] {AdHelper.class, BannerAdHelper.class, CrossPromoHelper.class,
                RewardedVideoHelper.class, BillingDataSource.class}) {
            // Each listed class must declare a static field named instance, or this reflective
            // write fails the setup.
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        NativeCalls.CALLS.clear();
        controller = Robolectric.buildActivity(StickCricket.class).setup();
        game = controller.get();
        idle();
    }

    /**
     * Returns the live list, not a copy: a test that clears it also clears what later reads see.
     */
    protected static List<String> calls() {
        return NativeCalls.CALLS;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected void installPackage(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(game.getPackageManager()).installPackage(info);
    }

    protected void installPlayServices() {
        installPackage(GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE);
    }
}
