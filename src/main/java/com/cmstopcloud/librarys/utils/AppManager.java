/*
 * A process-wide list of activities. Screens register with addActivity, and finishActivity removes
 * an entry and closes it, one at a time or all at once.
 */
package com.cmstopcloud.librarys.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens so that one or all of them can be finished.
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    /**
     * Duplicates are allowed, and remove drops only the first occurrence of an activity.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void finishActivity(Activity activity) {
        activities.remove(activity);
        // Skips finish for an activity that is already closing, so finish is not requested twice.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public void finishAllActivity() {
        // Iterates over a copy because finishActivity removes entries from the live list, which
        // would otherwise throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            finishActivity(activity);
        }
    }
}
