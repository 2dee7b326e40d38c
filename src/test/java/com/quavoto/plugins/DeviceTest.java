/*
 * Checks the device-side helpers against the test app's settings. It covers game info read from
 * the config, phone info with the phone-state permission granted, screen direction, the lasting
 * user id, the file store with its external copy, shared preferences, and the process helpers fed
 * a shadowed process list.
 */
package com.quavoto.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.quavoto.plugin.helper.DataFileUtil;
import com.quavoto.plugin.helper.PropertyHelper;
import com.quavoto.plugin.helper.SpUtils;
import com.quavoto.plugin.helper.Tools;
import com.quavoto.plugin.item.GameInfo;
import com.quavoto.plugin.item.PhoneInfo;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    @Test
    public void gameAndPhoneInfo() {
        GameInfo game = Tools.readGameInfo();
        // Values expected from the bundled configuration.
        assertEquals(1001, game.appId);
        assertEquals("1", game.channelId);
        assertEquals(1, game.versionCode);
        assertEquals("1.0.0", game.versionNane);
        assertEquals("com.quavoto.plugins", game.pkg);
        // readConfig answers with a null context too, and returns its third argument for a key
        // that is absent.
        assertEquals("1", PropertyHelper.readConfig(null, "channelId", ""));
        assertEquals("none", PropertyHelper.readConfig(null, "missing", "none"));

        Application app = RuntimeEnvironment.getApplication();
        // Granting the permission and setting a shadowed device id let readPhoneInfo report that
        // id as the IMEI.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        PhoneInfo phone = Tools.readPhoneInfo();
        // uuid is the same identifier createUserIdentifier gives, which does not change between
        // calls.
        assertEquals(Tools.createUserIdentifier(), phone.uuid);
        assertEquals("860000000000001", phone.imei);
        assertEquals(Build.MODEL, phone.device);
        assertEquals(Locale.getDefault().getLanguage(), phone.language);

        // Portrait gives 1 and landscape 0 once the qualifiers switch.
        assertEquals(1, Tools.getScreenDirect());
        RuntimeEnvironment.setQualifiers("land");
        assertEquals(0, Tools.getScreenDirect());
    }

    @Test
    public void storage() {
        String id = Tools.createUserIdentifier();
        assertFalse(id.isEmpty());
        assertEquals(id, Tools.createUserIdentifier());

        // A key never saved returns the given default.
        assertEquals("none", DataFileUtil.readFromFile("level", "none"));
        DataFileUtil.saveToFile("level", "12");
        assertEquals("12", DataFileUtil.readFromFile("level", "none"));
        // the copy on external storage answers when the internal one is gone
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "user_files").delete());
        assertEquals("12", DataFileUtil.readFromFile("level", "none"));
        // The user id is still the same after the internal files are deleted.
        assertEquals(id, Tools.createUserIdentifier());

        // An unset int key returns the default 7; once 70 is stored, the stored value is returned.
        assertEquals(7, SpUtils.getIntFromSp("coins", 7));
        SpUtils.setIntToSp("coins", 70);
        SpUtils.setStringToSp("name", "tom");
        assertEquals(70, SpUtils.getIntFromSp("coins", 7));
        assertEquals("tom", SpUtils.getStringFromSp("name", ""));
    }

    @Test
    public void processes() {
        Application app = RuntimeEnvironment.getApplication();
        // Under Robolectric the process name is the package name, and an unknown pid such as 4321
        // gives null.
        assertEquals("com.quavoto.plugins", AppUtil.getCurrentProcessName(app));
        assertEquals("com.quavoto.plugins", MainApplication.getProcessName(app, Process.myPid()));
        assertNull(MainApplication.getProcessName(app, 4321));
        assertTrue(AppUtil.isGameForground(app));

        // Marking the game's process as cached makes isGameForground false, and the package's
        // :gcsdk process is found by its pid 4321 and killed.
        ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo("com.quavoto.plugins", Process.myPid(), null);
        game.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager.RunningAppProcessInfo sdk = new ActivityManager.RunningAppProcessInfo("com.quavoto.plugins:gcsdk", 4321, null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(game, sdk));
        assertFalse(AppUtil.isGameForground(app));
        assertEquals(4321, AppUtil.getSdkPluginProcessId(app));
        AppUtil.exitSdkPluginProcess(app);
        assertTrue(ShadowProcess.wasKilled(4321));
    }
}
