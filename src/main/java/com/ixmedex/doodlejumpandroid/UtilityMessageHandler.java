/*
 * Answers Msg_Get_Highscores by starting a GetHighscoresTask for the requested leaderboard, tagged
 * with the request id so its answer can be matched; every other message is ignored.
 */
package com.ixmedex.doodlejumpandroid;

import android.content.Context;

/**
 * Handles the engine's requests that belong to no manager: the leaderboards.
 */
public class UtilityMessageHandler implements MessageHandler {
    public UtilityMessageHandler(Context context) {
    }

    @Override
    public int handleMessage(int msgId, Object msgData, int sender) {
        if (msgId == Messages.Msg_Get_Highscores) {
            Messages.MsgGetHighscoresData data = (Messages.MsgGetHighscoresData) msgData;
            GetHighscoresTask task = new GetHighscoresTask();
            task.requestId = data.request_id;
            task.execute(data.leaderboard_id);
        }
        return 0;
    }
}
