/*
 * Stand-in for Google Play Games (see GoogleApiClient): the service's achievements, whose ids and
 * kinds come from achievements.tsv beside this file, with each one's state and current steps. Only
 * a connected client reads or changes them.
 */
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Achievements {
    public static final class LoadAchievementsResult {
        private final Status mStatus;
        private final AchievementBuffer mAchievements;

        LoadAchievementsResult(Status status, AchievementBuffer achievements) {
            mStatus = status;
            mAchievements = achievements;
        }

        public Status getStatus() {
            return mStatus;
        }

        public AchievementBuffer getAchievements() {
            return mAchievements;
        }

        /**
         * Does nothing, having nothing to free; in Play Games this frees the result's buffer.
         */
        public void release() {
        }
    }

    private static final int STATUS_CLIENT_RECONNECT_REQUIRED = 2;

    private final List<Achievement> mAchievements = new ArrayList<Achievement>();

    /**
     * The ids and kinds come from a resource beside this class, not from the service's setup for
     * the game.
     */
    public Achievements() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                Achievements.class.getResourceAsStream("achievements.tsv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split("\t");
                boolean incremental = fields[1].equals("incremental");
                mAchievements.add(new Achievement(fields[0],
                        incremental ? Achievement.TYPE_INCREMENTAL : Achievement.TYPE_STANDARD,
                        incremental ? Integer.parseInt(fields[2]) : 0));
            }
        } catch (IOException e) {
            throw new IllegalStateException("The service's achievements can't be read", e);
        }
    }

    /**
     * forceReload is ignored: the answer is always a copy of the current state, whereas Play Games
     * may answer from its cache when it is false.
     */
    public synchronized PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        if (!client.isConnected()) {
            return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(
                    new Status(STATUS_CLIENT_RECONNECT_REQUIRED), new AchievementBuffer(new ArrayList<Achievement>())));
        }
        List<Achievement> copies = new ArrayList<Achievement>();
        for (Achievement achievement : mAchievements) {
            copies.add(achievement.copy());
        }
        return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(new Status(0),
                new AchievementBuffer(copies)));
    }

    public synchronized void unlock(GoogleApiClient client, String id) {
        Achievement achievement = find(client, id);
        if (achievement != null) {
            achievement.mState = Achievement.STATE_UNLOCKED;
        }
    }

    /**
     * Sets an incremental achievement to at least the given steps; all its steps unlock it.
     */
    public synchronized void setSteps(GoogleApiClient client, String id, int numSteps) {
        Achievement achievement = find(client, id);
        if (achievement != null && achievement.getType() == Achievement.TYPE_INCREMENTAL) {
            achievement.mCurrentSteps = Math.max(achievement.mCurrentSteps,
                    Math.min(numSteps, achievement.getTotalSteps()));
            if (achievement.mCurrentSteps == achievement.getTotalSteps()) {
                achievement.mState = Achievement.STATE_UNLOCKED;
            }
        }
    }

    private Achievement find(GoogleApiClient client, String id) {
        if (client.isConnected()) {
            for (Achievement achievement : mAchievements) {
                if (achievement.getAchievementId().equals(id)) {
                    return achievement;
                }
            }
        }
        return null;
    }
}
