/*
 * Keeps a static list of live activities by registering itself for activity lifecycle callbacks.
 * Each activity is added when it is created and removed when it is destroyed, so finishAll can
 * finish whichever activities are still open. Only the created and destroyed callbacks act.
 */
package com.evdevia.yhoiptv2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application. It tracks every created activity until it is destroyed, so that
 * finishAll can end them all.
 */
public class ExitHelper extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Static, so finishAll needs no Application instance. It is filled and emptied by lifecycle
     * callbacks, which Android delivers on the main thread.
     */
    public static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
    }

    public static void finishAll() {
        // Loops over a copy, so removals made by onActivityDestroyed cannot change the list while
        // it is being iterated.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
