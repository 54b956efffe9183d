package com.ixmedex.doodlejumpandroid;

import android.content.res.AssetManager;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one place where the engine and the Java handlers meet. A message is handed at once, on the
 * caller's thread, to each registered handler in the order of registration. A handler may send,
 * register or unregister while a message is being handed on.
 */
public class NotificationCenter {
    static final String TAG = "NotificationCenter";

    private static final List<MessageHandler> handlers = new CopyOnWriteArrayList<MessageHandler>();
    private static AssetManager assetManager;

    /**
     * Starts afresh: no handler of an earlier start stays. The AssetManager is kept for the
     * handlers that open the game's files.
     */
    public static void initialize(AssetManager assets) {
        handlers.clear();
        assetManager = assets;
    }

    public static AssetManager getAssetManager() {
        return assetManager;
    }

    public static void registerMessageHandler(MessageHandler handler) {
        Log.d(TAG, "Registered " + handler.getClass().getSimpleName());
        handlers.add(handler);
    }

    public static void unregisterMessageHandler(MessageHandler handler) {
        Log.d(TAG, "Unregistered " + handler.getClass().getSimpleName());
        handlers.remove(handler);
    }

    public static void sendMessage(int msgId, Object msgData, int sender, int reserved) {
        Log.d(TAG, "Message " + msgId + " handed on");
        for (MessageHandler handler : handlers) {
            handler.handleMessage(msgId, msgData, sender);
        }
    }
}
