/*
 * Stand-in for HockeyApp's SDK (see Constants).
 */
package net.hockeyapp.android;

public abstract class CrashManagerListener {
    public boolean shouldAutoUploadCrashes() {
        return false;
    }
}
