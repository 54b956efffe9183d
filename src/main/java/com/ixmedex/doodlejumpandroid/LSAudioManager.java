/*
 * Plays short non-looping sound effects through a SoundPool, leaving looping tracks to
 * AudioTrackManager. mSoundIds maps the engine's identifier to the pool's sample, and mStreamIds
 * maps it to the stream last started for it, so pause, resume, volume and stop act on that latest
 * stream only. Each load that opened its file raises mPendingLoads, and onLoadComplete lowers it.
 * When the count reaches zero, the engine gets Msg_Audio_Status saying all audio is loaded.
 */
package com.ixmedex.doodlejumpandroid;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays the game's one-shot sound effects (isLooping false) in a SoundPool. It answers only for
 * the sounds that it loaded, and sends Msg_Audio_Status when every load that it started is done.
 */
public class LSAudioManager implements MessageHandler, SoundPool.OnLoadCompleteListener {
    static final String TAG = "LSAudioManager";

    /**
     * At most 8 streams play at once, on STREAM_MUSIC.
     */
    private final SoundPool mSoundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
    // By the engine's identifier: the pool's sound, and the stream that last played it.
    private final Map<Long, Integer> mSoundIds = new HashMap<Long, Integer>();
    private final Map<Long, Integer> mStreamIds = new HashMap<Long, Integer>();
    /**
     * Counts loads started but not yet completed. It can reach zero more than once: if a second
     * batch loads after the first has finished, Msg_Audio_Status is sent again.
     */
    private int mPendingLoads = 0;

    public LSAudioManager(Context context) {
        mSoundPool.setOnLoadCompleteListener(this);
    }

    @Override
    public int handleMessage(int msgId, Object msgData, int sender) {
        switch (msgId) {
        case Messages.Msg_Load_Sound:
            load((Messages.MsgLoadSoundData) msgData);
            break;
        case Messages.Msg_Unload_Sound: {
            long identifier = ((Messages.MsgSoundIdData) msgData).identifier;
            Integer soundId = mSoundIds.remove(identifier);
            // Stops the sound's live stream before unloading its sample, so mStreamIds keeps no
            // stream for a sample that is gone.
            if (soundId != null) {
                stop(identifier);
                mSoundPool.unload(soundId);
            }
            break;
        }
        case Messages.Msg_Play_Sound: {
            Messages.MsgPlaySoundData data = (Messages.MsgPlaySoundData) msgData;
            Integer soundId = mSoundIds.get(data.identifier);
            if (soundId != null) {
                // data.loop is SoundPool's repeat count: 0 plays once, -1 loops forever. The new
                // stream replaces any earlier one for this identifier, so an earlier stream still
                // playing can then be reached only by the pool-wide pause-all and resume-all.
                mStreamIds.put(data.identifier, mSoundPool.play(soundId, data.volume, data.volume, 1, data.loop, 1f));
            }
            break;
        }
        case Messages.Msg_Stop_Sound:
            stop(((Messages.MsgSoundIdData) msgData).identifier);
            break;
        case Messages.Msg_Pause_Sound: {
            Integer streamId = mStreamIds.get(((Messages.MsgSoundIdData) msgData).identifier);
            if (streamId != null) {
                mSoundPool.pause(streamId);
            }
            break;
        }
        case Messages.Msg_Resume_Sound: {
            Integer streamId = mStreamIds.get(((Messages.MsgSoundIdData) msgData).identifier);
            if (streamId != null) {
                mSoundPool.resume(streamId);
            }
            break;
        }
        case Messages.Msg_Pause_All_Sound:
            // autoPause and autoResume act on every active stream in the pool, including streams
            // whose ids were replaced in mStreamIds.
            mSoundPool.autoPause();
            break;
        case Messages.Msg_Resume_All_Sound:
            mSoundPool.autoResume();
            break;
        case Messages.Msg_Stop_All_Sound:
            for (int streamId : mStreamIds.values()) {
                mSoundPool.stop(streamId);
            }
            mStreamIds.clear();
            break;
        case Messages.Msg_Set_Sound_Volume: {
            Messages.MsgSoundVolumeData data = (Messages.MsgSoundVolumeData) msgData;
            Integer streamId = mStreamIds.get(data.identifier);
            if (streamId != null) {
                mSoundPool.setVolume(streamId, data.volume, data.volume);
            }
            break;
        }
        }
        return 0;
    }

    private void load(Messages.MsgLoadSoundData data) {
        if (data.isLooping) {
            return;
        }
        try (AssetFileDescriptor descriptor = NotificationCenter.getAssetManager().openFd(data.filename)) {
            // The pool loads in the background and returns the sample id at once. The count is
            // raised only once the asset opened, so a missing file never holds back the all-loaded
            // message.
            mSoundIds.put(data.identifier, mSoundPool.load(descriptor, 1));
            mPendingLoads++;
        } catch (IOException e) {
            Log.e(TAG, "Can't open sound " + data.filename, e);
        }
    }

    private void stop(long identifier) {
        Integer streamId = mStreamIds.remove(identifier);
        if (streamId != null) {
            mSoundPool.stop(streamId);
        }
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // The count drops whatever the status, so a failed decode still lets the all-loaded
        // message go out.
        if (--mPendingLoads == 0) {
            Messages.MsgAudioStatusData data = new Messages.MsgAudioStatusData();
            data.isAllAudioLoaded = true;
            NotificationCenter.sendMessage(Messages.Msg_Audio_Status, data, 0, 0);
        }
    }
}
