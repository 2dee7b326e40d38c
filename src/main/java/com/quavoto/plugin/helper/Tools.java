/*
 * Gathers device, app and screen details and resolves resource ids by name. A random UUID is
 * created once and persisted through DataFileUtil, so later calls reuse it as the device
 * identifier. readPhoneInfo fills a PhoneInfo from the locale, telephony, settings and
 * connectivity services. Each source is in its own try block, so one failure only leaves that
 * field unset. readGameInfo combines the appId and channelId from an asset properties file with
 * the package's version data, and caches the result for the rest of the process.
 */
package com.quavoto.plugin.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.quavoto.plugin.item.GameInfo;
import com.quavoto.plugin.item.PhoneInfo;
import com.quavoto.plugin.util.LogHelper;

import java.io.StringReader;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;

public class Tools {
    /**
     * synchronized so that two threads in this process cannot both find no identifier and save
     * different UUIDs.
     */
    public synchronized static String createUserIdentifier() {
        String identifier = DataFileUtil.readFromFile("user_indetifier", "");
        if (TextUtils.isEmpty(identifier)) {
            identifier = UUID.randomUUID().toString();
            DataFileUtil.saveToFile("user_indetifier", identifier);
        }
        return identifier;
    }

    public static DisplayMetrics getScreenSize() {
        if(AppConfig.getContext() == null)
            return new DisplayMetrics();

        return AppConfig.getContext().getResources().getDisplayMetrics();
    }

    // 0 = landscape, 1 = portrait
    public static int getScreenDirect() {
        DisplayMetrics dm = getScreenSize();
        if (dm == null) {
            return 1;
        }

        // Example: 1920 wide by 1080 high gives 0. A square screen, or 1080 by 1920, gives 1.
        return dm.widthPixels > dm.heightPixels ? 0 : 1;
    }


    public static PhoneInfo readPhoneInfo() {
        PhoneInfo info = new PhoneInfo();
        info.uuid = createUserIdentifier();

        try {
            Locale locale = Locale.getDefault();
            info.country = locale.getCountry();
            info.language = locale.getLanguage();
        }catch (Exception e) {
            e.printStackTrace();
        }

        try {
            TelephonyManager tm = (TelephonyManager) AppConfig.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            info.operate = tm.getSimOperatorName();
            info.imei = tm.getDeviceId();
            info.imsi = tm.getSubscriberId();
            info.iccid = tm.getSimSerialNumber();
        }catch (Exception e) {
            e.printStackTrace();
        }

        try {
            info.device = Build.MODEL;
        }catch (Exception e) {
            e.printStackTrace();
        }

        try {
            info.androidId = Settings.Secure.getString(AppConfig.getContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        }catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) AppConfig.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active. The
            // NullPointerException is caught and net stays unset.
            info.net = connectivityManager.getActiveNetworkInfo().getTypeName();
        }catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }


    private static GameInfo mGameInfo;
    public static GameInfo readGameInfo() {
        if (mGameInfo != null) {
            return mGameInfo;
        }

        GameInfo info = new GameInfo();
        // The sign field is always set to the string "1" here.
        info.sign = String.valueOf(1);

        //读取配置文件
        String config = DataFileUtil.readToString(AppConfig.getContext(), "apk_info.cnf");
        LogHelper.printE(config);

        Properties properties = new Properties();

        try {
            // If the asset could not be read, config is null and StringReader throws. appId and
            // channelId then keep their defaults.
            properties.load(new StringReader(config));
            // A missing or non-numeric appId throws here, which also skips reading channelId
            // because both share this try block.
            info.appId = Integer.parseInt(properties.getProperty("appId"));
            LogHelper.printE("appId=" + info.appId);

            info.channelId = properties.getProperty("channelId");
            LogHelper.printE("channel_id=" + info.channelId);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.printE("get game info ex:" + e.getMessage());
        }

        //读取AndroidManifest.xml文件
        try {
            Context context = AppConfig.getContext();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.versionCode = packageInfo.versionCode;
            LogHelper.printE("versionCode=" + info.versionCode);

            info.versionNane = packageInfo.versionName;
            LogHelper.printE("versionName=" + info.versionNane);

            info.pkg = packageInfo.packageName;
            LogHelper.printE("pkg=" + info.pkg);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.printE("get pack info ex:" + e.getMessage());
        }

        // The result is cached even when a step above failed, so later calls return the same
        // partial data.
        mGameInfo = info;
        return mGameInfo;
    }

    /**
     * getIdentifier returns 0 when no resource of that type has the given name. The same holds for
     * getDrawable and getLayout.
     */
    public static int getId(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, "id", context.getPackageName());
    }

    public static int getDrawable(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
    }

    public static int getLayout(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, "layout", context.getPackageName());
    }
}
