package com.quavidex.hzrgb;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.quavidex.hzrgb.ble.BleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: keeps the open activities so they can all be finished at once, and starts
 * BleManager, which binds the BleApi service.
 */
public class HZRGBApplication extends Application {
    private static HZRGBApplication instance;
    /**
     * True at start; MainActivity checks for an update once and clears it.
     */
    public static boolean UPDATE_IS_UPDATE = true;
    private final List<Activity> mActivities = new ArrayList<>();

    public static HZRGBApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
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
        });
        BleManager.init(this);
    }

    /**
     * Finishes every open activity.
     */
    public void finishActivity() {
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }
}
