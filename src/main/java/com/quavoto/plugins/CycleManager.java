/*
 * Keeps two static lists of lifecycle listeners, one for activities and one for the application,
 * in the order they were added. The getters return the live lists, so callers see later additions
 * and can change them.
 */
package com.quavoto.plugins;

import com.quavoto.plugin.inf.ActivityCycle;
import com.quavoto.plugin.inf.ApplicationCycle;

import java.util.ArrayList;
import java.util.List;

public class CycleManager {

    private static List<ActivityCycle> activityCycles = new ArrayList<>();

    /**
     * Duplicates are not filtered, so a listener added twice appears twice.
     */
    public static void addActivityCycle(ActivityCycle accb) {
        activityCycles.add(accb);
    }

    public static List<ActivityCycle> getActivityCycles() {
        return activityCycles;
    }

    private static List<ApplicationCycle> applicationCycles = new ArrayList<>();

    public static void addApplicationCycle(ApplicationCycle accb) {
        applicationCycles.add(accb);
    }
    public static List<ApplicationCycle> getApplicationCycles() { return applicationCycles;}
}
