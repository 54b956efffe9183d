package com.ixmedex.doodlejumpandroid;

import android.os.AsyncTask;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Writes the engine's achievement progress to the games service off the main thread: the inverse
 * of LoadAchievementsTask. Progress 100 unlocks an achievement; less sets an incremental one's
 * steps.
 */
public class UpdateAchievementsTask extends AsyncTask<Messages.MsgAchievementsStatusData, Void, Void> {

    UpdateAchievementsTask(GoogleApiClient googleApiClient) {
        mGoogleApiClient = googleApiClient;
    }

    @Override
    protected Void doInBackground(Messages.MsgAchievementsStatusData... data) {
        for (AchievementData achievementData : data[0].achievements) {
            if (achievementData.progress >= 100) {
                Games.Achievements.unlock(mGoogleApiClient, achievementData.achievement);
            } else if (achievementData.progress > 0) {
                Games.Achievements.setSteps(mGoogleApiClient, achievementData.achievement, achievementData.progress);
            }
        }
        return null;
    }

    private GoogleApiClient mGoogleApiClient;
}
