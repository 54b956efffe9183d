/*
 * Checks two things: handlers added or removed while a message is being handed on take effect from
 * the next message, and initialize drops every registration.
 */
package com.ixmedex.doodlejumpandroid;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {
    @Test
    public void handlersChangeWhileAMessageIsHandedOnAndInitializeStartsAfresh() {
        final List<String> calls = new ArrayList<String>();
        final MessageHandler second = (msgId, msgData, sender) -> {
            calls.add("second " + msgId + " from " + sender);
            return 0;
        };
        NotificationCenter.registerMessageHandler(new MessageHandler() {
            @Override
            public int handleMessage(int msgId, Object msgData, int sender) {
                calls.add("first " + msgId);
                // Unregisters itself and registers second while Msg_Pause is still being handed
                // on.
                NotificationCenter.unregisterMessageHandler(this);
                NotificationCenter.registerMessageHandler(second);
                return 0;
            }
        });
        NotificationCenter.sendMessage(Messages.Msg_Pause, null, 7, 0);
        NotificationCenter.sendMessage(Messages.Msg_Resume, null, 7, 0);
        // 28 and 29 are the ids of Msg_Pause and Msg_Resume. Second missed the pause it was added
        // during, first missed the resume, and the sender 7 reached the handler.
        assertEquals(List.of("first 28", "second 29 from 7"), calls);

        NotificationCenter.initialize(null);
        NotificationCenter.sendMessage(Messages.Msg_Resume, null, 7, 0);
        // With no handler left after initialize, the resume reaches nobody.
        assertEquals(2, calls.size());
    }
}
