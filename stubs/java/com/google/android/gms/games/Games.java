// Stand-in for Google Play Games (sign-in service: not rebuilt): achievements unlock in memory.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashSet;
import java.util.Set;

public final class Games {
    public static final Api API = new Api();

    public static final class Achievements {
        private static final Set<String> UNLOCKED = new HashSet<>();

        public static void unlock(GoogleApiClient client, String id) {
            if (!client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected");
            }
            UNLOCKED.add(id);
        }

        /**
         * Play Games has no such query; this reads the in-memory set that unlock() fills.
         */
        public static boolean isUnlocked(String id) {
            return UNLOCKED.contains(id);
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS")
                    .setPackage(GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE);
        }
    }
}
