/*
 * Checks StickCricket's Play Games calls in the two device states GameTest can set up. With no
 * Play services package, sign-in fails and an error dialog is shown. With the package installed,
 * sign-in, achievements and sign-out succeed and are reported to the native side.
 */
package com.draletra.spl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.android.gms.games.Games;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PlayGamesTest extends GameTest {

    @Test
    public void withoutPlayServicesSignInFailsOnceAndShowsTheErrorDialog() {
        assertEquals(1, Collections.frequency(calls(), "nativeSignInFailed()"));
        // A second launch in the same test must not report the failure again, so the count stays
        // at one.
        Robolectric.buildActivity(StickCricket.class).setup();
        idle();
        assertEquals(1, Collections.frequency(calls(), "nativeSignInFailed()"));

        assertFalse(StickCricket.isGPServicesAvailable());
        StickCricket.authenticateGPUser();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withPlayServicesTheUserSignsInUnlocksAndSignsOut() {
        // Play services are installed after launch, so availability is checked at call time rather
        // than fixed at start.
        installPlayServices();
        assertTrue(StickCricket.isGPServicesAvailable());
        StickCricket.authenticateGPUser();
        idle();
        assertTrue(calls().contains("nativeSignInSucceeded()"));
        assertTrue(StickCricket.isGGSSignedIn());

        StickCricket.reportAchivement("first_century");
        assertTrue(Games.Achievements.isUnlocked("first_century"));

        StickCricket.showAchievements();
        // No activity can take the achievements intent yet, so nothing is started.
        assertNull(shadowOf(game).getNextStartedActivity());
        ComponentName screen = new ComponentName("com.google.android.gms", "Achievements");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(screen);
        IntentFilter filter = new IntentFilter("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        // Implicit activity intents resolve only against filters that carry the default category,
        // so without it the intent would still find no screen.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(screen, filter);
        StickCricket.showAchievements();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(game).getNextStartedActivity().getAction());

        StickCricket.signOutGGS();
        assertTrue(calls().contains("nativeSignOutSucceeded()"));
        assertFalse(StickCricket.isGGSSignedIn());
        // After sign-out, a reported achievement must be dropped, not unlocked.
        StickCricket.reportAchivement("signed_out_win");
        assertFalse(Games.Achievements.isUnlocked("signed_out_win"));
    }
}
