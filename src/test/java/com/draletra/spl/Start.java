/*
 * Runs the game under Robolectric with no assertions, as a manual entry point that shows which
 * native calls a ten-second session produces.
 */
package com.draletra.spl;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import libgame.NativeCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (not a test): launches the game as the manifest declares it and lets it run for ten
 * seconds. Each call the native side receives is printed as it arrives, then all of them.
 * Run it with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void play() {
        Robolectric.buildActivity(StickCricket.class).setup();
        // Advances the paused main looper's clock, running every task due within ten seconds,
        // delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        System.out.println("The native side received: " + NativeCalls.CALLS);
    }
}
