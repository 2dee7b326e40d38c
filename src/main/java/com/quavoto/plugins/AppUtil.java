/*
 * Provides process utilities built on ActivityManager's list of running processes. They find the
 * current process name, locate the game's main process and the SDK plugin process (package name
 * plus ":gcsdk"), kill them, and check foreground status. Most lookups go through
 * getRunningAppProcessInfos, which returns null when the list is missing or empty, and callers
 * treat that as no match. getPPid reaches a hidden Process method by reflection.
 */
package com.quavoto.plugins;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppUtil {

    /**
     * 0 is the "not found" value returned by getSdkPluginProcessId and skipped when killing.
     */
    private static final int PID_INVALID = 0;        // 无效pid
    private static final String SDK_PLUGIN_PROCESS_NAME_POSTFIX = ":gcsdk";  // SDK插件进程名称后缀

    /**
     * Matches the entry whose pid equals this process's pid; returns null if none matches or the
     * list is unavailable.
     */
    public static String getCurrentProcessName(Context context) {
        Iterator<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = getRunningAppProcessInfos(context);
        if (runningAppProcessInfos != null) {
            while (runningAppProcessInfos.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = runningAppProcessInfos.next();
                if (info.pid == android.os.Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }


    /**
     * Returns -1 if the method is missing or the call fails, since any Throwable is caught and
     * printed.
     */
    public static int getPPid(int pid) {
        int ppid = -1;
        try {
            java.lang.reflect.Method getParentPidMethod = android.os.Process.class.getDeclaredMethod("getParentPid", int.class);
            ppid = (Integer) getParentPidMethod.invoke(null, pid);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ppid;
    }


    /**
     * The pid list is gathered before the activity is finished, and the process is killed
     * afterwards. Any exception on the way is ignored.
     */
    public static void exitGameProcess(Context context) {
        try {
            List<Integer> pids = getGameProcessId(context);

            // Finishes the activity only when the context is one and it is not already finishing.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }

            for (int pid: pids) {
                if (pid != PID_INVALID) {
                    android.os.Process.killProcess(pid);
                }
            }
            System.exit(0);
        } catch (Exception e) {
        }
    }

    /**
     * Uses exact equality with the package name, so ":gcsdk" and other suffixed processes are left
     * out; returns an empty list when nothing matches.
     */
    private static List<Integer> getGameProcessId(Context context) {
        List<Integer> pids = new ArrayList<Integer>();

        Iterator<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = getRunningAppProcessInfos(context);
        if (runningAppProcessInfos != null) {
            String targetProcessName = context.getPackageName();
            while (runningAppProcessInfos.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = runningAppProcessInfos.next();
                if (info.processName.equals(targetProcessName)) {
                    pids.add(info.pid);
                }
            }
        }

        return pids;
    }

    public static void exitSdkPluginProcess(Context context) {
        try {
            int pid = getSdkPluginProcessId(context);
            if (pid != PID_INVALID) {
                android.os.Process.killProcess(pid);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the first match. Example: for package com.example.game it looks for
     * com.example.game:gcsdk and returns PID_INVALID if absent.
     */
    public static int getSdkPluginProcessId(Context context) {
        Iterator<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = getRunningAppProcessInfos(context);
        if (runningAppProcessInfos != null) {
            String targetProcessName = context.getPackageName() + SDK_PLUGIN_PROCESS_NAME_POSTFIX;
            while (runningAppProcessInfos.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = runningAppProcessInfos.next();
                if (info.processName.equals(targetProcessName)) {
                    return info.pid;
                }
            }
        }
        return PID_INVALID;
    }

    private static Iterator<ActivityManager.RunningAppProcessInfo> getRunningAppProcessInfos(Context context) {
        ActivityManager activityManager = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
        // A null list and an empty list both become null, so callers need only one check.
        if (appProcessList == null || appProcessList.isEmpty()) {
            return null;
        }
        return appProcessList.iterator();
    }

    /**
     * Uses contains rather than equals, so any foreground process whose name includes the current
     * process name counts, such as the ":gcsdk" process when the current one is the main process.
     * If getCurrentProcessName returns null, contains throws, and the catch makes the result
     * false.
     */
    public static boolean isGameForground(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    if (appProcess.processName.contains(getCurrentProcessName(context))
                            && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }
}
