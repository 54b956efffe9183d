/*
 * Forwards each activity's resume and pause to the application object, so MainApplication learns
 * of every foreground change without each activity calling it. The other lifecycle callbacks do
 * nothing.
 */
package com.ixmedex.doodlejumpandroid;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells MainApplication when an activity resumes and pauses.
 */
public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    /**
     * The cast requires the app's Application to be a MainApplication; any other class would throw
     * ClassCastException here and in onActivityPaused.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        ((MainApplication) activity.getApplication()).onResume();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ((MainApplication) activity.getApplication()).onPause();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
