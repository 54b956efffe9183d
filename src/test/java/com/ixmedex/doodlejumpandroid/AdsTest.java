/*
 * Drives MoPubManager through the message center with a test Engine that records the messages sent
 * to it. The test checks the ad status bitmask, showing both kinds, and failure when no
 * interstitial is ready.
 */
package com.ixmedex.doodlejumpandroid;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Engine engine;

    public AdsTest() {
        // Setting up MainActivity registers the real handlers, MoPubManager among them, that the
        // test's messages reach.
        Robolectric.buildActivity(MainActivity.class).setup();
        engine = new Engine();
    }

    private int show(int adType) {
        Messages.MsgShowAdData data = new Messages.MsgShowAdData();
        data.adType = adType;
        engine.send(Messages.Msg_Show_Ad, data);
        return data.status;
    }

    /**
     * The ads' answers (34 to 37) that came since the last call, each as its id and adType.
     */
    private List<String> adMessages() {
        engine.last(-1);
        List<String> messages = new ArrayList<String>();
        for (int i = 0; i < engine.ids.size(); i++) {
            // Keeps only the ids from Msg_Ad_WillAppear to Msg_Ad_Rewarded, formatted as
            // id/adType; for example, a shown interstitial yields "34/0" and then "35/0".
            if (engine.ids.get(i) >= Messages.Msg_Ad_WillAppear && engine.ids.get(i) <= Messages.Msg_Ad_Rewarded) {
                messages.add(engine.ids.get(i) + "/" + ((Messages.MsgShowAdData) engine.answers.get(i)).adType);
            }
        }
        engine.ids.clear();
        engine.answers.clear();
        return messages;
    }

    @Test
    public void bothKindsShowAndAnAdThatIsNotLoadedFails() {
        Messages.MsgAdStatusData status = new Messages.MsgAdStatusData();
        engine.send(Messages.Msg_Request_Ad_Status, status);
        assertEquals(0b11, status.adTypesAvailable);

        assertEquals(0, show(0));
        assertEquals(List.of("34/0", "35/0"), adMessages());
        assertEquals(0, show(1));
        assertEquals(List.of("34/1", "37/1", "35/1"), adMessages());

        // The interstitial is shown; the next one loads only once it closes.
        assertEquals(0, show(0));
        assertEquals(1, show(0));
        // Msg_Ad_Failed (36) is sent synchronously inside handleMessage, so it comes before the
        // appear and disappear messages of the interstitial shown just before it.
        assertEquals(List.of("36/0", "34/0", "35/0"), adMessages());
    }
}
