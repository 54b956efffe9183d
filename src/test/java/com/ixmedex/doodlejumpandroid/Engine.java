package com.ixmedex.doodlejumpandroid;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the engine's part in the tests: sends requests through NotificationCenter and keeps the
 * answers that reach it.
 */
class Engine implements MessageHandler {
    final List<Integer> ids = new ArrayList<Integer>();
    final List<Object> answers = new ArrayList<Object>();

    Engine() {
        NotificationCenter.registerMessageHandler(this);
    }

    @Override
    public synchronized int handleMessage(int msgId, Object msgData, int sender) {
        ids.add(msgId);
        answers.add(msgData);
        return 0;
    }

    /**
     * The handlers that NotificationCenter hands each message to, in their order.
     */
    static List<?> handlers() {
        return ReflectionHelpers.getStaticField(NotificationCenter.class, "handlers");
    }

    void send(int msgId, Object msgData) {
        NotificationCenter.sendMessage(msgId, msgData, 0, 0);
    }

    /**
     * Runs the main looper until an answer with this id arrives, for at most ten seconds, and
     * takes it out of the answers; null when none came.
     */
    @SuppressWarnings("unchecked")
    <T> T await(int msgId) throws InterruptedException {
        for (int tries = 0; tries < 1000; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (this) {
                int index = ids.indexOf(msgId);
                if (index >= 0) {
                    ids.remove(index);
                    return (T) answers.remove(index);
                }
            }
            Thread.sleep(10);
        }
        return null;
    }

    /**
     * Runs the main looper until it is idle and takes out every answer with this id; the last of
     * them, or null when none came.
     */
    @SuppressWarnings("unchecked")
    synchronized <T> T last(int msgId) {
        shadowOf(Looper.getMainLooper()).idle();
        Object last = null;
        for (int index = ids.indexOf(msgId); index >= 0; index = ids.indexOf(msgId)) {
            ids.remove(index);
            last = answers.remove(index);
        }
        return (T) last;
    }
}
