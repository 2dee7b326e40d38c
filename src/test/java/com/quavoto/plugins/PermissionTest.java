/*
 * Robolectric tests of runtime permission handling: PermissionUtils lists the manifest permissions
 * not yet granted, asks for them and reports a Boolean through a callback, and PermissionChecker
 * asks only for what its static permissions list holds. Each callback writes into an
 * AtomicReference, where null means no answer yet. Answers to a request are fed in by handResult,
 * which calls every ActivityCycle registered in CycleManager. Grants are made through the shadow
 * application, so they last for the rest of a test.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.inf.ActivityCycle;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    @Test
    public void permissionsOfTheManifestUntilGranted() {
        // setup() takes the activity through create, start and resume, so it can issue permission
        // requests.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // requestMultiPermissions is given no activity, so AppConfig's context is set before it is
        // called.
        AppConfig.setContext(activity);
        AtomicReference<Boolean> result = new AtomicReference<>();

        assertTrue(PermissionUtils.getNoGrantedPermission(activity, false).contains(Manifest.permission.READ_PHONE_STATE));
        assertFalse(PermissionUtils.hasStoragePermission(activity));
        PermissionUtils.requestMultiPermissions(result::set);
        // The request waits for the user's answer, so the callback has not run yet.
        assertNull(result.get());
        // All missing permissions go out in one request, here at least two.
        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions.length >= 2);
        // the game's activity hands the answer on to the activity cycles
        handResult(activity, PermissionUtils.CODE_MULTI_PERMISSION, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        // One grant and one denial give false, so a single denial fails the whole request.
        assertFalse(result.get());

        // Granting storage alone leaves read-phone-state missing, so the two checks are answered
        // separately.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(PermissionUtils.hasStoragePermission(activity));
        assertFalse(PermissionUtils.hasReadPhoneStatusPerimssion(activity));

        // Granting every permission still missing empties the list.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.getNoGrantedPermission(activity, false).toArray(new String[0]));
        assertEquals(0, PermissionUtils.getNoGrantedPermission(activity, false).size());
        PermissionUtils.requestMultiPermissions(result::set);
        // With nothing missing, the callback answers true at once, with no request or result
        // needed.
        assertTrue(result.get());
    }

    @Test
    public void permissionCheckerAsksForWhatIsMissing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Boolean> result = new AtomicReference<>();
        // The list is static and shared, so it is emptied first; an empty list answers true at
        // once.
        PermissionChecker.permissions.clear();
        PermissionChecker.doLogic(activity, result::set);
        assertTrue(result.get());

        // Reset, so that the null check below shows the second call has not answered yet.
        result.set(null);
        PermissionChecker.permissions.add(Manifest.permission.READ_PHONE_STATE);
        try {
            PermissionChecker.doLogic(activity, result::set);
        } finally {
            PermissionChecker.permissions.clear();
        }
        assertNull(result.get());
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // 101 is the request code that doLogic's request answers to; one grant for one permission
        // gives true.
        handResult(activity, 101, PackageManager.PERMISSION_GRANTED);
        assertTrue(result.get());
    }

    /**
     * The permission names are left null, and only the array length matches grantResults.
     */
    private static void handResult(Activity activity, int requestCode, int... grantResults) {
        for (ActivityCycle cycle : CycleManager.getActivityCycles()) {
            cycle.onActivityRequestPermissionsResult(activity, requestCode, new String[grantResults.length], grantResults);
        }
    }
}
