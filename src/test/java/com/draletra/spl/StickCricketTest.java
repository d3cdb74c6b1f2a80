/*
 * Tests what StickCricket does for the native side and the system: the launch layout, window flags
 * and immersive mode, re-hiding bars and pausing on focus changes, unmuting on resume, the static
 * helpers for URLs, apps, connectivity, files and quitting, and forwarding new intents. Native
 * calls are checked as strings of the form name(arguments).
 */
package com.draletra.spl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.firebase.messaging.MessageForwardingService;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class StickCricketTest extends GameTest {

    @Test
    public void launchShowsTheGlViewFullscreenAndTellsNative() {
        // The GL surface sits first in the static frame layout, and that layout is the first child
        // of the content view.
        assertTrue(Cocos2dxActivity.mFrameLayout.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertEquals(Cocos2dxActivity.mFrameLayout, ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
        int flags = game.getWindow().getAttributes().flags;
        // Both window flags are bits of one mask, so each is tested on its own.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertImmersive();
        assertEquals(AudioManager.STREAM_MUSIC, game.getVolumeControlStream());
        assertTrue(calls().contains("nativeSetAppStoreInfo(PlayStore)"));
        assertTrue(calls().contains("nativefileSavingPath(" + game.getFilesDir().getAbsolutePath() + ")"));
    }

    /**
     * Masks the visibility with the three immersive flags and requires all three, ignoring other
     * bits. For example, with only IMMERSIVE_STICKY and FULLSCREEN set, the masked value lacks
     * HIDE_NAVIGATION and the equality fails.
     */
    private void assertImmersive() {
        int visibility = game.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
                visibility & (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
    }

    @Test
    public void focusAndSystemUiChangesHideTheBarsAgainAndFocusLossPauses() {
        View decor = game.getWindow().getDecorView();
        // Clears the flags, then dispatches the change so the game's visibility listener receives
        // it and must hide the bars again.
        decor.setSystemUiVisibility(0);
        decor.dispatchSystemUiVisibilityChanged(0);
        assertImmersive();
        // Cleared again without a dispatch, so only regaining focus can restore immersive mode
        // here.
        decor.setSystemUiVisibility(0);
        game.onWindowFocusChanged(true);
        assertImmersive();
        game.onWindowFocusChanged(false);
        assertTrue(calls().contains("nativePauseGame()"));
    }

    @Test
    public void resumeUnmutesTheMusicStream() {
        // Muting comes from the native-facing static call. Pause then resume runs onPause and
        // onResume, after which the music stream must be audible again.
        AudioManager audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
        StickCricket.muteSoundStreams();
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        controller.pause().resume();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void utilitiesAnswerTheNativeSide() {
        assertEquals("1.0", StickCricket.buildVersion());

        StickCricket.openWebURL("https://www.studio.example/news");
        Intent web = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("https://www.studio.example/news"), web.getData());

        // canOpenUrl is false until the named package is installed, then true for the same URL.
        assertFalse(StickCricket.canOpenUrl("other://open", "com.studio.other"));
        installPackage("com.studio.other");
        assertTrue(StickCricket.canOpenUrl("other://open", "com.studio.other"));

        assertTrue(StickCricket.isInternetConnected());
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(StickCricket.isInternetConnected());

        // Cleared first so that index 0 is the call getFileSavingPath makes.
        calls().clear();
        StickCricket.getFileSavingPath();
        assertEquals("nativefileSavingPath(" + game.getFilesDir().getAbsolutePath() + ")", calls().get(0));

        File userDefault = new File(game.getFilesDir(), "UserDefault.xml");
        // createFile must leave an empty UserDefault.xml in the files directory.
        game.createFile();
        assertTrue(userDefault.exists());
        assertEquals(0, userDefault.length());
    }

    @Test
    public void openAppStartsAnInstalledAppOnly() {
        StickCricket.openApp("com.studio.missing");
        assertNull(shadowOf(game).getNextStartedActivity());

        // An installed app is opened through its launcher activity, so one is registered with the
        // MAIN action and LAUNCHER category.
        ComponentName main = new ComponentName("com.studio.other", "com.studio.other.Main");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(main, launcher);
        StickCricket.openApp("com.studio.other");
        assertEquals(main, shadowOf(game).getNextStartedActivity().getComponent());
    }

    @Test
    public void quitDialogNoCancelsAndYesFinishes() {
        StickCricket.quitAlertDialog("Quit", "Leave the game?", "Yes", "No");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button only closes the dialog. Idling runs anything the click posted before
        // the checks.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());

        StickCricket.quitAlertDialog("Quit", "Leave the game?", "Yes", "No");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void forceQuitFinishes() {
        StickCricket.forceQuitGame();
        assertTrue(game.isFinishing());
    }

    @Test
    public void newIntentIsForwardedToTheMessagingService() {
        Intent message = new Intent().setData(Uri.parse("game://message/7")).putExtra("body", "hello");
        // The forwarded service intent must be aimed explicitly at MessageForwardingService, take
        // the RECEIVE action, and keep the data URI and extras.
        controller.newIntent(message);
        Intent forwarded = shadowOf(game).getNextStartedService();
        assertEquals(new ComponentName(game, MessageForwardingService.class), forwarded.getComponent());
        assertEquals("com.google.android.c2dm.intent.RECEIVE", forwarded.getAction());
        assertEquals("hello", forwarded.getStringExtra("body"));
        assertEquals(message.getData(), forwarded.getData());
    }
}
