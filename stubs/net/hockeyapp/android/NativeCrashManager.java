/*
 * Stand-in for HockeyApp's SDK (see Constants).
 */
package net.hockeyapp.android;

import android.content.Context;

public class NativeCrashManager {
    /**
     * Hands on the minidumps (.dmp) left in FILES_PATH.
     */
    public static void handleDumpFiles(Context context, String appId) {
        CrashManager.handOnReports(".dmp");
    }
}
