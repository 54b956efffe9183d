/*
 * Sets up process-wide services before any activity runs. It loads the native DoodleJump library,
 * installs native crash capture for HockeyApp, and registers the audio and utility handlers with
 * NotificationCenter. Audio goes to the native engine on Lollipop and later when that engine
 * initializes, and to the Java LSAudioManager otherwise.
 */
package com.ixmedex.doodlejumpandroid;

import android.app.Application;
import android.media.AudioManager;
import android.os.Build;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.NativeCrashManager;

public class MainApplication extends Application {
    static {
        // Runs when the class loads, so the native methods below are bound before onCreate calls
        // them.
        System.loadLibrary("DoodleJump");
    }

    @Override
    public void onCreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            registerActivityLifecycleCallbacks(new ActivityLifecycleHandler());
        }
        // Must run before setUpBreakpad, because it fills in FILES_PATH, the directory where
        // native crash dumps are written and later picked up by handleDumpFiles.
        net.hockeyapp.android.Constants.loadFromContext(this);
        setUpBreakpad(net.hockeyapp.android.Constants.FILES_PATH);
        NativeCrashManager.handleDumpFiles(this, "YOUR_HOCKEYAPP_APP_ID");

        // Initialized with the app's assets before any handler is registered with it.
        NotificationCenter.initialize(getResources().getAssets());
        NotificationCenter.registerMessageHandler(new AudioTrackManager(this));
        boolean isNativeAudioInitialized = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            isNativeAudioInitialized = initializeNativeAudio(audioManager.generateAudioSessionId());
        }
        if (!isNativeAudioInitialized) {
            // Native audio is not initialized, use the Java audio manager.
            NotificationCenter.registerMessageHandler(new LSAudioManager(this));
        }
        NotificationCenter.registerMessageHandler(new UtilityMessageHandler(this));
    }

    public void onResume() {
        CrashManager.register(this, "YOUR_HOCKEYAPP_APP_ID", new CrashManagerListener() {
            @Override
            public boolean shouldAutoUploadCrashes() {
                return true;
            }
        });
    }

    public void onPause() {
    }

    private static native boolean initializeNativeAudio(int sessionId);

    private native void setUpBreakpad(String path);
}
