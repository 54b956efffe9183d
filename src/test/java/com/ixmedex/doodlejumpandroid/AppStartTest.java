/*
 * Starts MainActivity under Robolectric and follows it from creation to destruction. It checks
 * which handlers are registered and in what order, that the GL view is the content view, and that
 * a crash report file is consumed on resume. It also checks that a surface change reports the
 * system configuration, and that destroying sends Msg_On_Destroy and leaves only some handlers
 * registered.
 */
package com.ixmedex.doodlejumpandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the app made from the manifest, its activity taken through its whole life. The
 * README's start command runs this class with the app's log on the terminal.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    static List<String> registeredHandlers() {
        List<String> names = new ArrayList<String>();
        for (Object handler : Engine.handlers()) {
            names.add(handler.getClass().getSimpleName());
        }
        return names;
    }

    @Test
    public void startsResumesAndDestroys() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = controller.get();
        assertTrue(activity.getApplication() instanceof MainApplication);
        File crashReport = new File(activity.getFilesDir(), "left.stacktrace");
        // The file must exist before setup, so that the check after resuming can see it removed.
        assertTrue(crashReport.createNewFile());

        controller.setup();
        // This is the order of registration, which is also the order in which each message reaches
        // these handlers.
        assertEquals(List.of("AudioTrackManager", "LSAudioManager", "UtilityMessageHandler", "MoPubManager",
                "GooglePlayBillingManager", "GooglePlayGamesServicesManager", "AndroidSharingManager"),
                registeredHandlers());
        assertSame(activity.glView, shadowOf(activity).getContentView());
        // Resuming reached MainApplication.onResume, which handed the crash report on.
        assertFalse(crashReport.exists());

        Engine engine = new Engine();
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(activity.glView, "mRenderer");
        // With a 480x800 surface, the configuration must report 800 as screenHeight.
        renderer.onSurfaceChanged(null, 480, 800);
        Messages.MsgSystemConfigurationData configuration = engine.await(Messages.Msg_System_Configuration);
        assertEquals(800, configuration.screenHeight);
        assertEquals(1, configuration.version);
        assertTrue(configuration.totalMemSize > 0);

        controller.pause().stop().destroy();
        assertEquals(List.of(Messages.Msg_On_Destroy), engine.ids);
        // After destroy, the four handlers from MoPubManager onward are unregistered, while the
        // two audio handlers, the utility handler and the test's Engine stay.
        assertEquals(List.of("AudioTrackManager", "LSAudioManager", "UtilityMessageHandler", "Engine"),
                registeredHandlers());
    }
}
