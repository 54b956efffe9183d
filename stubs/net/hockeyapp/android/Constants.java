/*
 * Stand-in for HockeyApp's SDK: its crash server is gone, and the served SDK refuses the app id that
 * MainApplication gives it. Only what MainApplication calls is here.
 */
package net.hockeyapp.android;

import android.content.Context;

public class Constants {
    /**
     * The folder where crash reports are left: the app's files folder.
     */
    public static String FILES_PATH;

    public static void loadFromContext(Context context) {
        FILES_PATH = context.getFilesDir().getAbsolutePath();
    }
}
