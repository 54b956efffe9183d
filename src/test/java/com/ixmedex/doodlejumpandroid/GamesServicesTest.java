/*
 * Drives sign-in, sign-out and achievements through NotificationCenter messages against a
 * MainActivity that Robolectric builds and sets up. signIn sends the login request, checks that
 * the sign-in screen was started for result with code 9001, feeds it the chosen result and returns
 * the last status that follows. The tests expect a cancelled screen to leave the player
 * unconnected, marked as declining and shown an alert. They also expect achievements asked for
 * before sign-in to arrive once connected, carrying the progress of a later update.
 */
package com.ixmedex.doodlejumpandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GamesServicesTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and an Engine
     * registered anew.
     */
    private final ShadowActivity activity = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get());
    private final Engine engine = new Engine();

    /**
     * Asks to sign in, answers the sign-in screen with the given result, and gives the status that
     * follows.
     */
    private Messages.MsgServicesStatusData signIn(int resultCode) {
        engine.send(Messages.Msg_Services_Login, null);
        // Takes out any status already sent, so the return below sees only what the screen's
        // result brings.
        engine.last(Messages.Msg_Services_Status);
        ShadowActivity.IntentForResult screen = activity.getNextStartedActivityForResult();
        assertEquals(9001, screen.requestCode);
        // receiveResult finds the request code that this intent was started with and hands the
        // result to the activity under it.
        activity.receiveResult(screen.intent, resultCode, null);
        return engine.last(Messages.Msg_Services_Status);
    }

    private static AchievementData achievement(String id, int progress) {
        AchievementData data = new AchievementData();
        data.achievement = id;
        data.progress = progress;
        return data;
    }

    private static Map<String, Integer> progress(Messages.MsgAchievementsStatusData data) {
        Map<String, Integer> progress = new HashMap<String, Integer>();
        // A repeated id keeps the progress of its last entry.
        for (AchievementData achievement : data.achievements) {
            progress.put(achievement.achievement, achievement.progress);
        }
        return progress;
    }

    @Test
    public void signInSignOutAndDecline() {
        engine.send(Messages.Msg_Services_GetStatus, null);
        // Before any sign-in, the status reports no connection.
        assertFalse(engine.<Messages.MsgServicesStatusData>last(Messages.Msg_Services_Status).connected);
        assertTrue(signIn(Activity.RESULT_OK).connected);
        engine.send(Messages.Msg_Services_Logout, null);
        assertFalse(engine.<Messages.MsgServicesStatusData>last(Messages.Msg_Services_Status).connected);

        Messages.MsgServicesStatusData declined = signIn(Activity.RESULT_CANCELED);
        assertFalse(declined.connected);
        assertTrue(declined.user_declined);
        Messages.MsgShowAlertDialogData alert = engine.last(Messages.Msg_Show_Alert_Dialog);
        assertEquals("There was an issue with sign in. Please try again later.", alert.message);
    }

    @Test
    public void achievementsLoadOnceConnectedAndUpdate() throws Exception {
        engine.send(Messages.Msg_Achievements_Read, null);
        signIn(Activity.RESULT_OK);
        // Uses await rather than last, since the write may need more than one pass of the main
        // looper.
        Messages.MsgAchievementsStatusData loaded = engine.await(Messages.Msg_Achievements_Write);
        assertEquals(Map.of("first_jump", 0, "high_flyer", 0, "monster_hunter", 0, "marathon", 0), progress(loaded));

        Messages.MsgAchievementsStatusData update = new Messages.MsgAchievementsStatusData();
        update.achievements = new AchievementData[] { achievement("first_jump", 100), achievement("monster_hunter", 3) };
        engine.send(Messages.Msg_Achievements_Update, update);
        engine.send(Messages.Msg_Achievements_Read, null);
        loaded = engine.await(Messages.Msg_Achievements_Write);
        assertEquals(Map.of("first_jump", 100, "high_flyer", 0, "monster_hunter", 3, "marathon", 0), progress(loaded));
        engine.send(Messages.Msg_Services_Logout, null);
    }
}
