/*
 * The helper is built in onCreate, so the forwarded lifecycle calls and the accessors below rely
 * on onCreate having run; each forward comes after the superclass call.
 */
package com.draletra.spl;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * A Cocos2d-x activity that signs in to Play Games through a GameHelper, which it drives from its
 * lifecycle. Subclasses hear the outcome in onSignInFailed and onSignInSucceeded.
 */
public abstract class BaseGameActivity extends Cocos2dxActivity implements GameHelper.GameHelperListener {
    private GameHelper gameHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setup must follow construction, since it builds the API client that onStart connects.
        gameHelper = new GameHelper(this);
        gameHelper.setup(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start may try an automatic sign-in, depending on the helper's stored attempt count.
        gameHelper.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        gameHelper.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper ignores other request codes, so subclasses can still use their own.
        gameHelper.onActivityResult(requestCode, resultCode, data);
    }

    public GameHelper getGameHelper() {
        return gameHelper;
    }

    protected GoogleApiClient getApiClient() {
        return gameHelper.getApiClient();
    }

    protected boolean isSignedIn() {
        return gameHelper.isSignedIn();
    }

    protected void beginUserInitiatedSignIn() {
        gameHelper.beginUserInitiatedSignIn();
    }

    protected void signOut() {
        gameHelper.signOut();
    }

    public abstract void onSignInFailed();

    public abstract void onSignInSucceeded();
}
