/*
 * Plays looping music tracks for the engine, with one prepared MediaPlayer per identifier, kept in
 * mTracks. Messages for identifiers it never loaded find no player and are ignored; this covers
 * every non-looping sound, so it shares the message stream with LSAudioManager. mPaused records
 * which tracks this class paused, so resume-all restarts only those, and stop can rewind a paused
 * track. Unload releases the player, and the identifier becomes unknown again.
 */
package com.ixmedex.doodlejumpandroid;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Plays the game's looping tracks (isLooping true), a MediaPlayer each. It answers only for the
 * tracks that it loaded.
 */
public class AudioTrackManager implements MessageHandler {
    static final String TAG = "AudioTrackManager";

    private final Map<Long, MediaPlayer> mTracks = new HashMap<Long, MediaPlayer>();
    /**
     * Identifiers paused through pause(); playing, stopping or unloading a track removes its mark,
     * so a later resume won't restart it.
     */
    private final Set<Long> mPaused = new HashSet<Long>();

    public AudioTrackManager(Context context) {
    }

    @Override
    public int handleMessage(int msgId, Object msgData, int sender) {
        switch (msgId) {
        case Messages.Msg_Load_Sound:
            load((Messages.MsgLoadSoundData) msgData);
            break;
        case Messages.Msg_Unload_Sound: {
            long identifier = ((Messages.MsgSoundIdData) msgData).identifier;
            // Removing the player first means a second unload of the same identifier finds nothing
            // and releases nothing.
            MediaPlayer player = mTracks.remove(identifier);
            if (player != null) {
                mPaused.remove(identifier);
                player.release();
            }
            break;
        }
        case Messages.Msg_Play_Sound: {
            Messages.MsgPlaySoundData data = (Messages.MsgPlaySoundData) msgData;
            MediaPlayer player = mTracks.get(data.identifier);
            if (player != null) {
                mPaused.remove(data.identifier);
                player.setVolume(data.volume, data.volume);
                player.start();
            }
            break;
        }
        case Messages.Msg_Stop_Sound:
            stop(((Messages.MsgSoundIdData) msgData).identifier);
            break;
        case Messages.Msg_Pause_Sound:
            pause(((Messages.MsgSoundIdData) msgData).identifier);
            break;
        case Messages.Msg_Resume_Sound:
            resume(((Messages.MsgSoundIdData) msgData).identifier);
            break;
        case Messages.Msg_Pause_All_Sound:
            for (long identifier : mTracks.keySet()) {
                pause(identifier);
            }
            break;
        case Messages.Msg_Resume_All_Sound:
            // Iterates over a copy because resume removes each identifier from mPaused during the
            // loop; iterating the set itself would throw ConcurrentModificationException.
            for (long identifier : new HashSet<Long>(mPaused)) {
                resume(identifier);
            }
            break;
        case Messages.Msg_Stop_All_Sound:
            for (long identifier : mTracks.keySet()) {
                stop(identifier);
            }
            break;
        case Messages.Msg_Set_Sound_Volume: {
            Messages.MsgSoundVolumeData data = (Messages.MsgSoundVolumeData) msgData;
            MediaPlayer player = mTracks.get(data.identifier);
            if (player != null) {
                player.setVolume(data.volume, data.volume);
            }
            break;
        }
        }
        return 0;
    }

    private void load(Messages.MsgLoadSoundData data) {
        if (!data.isLooping) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        // The descriptor is closed once preparing ends. On an IOException, the new player is
        // released and nothing is stored, so later messages for this identifier are ignored.
        try (AssetFileDescriptor descriptor = NotificationCenter.getAssetManager().openFd(data.filename)) {
            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            player.setLooping(true);
            player.prepare();
            mTracks.put(data.identifier, player);
        } catch (IOException e) {
            Log.e(TAG, "Can't open track " + data.filename, e);
            player.release();
        }
    }

    private void pause(long identifier) {
        MediaPlayer player = mTracks.get(identifier);
        // Only a playing track is paused and marked, so resume-all leaves alone tracks that were
        // already stopped.
        if (player != null && player.isPlaying()) {
            player.pause();
            mPaused.add(identifier);
        }
    }

    private void resume(long identifier) {
        if (mPaused.remove(identifier)) {
            // get can't return null here: an identifier enters mPaused only with a player present,
            // and unload removes both together.
            mTracks.get(identifier).start();
        }
    }

    /**
     * Stops a playing or paused track and rewinds it, so that it can play again without being
     * prepared anew.
     */
    private void stop(long identifier) {
        MediaPlayer player = mTracks.get(identifier);
        // The || short-circuits. A playing track is paused and rewound; a paused one loses its
        // mark in the check itself and is rewound; a track that is neither is left alone.
        if (player != null && (player.isPlaying() || mPaused.remove(identifier))) {
            player.pause();
            player.seekTo(0);
        }
    }
}
