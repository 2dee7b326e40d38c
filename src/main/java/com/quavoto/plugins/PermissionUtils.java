/*
 * Finds the permissions the app's manifest requests whose short name matches a Manifest.permission
 * constant, and checks which of those the activity lacks. requestMultiPermissions requests them
 * under code 100 and stores the callback in mResultCBs. onRequestPermissionsResult later removes
 * that callback and reports true only if every permission was granted. The storage and phone-state
 * helpers report true when the manifest doesn't request the permission, and otherwise report
 * whether it is granted.
 */
package com.quavoto.plugins;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.callbacks.BooleanResultCB;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PermissionUtils {
    public final static int CODE_MULTI_PERMISSION = 100;
    //等待申请结果的回调, 以请求码为键
    static HashMap<Integer, BooleanResultCB> mResultCBs = new HashMap<>();

    //判断权限集合
    // 返回哪些是需要申请的权限
    private static ArrayList<String> getRequestpermissions(Activity activity) {
        ArrayList<String> permissionsNeedApply = new ArrayList<String>();
        PackageInfo packageInfo = null;
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            // If the app requests no permissions this array can be null, and the outer catch then
            // returns an empty list.
            String[] permissions = packageInfo.requestedPermissions;
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                try {
                    // Matches on the text after the last dot. For example,
                    // "android.permission.CAMERA" looks up the CAMERA constant. Custom permissions
                    // have no such field, so getField throws and they are skipped.
                    Field fieldR = Manifest.permission.class.getField(permission.substring(permission.lastIndexOf(".") + 1));
                    if (fieldR != null) {
                        permissionsNeedApply.add(permission);
                        LogHelper.printI("需要申请权限:" + permission);
                    }
                } catch (Exception e) {
                    LogHelper.printE("没有该权限:" + permission);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Cleared so that a failure never returns a partly built list.
            permissionsNeedApply.clear();
        }

        return permissionsNeedApply;
    }

    //请求多个权限
    public static void requestMultiPermissions(BooleanResultCB cb) {
        LogHelper.printI("requestMultiPermissions 1");
        Activity activity = (Activity) AppConfig.getContext();
        List<String> permissions = getNoGrantedPermission(activity, false);
        LogHelper.printI("requestMultiPermissions 2 " + permissions.size());
        // getNoGrantedPermission always returns a list, so only the emptiness test matters here.
        if (permissions != null && !permissions.isEmpty()) {
            LogHelper.printI("requestMultiPermissions 3");
            // Stored before the request so the result handler can find it by request code.
            mResultCBs.put(CODE_MULTI_PERMISSION, cb);
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), CODE_MULTI_PERMISSION);
            LogHelper.printI("requestMultiPermissions 4");
            return;
        }
        // When nothing needs asking, a non-null callback is told true straight away.
        if (cb != null) {
            cb.OnResult(true);
        }
        LogHelper.printI("requestMultiPermissions 5");
    }

    //游戏Activity经CycleManager转交的申请结果: 全部授予才回调true
    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // Removing the callback makes it fire at most once; results for codes with no stored
        // callback are ignored.
        BooleanResultCB cb = mResultCBs.remove(requestCode);
        if (cb == null) {
            return;
        }
        // An empty result array, as for an interrupted request, counts as not granted. [GRANTED,
        // DENIED] also yields false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted = granted && result == PackageManager.PERMISSION_GRANTED;
        }
        cb.OnResult(granted);
    }

    public static boolean hasStoragePermission(Activity activity) {
        ArrayList<String> needs = getRequestpermissions(activity);
        // A permission the manifest doesn't request as a standard one is treated as not needed,
        // which gives true.
        if (needs.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return isPermissionGet(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return  true;
    }

    public static boolean hasReadPhoneStatusPerimssion(Activity activity) {
        ArrayList<String> needs = getRequestpermissions(activity);
        if (needs.contains(Manifest.permission.READ_PHONE_STATE)) {
            return isPermissionGet(activity, Manifest.permission.READ_PHONE_STATE);
        }
        return  true;
    }

    public static boolean isPermissionGet(Activity activity, String permission) {
        boolean ret = false;
        try {
            int permissionCheck = ActivityCompat.checkSelfPermission(activity, permission);
            ret = permissionCheck == PackageManager.PERMISSION_GRANTED;
        }catch (Exception e){}
        return ret;
    }


    /** Gets the need apply permissions.
     * @param activity
     * @param checkGrantReason
     * @return
     */
    public static ArrayList<String> getNoGrantedPermission(Activity activity, boolean checkGrantReason) {
        ArrayList<String> refusedBeforeList = new ArrayList<String>();
        ArrayList<String> rejectList = new ArrayList<String>();
        ArrayList<String> permissionsNeedApply = new ArrayList<String>();

        ArrayList<String> requestpermissions = getRequestpermissions(activity);

        for(int i=0; i<requestpermissions.size(); i++) {
            String permission =requestpermissions.get(i);
            try {
                int permissionCheck = ActivityCompat.checkSelfPermission(activity, permission);
                if(permissionCheck== PackageManager.PERMISSION_GRANTED){
                    continue;
                }
            }catch(RuntimeException e){
                LogHelper.printE("checkSelfPermission ex:"+e.getMessage());
                continue;

            }
            permissionsNeedApply.add(permission);
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                refusedBeforeList.add(permission);//证明权限曾经被拒绝过
            }else{
                rejectList.add(permission);
            }
        }
        return permissionsNeedApply;
    }
}
