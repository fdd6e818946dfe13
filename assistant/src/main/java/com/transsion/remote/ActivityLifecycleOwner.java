/*
 * Forwards three activity lifecycle events, start, stop and destroy, to a LiveLifecycle given at
 * construction, while the other callbacks do nothing. The activity is passed on as received, with
 * no check of which activity it is.
 */
package com.transsion.remote;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Activity lifecycle callbacks registered on the launcher activity, handing its start, stop and
 * destroy to a LiveLifecycle.
 */
public class ActivityLifecycleOwner implements Application.ActivityLifecycleCallbacks {

    public interface LiveLifecycle {
        void onDestroyed(Activity activity);

        void onStart(Activity activity);

        void onStop(Activity activity);
    }

    /**
     * Must not be null, because each forwarded callback calls it without a check.
     */
    private final LiveLifecycle mLifecycle;

    public ActivityLifecycleOwner(LiveLifecycle lifecycle) {
        mLifecycle = lifecycle;
    }

    /**
     * Create, resume, pause and state-saving events are ignored; only start, stop and destroy
     * reach the LiveLifecycle.
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        mLifecycle.onStart(activity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        mLifecycle.onStop(activity);
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        mLifecycle.onDestroyed(activity);
    }
}
