/*
 * Stand-in for Google Play Games (see GoogleApiClient).
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;

public final class Games {
    public static final Api API = new Api();
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    public static final Achievements Achievements = new Achievements();

    /**
     * Ignores the client, unlike Play Games, and just clears the shared sign-in flag.
     */
    public static PendingResult<Status> signOut(GoogleApiClient client) {
        GoogleApiClient.sSignedIn = false;
        return new PendingResult<Status>(new Status(0));
    }
}
