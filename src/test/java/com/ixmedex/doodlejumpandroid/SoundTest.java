/*
 * Drives the two sound handlers with messages and checks them through Robolectric shadows and
 * fields read by reflection. Both handlers are found among NotificationCenter's registered
 * handlers. The test expects an effect to play through LSAudioManager's SoundPool and a looping
 * load to become a MediaPlayer in AudioTrackManager. It loads an effect, a track and a missing
 * file. It then plays, pauses, resumes, sets the volume of, stops and unloads the track.
 */
package com.ixmedex.doodlejumpandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
    private final Engine engine = new Engine();

    /**
     * Gives the first registered handler of that class or a subclass, or null when there is none.
     */
    private static Object handler(Class<?> type) {
        for (Object handler : Engine.handlers()) {
            if (type.isInstance(handler)) {
                return handler;
            }
        }
        return null;
    }

    private void load(long identifier, String filename, boolean isLooping) {
        Messages.MsgLoadSoundData data = new Messages.MsgLoadSoundData();
        data.identifier = identifier;
        data.filename = filename;
        data.isLooping = isLooping;
        engine.send(Messages.Msg_Load_Sound, data);
    }

    private void play(long identifier) {
        Messages.MsgPlaySoundData data = new Messages.MsgPlaySoundData();
        data.identifier = identifier;
        data.volume = 0.5f;
        engine.send(Messages.Msg_Play_Sound, data);
    }

    private void send(int msgId, long identifier) {
        Messages.MsgSoundIdData data = new Messages.MsgSoundIdData();
        data.identifier = identifier;
        engine.send(msgId, data);
    }

    @Test
    public void effectsAndTracksLoadPlayPauseResumeStopAndUnload() throws Exception {
        // The host's part: the media player knows the track, the sound pool finishes its loads.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        LSAudioManager effects = (LSAudioManager) handler(LSAudioManager.class);
        load(1, "sounds/jump.ogg", false);
        load(2, "sounds/music.ogg", true);
        // A missing file must not keep the status from reporting all audio loaded.
        load(3, "sounds/missing.ogg", false);
        // Calls the pool's load callback by hand, with sample id 0 and status 0, SoundPool's code
        // for success.
        effects.onLoadComplete(null, 0, 0);
        Messages.MsgAudioStatusData loaded = engine.await(Messages.Msg_Audio_Status);
        assertTrue(loaded.isAllAudioLoaded);

        // The key must be 2L: a map with Long keys does not find an Integer 2.
        MediaPlayer track = ReflectionHelpers.<Map<Long, MediaPlayer>>getField(handler(AudioTrackManager.class), "mTracks").get(2L);
        SoundPool pool = ReflectionHelpers.getField(effects, "mSoundPool");
        play(1);
        play(2);
        assertTrue(track.isPlaying());
        // The shadow's played list holds one entry, the effect, as the track plays through its
        // MediaPlayer.
        assertEquals(1, ReflectionHelpers.<List<?>>getField(shadowOf(pool), "playedSounds").size());
        engine.send(Messages.Msg_Pause_All_Sound, null);
        assertFalse(track.isPlaying());
        engine.send(Messages.Msg_Resume_All_Sound, null);
        assertTrue(track.isPlaying());

        Messages.MsgSoundVolumeData volume = new Messages.MsgSoundVolumeData();
        volume.identifier = 2;
        volume.volume = 0.25f;
        engine.send(Messages.Msg_Set_Sound_Volume, volume);
        // A delta of 0 asks for exactly the volume sent.
        assertEquals(0.25f, shadowOf(track).getLeftVolume(), 0f);

        send(Messages.Msg_Stop_Sound, 2);
        assertFalse(track.isPlaying());
        send(Messages.Msg_Unload_Sound, 2);
        // END is the state a MediaPlayer enters once released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(track).getState());
    }
}
