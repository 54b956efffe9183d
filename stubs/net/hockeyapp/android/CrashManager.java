/*
 * Stand-in for HockeyApp's SDK (see Constants). With no server, handing a report on is logging the
 * file that would be sent and removing it.
 */
package net.hockeyapp.android;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class CrashManager {
    static final String TAG = "HockeyApp";

    /**
     * Hands on the crash reports (.stacktrace) left in FILES_PATH, where the listener allows.
     */
    public static void register(Context context, String appId, CrashManagerListener listener) {
        if (listener.shouldAutoUploadCrashes()) {
            handOnReports(".stacktrace");
        }
    }

    static void handOnReports(String suffix) {
        File[] reports = new File(Constants.FILES_PATH).listFiles();
        if (reports == null) {
            return;
        }
        for (File report : reports) {
            if (report.getName().endsWith(suffix)) {
                Log.i(TAG, "Crash report sent: " + report.getName());
                report.delete();
            }
        }
    }
}
