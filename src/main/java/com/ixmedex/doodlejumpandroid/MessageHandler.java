package com.ixmedex.doodlejumpandroid;

/**
 * Receives the messages that NotificationCenter hands on.
 */
public interface MessageHandler {
    int handleMessage(int msgId, Object msgData, int sender);
}
