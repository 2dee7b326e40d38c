/*
 * Checks a static list of permission names against an activity and reports true at once when all
 * are granted. Otherwise it requests the missing ones under request code 101 and leaves the
 * callback in PermissionUtils.mResultCBs for the result handler.
 */
package com.quavoto.plugins;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugins.callbacks.BooleanResultCB;

import java.util.ArrayList;
import java.util.List;

public class PermissionChecker {
    /**
     * Scratch list cleared on every doLogic call; it holds the permissions still missing.
     */
    static List<String> mPermissionList = new ArrayList<String>();
    /**
     * When this list is empty, doLogic reports true without asking the user.
     */
    static ArrayList<String> permissions = new ArrayList<String>();

    public static void doLogic(Activity activity, BooleanResultCB cb) {
        mPermissionList.clear();
        for (int i = 0; i < permissions.size(); i++) {
            if (ContextCompat.checkSelfPermission(activity, permissions.get(i)) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions.get(i));
            }
        }
        if (mPermissionList.isEmpty()) {
            cb.OnResult(true);
            return;
        }
        String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转为数组
        // The callback is registered before the request, under a code different from
        // PermissionUtils' 100. A second call before the result arrives replaces the pending
        // callback.
        PermissionUtils.mResultCBs.put(101, cb);
        ActivityCompat.requestPermissions(activity, permissions, 101);
    }

    public static boolean checkHasGrantPermission(String permission) {
        // Throws ClassCastException if the app context isn't an Activity.
        Activity activity = (Activity) AppConfig.getContext();
        // Returns the rationale flag, which is not the same as whether the permission is currently
        // granted.
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
