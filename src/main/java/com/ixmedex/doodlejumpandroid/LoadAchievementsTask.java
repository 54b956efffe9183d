/*
 * Loads the player's Google Play Games achievements on a background thread and sends them to the
 * rest of the app through NotificationCenter as a Msg_Achievements_Write message. doInBackground
 * blocks on the load and copies each achievement into an AchievementData. onPostExecute then posts
 * the result on the UI thread, and posts null when the load failed.
 */
package com.ixmedex.doodlejumpandroid;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;

import java.util.concurrent.TimeUnit;

public class LoadAchievementsTask extends AsyncTask<Void, Void, Messages.MsgAchievementsStatusData> {

    LoadAchievementsTask(GoogleApiClient googleApiClient) {
        mGoogleApiClient = googleApiClient;
    }

    @Override
    protected Messages.MsgAchievementsStatusData doInBackground(Void... data) {
        return loadAchievements();
    }

    @Override
    protected void onPostExecute(Messages.MsgAchievementsStatusData result) {
        NotificationCenter.sendMessage(Messages.Msg_Achievements_Write, result, 0, 0);
    }

    private Messages.MsgAchievementsStatusData loadAchievements() {
        // The true argument makes Play Games reload from the server instead of using cached data;
        // this call only creates a pending result and fetches nothing yet.
        PendingResult<Achievements.LoadAchievementsResult> p = Games.Achievements.load(mGoogleApiClient, true);

        // Blocks the worker thread for up to 30 seconds; await must not be called on the UI
        // thread, which is why the load runs inside doInBackground.
        Achievements.LoadAchievementsResult r = p.await(30, TimeUnit.SECONDS);

        int status = r.getStatus().getStatusCode();

        Messages.MsgAchievementsStatusData msgData = null;

        // Any code other than 0 (success), a timeout included, releases the result and returns
        // null, and onPostExecute still posts that null.
        if (status != 0) {
            r.release();
            return msgData;
        }

        AchievementBuffer buf = r.getAchievements();

        int bufSize = buf.getCount();
        Log.d(TAG, "[Task] load achievements: numAchievements = " + String.valueOf(bufSize));

        msgData = new Messages.MsgAchievementsStatusData();
        msgData.achievements = new AchievementData[bufSize];

        for (int i = 0; i < bufSize; ++i) {
            Achievement ach = buf.get(i);
            AchievementData achievementData = new AchievementData();
            achievementData.achievement = ach.getAchievementId();

            boolean unlocked = false;
            if (ach.getState() == Achievement.STATE_UNLOCKED) {
                unlocked = true;
            }

            if (unlocked) {
                // An unlocked achievement reports 100 whatever its type, a locked incremental one
                // reports its raw current steps, and a locked standard one keeps AchievementData's
                // default progress.
                achievementData.progress = 100;
            } else {
                boolean isIncrementalType = false;

                if (ach.getType() == Achievement.TYPE_INCREMENTAL) {
                    isIncrementalType = true;
                }

                if (isIncrementalType) {
                    achievementData.progress = ach.getCurrentSteps();
                }
            }

            msgData.achievements[i] = achievementData;
        }

        // The buffer is closed only after every entry has been copied, because Achievement objects
        // read from it and become invalid once it is closed.
        buf.close();
        r.release();

        return msgData;
    }

    private GoogleApiClient mGoogleApiClient;

    static final String TAG = "DoodleJumpDC";
}
