/*
 * Wraps one GoogleApiClient for the Games API and reports sign-in to a single listener. setup must
 * run before onStart, since it builds the client that onStart connects. A failed connection that
 * has a resolution starts it under RC_RESOLVE, and onActivityResult then either reconnects or
 * reports failure; the resolving flag keeps onStop from disconnecting in between.
 */
package com.draletra.spl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * The Play Games sign-in flow around one GoogleApiClient with the Games API. Automatic sign-in at
 * start is tried while the attempts allowed by setMaxAutoSignInAttempts are not spent; the count
 * is kept across launches. A user-initiated sign-in is always tried.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private static final String TAG = "GameHelper";
    static final int RC_RESOLVE = 9001;
    private static final String PREFS = "GameHelper";
    private static final String KEY_AUTO_SIGN_IN_ATTEMPTS = "auto_sign_in_attempts";

    private final Activity activity;
    private GoogleApiClient apiClient;
    private GameHelperListener listener;
    /**
     * The default never stops automatic sign-in; a lower limit must be set before onStart to
     * apply.
     */
    private int maxAutoSignInAttempts = Integer.MAX_VALUE;
    private boolean resolving = false;

    public GameHelper(Activity activity) {
        this.activity = activity;
    }

    public void setup(GameHelperListener listener) {
        this.listener = listener;
        apiClient = new GoogleApiClient.Builder(activity, this, this)
                .addApi(Games.API)
                .build();
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    public boolean isSignedIn() {
        return apiClient != null && apiClient.isConnected();
    }

    public void setMaxAutoSignInAttempts(int max) {
        maxAutoSignInAttempts = max;
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void onStart() {
        // Example: with a limit of 3, the first three starts connect and store 1, 2 and 3; from
        // the fourth on, onStart returns at once. Nothing in this class lowers the count.
        int attempts = prefs().getInt(KEY_AUTO_SIGN_IN_ATTEMPTS, 0);
        if (attempts >= maxAutoSignInAttempts) {
            Log.v(TAG, "onStart: automatic sign-in attempts spent (" + attempts + ")");
            return;
        }
        // Counted before connecting, so a start counts whether the connection then succeeds or
        // fails.
        prefs().edit().putInt(KEY_AUTO_SIGN_IN_ATTEMPTS, attempts + 1).apply();
        Log.v(TAG, "onStart: automatic sign-in, attempt " + (attempts + 1));
        apiClient.connect();
    }

    public void onStop() {
        // During a resolution its screen covers the activity and onStop runs; the client is left
        // alone until onActivityResult.
        if (!resolving) {
            apiClient.disconnect();
        }
    }

    public void beginUserInitiatedSignIn() {
        // Already connected, so success is reported at once without a new connection.
        if (isSignedIn()) {
            listener.onSignInSucceeded();
            return;
        }
        Log.v(TAG, "beginUserInitiatedSignIn");
        apiClient.connect();
    }

    public void signOut() {
        if (!isSignedIn()) {
            Log.v(TAG, "signOut: not signed in");
            return;
        }
        apiClient.disconnect();
        StickCricket.nativeSignOutSucceeded();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes belong to other flows.
        if (requestCode != RC_RESOLVE) {
            return;
        }
        resolving = false;
        if (resultCode == Activity.RESULT_OK) {
            apiClient.connect();
        } else {
            listener.onSignInFailed();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.v(TAG, "onConnected");
        listener.onSignInSucceeded();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.v(TAG, "onConnectionSuspended: " + cause);
        // A suspended connection is reconnected right away, and onConnected reports success again
        // once it returns.
        apiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.v(TAG, "onConnectionFailed: " + result.getErrorCode());
        // Only one resolution runs at a time; a failure during one, or one without a resolution,
        // goes straight to onSignInFailed.
        if (result.hasResolution() && !resolving) {
            try {
                resolving = true;
                result.startResolutionForResult(activity, RC_RESOLVE);
                return;
            } catch (IntentSender.SendIntentException e) {
                resolving = false;
                Log.w(TAG, "onConnectionFailed: the resolution could not start", e);
            }
        }
        listener.onSignInFailed();
    }
}
