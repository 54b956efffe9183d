/*
 * Asks for high scores with a Msg_Get_Highscores message and waits for the Msg_Highscores answer.
 * The test expects the daily board's three names with their scores in descending order, and status
 * 0 for an unknown board.
 */
package com.ixmedex.doodlejumpandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Needs the leaderboard stand-in running (README).
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {
    private final Engine engine = new Engine();

    private Messages.MsgHighscoresData highscores(int leaderboardId, int requestId) throws Exception {
        Messages.MsgGetHighscoresData request = new Messages.MsgGetHighscoresData();
        request.leaderboard_id = leaderboardId;
        request.request_id = requestId;
        engine.send(Messages.Msg_Get_Highscores, request);
        return engine.await(Messages.Msg_Highscores);
    }

    @Test
    public void boardInOrderOrStatus0ForAnUnknownBoard() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Messages.MsgHighscoresData daily = highscores(GetHighscoresTask.LeaderboardId_Daily, 7);
        assertEquals(1, daily.status);
        // The answer echoes the request id it was asked with.
        assertEquals(7, daily.requestId);
        assertArrayEquals(new String[] { "Ava", "Ben", "Cleo" }, daily.names);
        assertArrayEquals(new int[] { 48210, 35120, 20400 }, daily.scores);

        // 9 matches no known board id, so only the status of its answer is checked.
        assertEquals(0, highscores(9, 8).status);
    }
}
