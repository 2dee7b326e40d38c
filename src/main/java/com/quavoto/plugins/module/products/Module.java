package com.quavoto.plugins.module.products;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.helper.GlobalHandler;
import com.quavoto.plugin.inf.ActivityCycle;
import com.quavoto.plugin.inf.ApplicationCycle;
import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.PluginControlDataCenter;
import com.quavoto.plugins.PluginStatusControl;
import com.quavoto.plugins.callbacks.BooleanResultCB;
import com.quavoto.plugins.callbacks.StringResultCB;
import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.item.DisplayInfo;
import com.quavoto.plugins.item.ProductConfig;
import com.quavoto.plugins.log.LogManager;
import com.quavoto.plugins.module.BannerUtil;
import com.quavoto.plugins.module.ModuleStatus;
import com.quavoto.plugins.module.NativeUtil;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class Module implements ActivityCycle, ApplicationCycle {
    /**
     * Starts loading a single unit. It is reached through load for the first load, and again for
     * every reload after a failed load or a finished play.
     */
    protected abstract void loadAd(ControlItem control);

    /**
     * One lazily created status per ad type, shared by the load path and the play path of this
     * module instance.
     */
    private HashMap<SType, ModuleStatus> statusMap = new HashMap<>();

    /**
     * Load hooks return true only when a load was actually started. The default false makes
     * doInitProduct fail at once without arming its timeout.
     */
    protected boolean doLoadScreenAd(List<ControlItem> units) {
        return false;
    }

    protected boolean doLoadVideoAd(List<ControlItem> units) {
        return false;
    }

    protected boolean doLoadBannerAd(List<ControlItem> units) {
        return false;
    }

    protected boolean doLoadNativeAd(List<ControlItem> units) {
        return false;
    }

    protected boolean doLoadFullVideoAd(List<ControlItem> units) {
        return false;
    }

    /**
     * Play hooks do nothing and return false by default. Only the native and open-screen play
     * wrappers treat false as an immediate failure.
     */
    protected boolean doPlayScreenAd(int currentPos, ControlItem control) {
        return false;
    }

    protected boolean doPlayVideoAd(int currentPos, ControlItem control) {
        return false;
    }

    protected boolean doPlayBannerAd(int curPos, DisplayInfo info, ControlItem control) {
        return false;
    }

    protected boolean doPlayNativeAd(int currentPos, DisplayInfo info, ControlItem control) {
        return false;
    }

    protected boolean doPlayNativeAd(int curPos, ControlItem control, StringResultCB reCB) {
        return false;
    }

    protected boolean doClickNativeAd(int curPos, ControlItem control, BooleanResultCB reCB) {
        return false;
    }

    /**
     * Hides through the shared banner helper and always returns false, whatever the helper did.
     */
    public boolean doHideBannerAd(ControlItem control) {
        BannerUtil.hide();
        return false;
    }

    public boolean doHideNativeAd(int curPos, ControlItem control) {
        NativeUtil.hideAdClear();
        return false;
    }

    public boolean isSplashInMainActivity(){
        return  true;
    }

    protected boolean doPlayOpenScreenAd(Activity activity, ControlItem control) {
        return false;
    }

    protected boolean doPlayFullVideoAd(int curPos, ControlItem control) {
        return false;
    }

    public abstract SProduct getProduct();

    public abstract boolean hasType(SType type);

    public abstract boolean isLoadReady(ControlItem control);

    public void load(ControlItem control) {
        loadAd(control);
    }

    /**
     * Retry counter per ControlItem for automatic reloads after a failed load. It goes back to 0
     * on a successful load or once the retry limit is passed.
     */
    private HashMap<ControlItem, Integer> reloadTimes = new HashMap<>();

    //判断给定类名是否存在
    protected static boolean checkCode(String reg) {
        // Returns true when Class.forName can load the named class, which also initializes it. Any
        // Exception, such as ClassNotFoundException, yields false, but Errors like LinkageError
        // are not caught.
        boolean ret = false;
        try {
            Class.forName(reg);
            ret = true;
        } catch (Exception e) {
        }

        return ret;
    }

    @Override
    public void attachBaseContext(Application application) {

    }

    @Override
    public void onApplicationCreate(Application application) {
        // Only application create and activity create, resume and pause reach overridable hooks.
        // The other lifecycle callbacks are empty here.
        doApplicationOnCreate(application);
    }

    public void doApplicationOnCreate(Context app) {

    }

    @Override
    public void onApplicationTerminate(Application application) {

    }

    @Override
    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {

    }

    @Override
    public void onActivityCreate(Context context) {
        // The Context must be an Activity, or this cast throws ClassCastException. The resume and
        // pause forwards below rely on the same cast.
        doActivityOnCreate((Activity) context);
    }

    public void doActivityOnCreate(Activity context) {

    }

    @Override
    public void onActivityStart(Context context) {

    }

    @Override
    public void onActivityRestart(Context context) {

    }

    @Override
    public void onActivityResume(Context context) {
        doActivityOnResume((Activity) context);
    }

    public void doActivityOnResume(Activity activity) {

    }


    @Override
    public void onActivityPause(Context context) {
        doActivityOnPause((Activity) context);
    }

    public void doActivityOnPause(Activity activity) {

    }


    @Override
    public void onActivityStop(Context context) {

    }

    @Override
    public void onActivityDestroy(Context context) {

    }

    @Override
    public void onActivityConfigurationChanged(Context context, Configuration config) {

    }

    @Override
    public void onActivityNewIntent(Context context, Intent intent) {

    }

    @Override
    public void onActivityRes(Context context, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onActivityKeyDown(Context context, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onActivityRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {

    }

    //获取广告位的状态
    private ModuleStatus getStatus(SType type) {
        // The first request for a type creates and stores a fresh status, so callers never get
        // null.
        if (statusMap.containsKey(type)) {
            return statusMap.get(type);
        }

        ModuleStatus status = new ModuleStatus();
        statusMap.put(type, status);
        return status;
    }

    /**
     * Returns true only when the type's load hook started a load. In that case the callback is
     * later called from onUnitLoadResult or from the timeout; otherwise it gets false before this
     * returns.
     */
    public final boolean doInitProduct(final SType type, final BooleanResultCB callback) {
        LogHelper.printI(getProduct() + ", " + type + " 开始加载了。。");
        final ModuleStatus status = getStatus(type);
        status.code = ModuleStatus.ModuleInitCode.INITING;
        // The callback is kept so that onUnitLoadResult can forward the first load result while
        // the status is still INITING.
        status.mLifeCycle = callback;

        LogManager.getLogger().onStartLoadLog(getProduct(), type);

        // Collects every unit of this product and type. A null or empty list ends initialization
        // at once with a false result.
        ArrayList<ControlItem> items = PluginControlDataCenter.findProductAllUnitsofType(getProduct(), type, true);
        if (items == null || items.isEmpty()) {
            if (callback != null) {
                callback.OnResult(false);
            }

            status.code = ModuleStatus.ModuleInitCode.END;
            println(type + " has no units");
            return false;
        }
        boolean result = false;
        // Timeout for the first load result: 15 for every type except Video, which gets 30.
        // OpenScreen matches no case, so result stays false and the init fails.
        int time = 15;
        switch (type) {
            case ScreenAd:
                result = doLoadScreenAd(items);
                break;
            case Video:
                result = doLoadVideoAd(items);
                time = 30;
                break;
            case Banner:
                result = doLoadBannerAd(items);
                break;
            case Native:
                result = doLoadNativeAd(items);
                break;
            case FullVideo:
                result = doLoadFullVideoAd(items);
                break;

        }

        if (result) {
            // If no load result arrives in time, onUnitLoadResult has not moved the status to END.
            // The init is then declared failed and logged with code "10", using a ControlItem
            // built only for the log with an empty unit parameter.
            GlobalHandler.getInstance().waitForSeconds(time, new BooleanResultCB() {
                @Override
                public void OnResult(boolean success) {
                    ModuleStatus temp = getStatus(type);
                    if (temp.code == ModuleStatus.ModuleInitCode.INITING) {
                        temp.code = ModuleStatus.ModuleInitCode.END;
                        //通知平台初始化失败
                        if (callback != null) {
                            callback.OnResult(false);
                        }

                        ControlItem con = new ControlItem();
                        con.mType = type;
                        con.mProduct = getProduct();
                        con.mUnitParam = "";
                        LogManager.getLogger().onLoadResultLog(con, false, "10", "");
                    }

                }
            });
        } else {
            // The hook declined to load, so the init fails immediately and no timeout is armed.
            if (callback != null) {
                callback.OnResult(false);
            }
            status.code = ModuleStatus.ModuleInitCode.END;
        }

        return result;
    }

    //广告位控制组件,广告位的加载结果回调
    protected void onUnitLoadResult(final ControlItem control, boolean success, String error) {
        if (control == null) {
            return;
        }
        ModuleStatus status = getStatus(control.mType);
        // Only a result that arrives during INITING reaches the init callback, because the status
        // is set to END below whatever the outcome.
        if (status.code == ModuleStatus.ModuleInitCode.INITING && status.mLifeCycle != null) {
            status.mLifeCycle.OnResult(success);
        }
        // Banner load results are logged only during initialization, while other types are logged
        // on every result.
        if (control.mType != SType.Banner) {
            LogManager.getLogger().onLoadResultLog(control, success, getLoadFailCode(control, success), error);
        } else {
            if (control.mType == SType.Banner && status.code == ModuleStatus.ModuleInitCode.INITING) {
                LogManager.getLogger().onLoadResultLog(control, success, getLoadFailCode(control, success), error);
            }
        }

        // Records readiness in the shared map, where getAdStatus reads it back.
        setVdStatus(control, success);


        status.code = ModuleStatus.ModuleInitCode.END;

        // Open-screen load failures go straight to the pending play callback and are never
        // retried.
        if (control.mType == SType.OpenScreen && !success && status.mPlayCB != null) {
            status.mPlayCB.OnResult(false);
        }
        if (control.mType != SType.OpenScreen) {
            if (!success) {
                // Retries after a delay of 3, skipped if today's play limit is reached or the unit
                // became ready in the meantime. Trace: the counter goes 0→1, 1→2, 2→3 and 3→4 with
                // a reload each time, so a unit gets four automatic reloads. The failure after the
                // fourth reload finds 4, resets the counter to 0 and stops.
                GlobalHandler.getInstance().waitForSeconds(3, new BooleanResultCB() {
                    @Override
                    public void OnResult(boolean success) {
                        if (!PluginStatusControl.checkCanPlayToday(control)) {
                            return;
                        }

                        if (isLoadReady(control)) {
                            return;
                        }

                        int times = 0;
                        if (reloadTimes.containsKey(control)) {
                            times = reloadTimes.get(control);
                        }

                        if (times > 3) {
                            reloadTimes.put(control, 0);
                            return;
                        }

                        reloadTimes.put(control, times + 1);

                        loadAd(control);
                    }
                });
            } else {
                // A successful load clears the retry count for this unit.
                reloadTimes.put(control, 0);
            }
        }
    }


    /**
     * Maps type and outcome to a log code pair; for example, a failed Video load gives "9". Native
     * and FullVideo match no case and get an empty string.
     */
    private String getLoadFailCode(ControlItem control, boolean success) {
        String errorCode = "";
        switch (control.mType) {
            case ScreenAd:
                errorCode = success ? "6" : "7";
                break;
            case Video:
                errorCode = success ? "8" : "9";
                break;
            case Banner:
                errorCode = success ? "2" : "3";
                break;
            case OpenScreen:
                errorCode = success ? "4" : "5";
                break;
        }
        return errorCode;
    }

    //播放失败
    protected void onAdPlayFail(ControlItem control, String error) {

        // "0" stays the code for types outside the four cases, such as Native and FullVideo.
        String code = "0";
        switch (control.mType) {
            case ScreenAd:
                code = "16";
                break;
            case Video:
                code = "19";
                break;
            case Banner:
                code = "13";
                break;
            case OpenScreen:
                code = "21";
                break;
        }

        // The position comes from the last play call recorded for this type.
        LogManager.getLogger().onAdPlayResultLog(getCurrentPos(control.mType), control, code, error);

        ModuleStatus status = getStatus(control.mType);
        if (status.mPlayCB != null) {
            status.mPlayCB.OnResult(false);
        }
        //播放失败，释放状态并重新加载
        setVdStatus(control, false);
        // This reload is unconditional, unlike onAdPlaySuc, which checks the daily limit first.
        loadAd(control);
    }

    //如果播放成功的话，需要触发广告位的加载
    protected void onAdPlaySuc(ControlItem control) {
        String code = "0";
        switch (control.mType) {
            case ScreenAd:
                code = "15";
                break;
            case Video:
                code = "18";
                break;
            case Banner:
                code = "12";
                break;
            case OpenScreen:
                code = "20";
                break;
        }
        LogManager.getLogger().onAdPlayResultLog(getCurrentPos(control.mType), control, code, "");

        ModuleStatus status = getStatus(control.mType);
        if (status.mPlayCB != null) {
            status.mPlayCB.OnResult(true);
        }

        //刷新播放次数
        PluginStatusControl.addPlayedTimesToday(getCurrentPos(control.mType), control);

        // Banner and OpenScreen keep their ready flag and are not reloaded here. Banners can
        // reload through playBannerAd's loadnext flag.
        if (control.mType == SType.Banner || control.mType == SType.OpenScreen) {
            return;
        }

        //播放成功，释放
        setVdStatus(control, false);

        // Reloads only while the daily limit allows further plays of this unit.
        if (!PluginStatusControl.checkCanPlayToday(control)) {
            return;
        }

        loadAd(control);
    }


    /**
     * Each play wrapper stores the callback and position before calling the hook, because the
     * result handlers read them back from the status. A new play on the same type replaces the
     * earlier callback.
     */
    public final void playScreenAd(int curPos, ControlItem control, BooleanResultCB reCB) {
        LogManager.getLogger().onAdPlayStartLog(curPos, control, "14");
        ModuleStatus status = getStatus(control.mType);
        status.mPlayCB = reCB;
        status.currentPos = curPos;
        // The outcome reaches the caller only through onAdPlaySuc or onAdPlayFail; the hook's
        // return value is not used here.
        doPlayScreenAd(curPos, control);

    }

    public final void playVideoAd(int curPos, ControlItem control, BooleanResultCB reCB) {
        LogManager.getLogger().onAdPlayStartLog(curPos, control, "17");

        ModuleStatus status = getStatus(SType.Video);
        status.mPlayCB = reCB;
        status.currentPos = curPos;
        doPlayVideoAd(curPos, control);
    }

    public final void playBannerAd(int curPos, DisplayInfo info, ControlItem control, BooleanResultCB reCB, boolean loadnext) {
        LogManager.getLogger().onAdPlayStartLog(curPos, control, "11");

        ModuleStatus status = getStatus(control.mType);
        status.mPlayCB = reCB;
        status.currentPos = curPos;
        doPlayBannerAd(curPos, info, control);

        // With loadnext, the next banner starts loading right after the play hook, without waiting
        // for a play result.
        if (loadnext) {
            loadAd(control);
        }
    }

    public final void playFullVideoAd(int curPos, ControlItem control, BooleanResultCB reCB) {
        LogManager.getLogger().onAdPlayStartLog(curPos, control, "1000");

        ModuleStatus status = getStatus(control.mType);
        status.mPlayCB = reCB;
        status.currentPos = curPos;
        doPlayFullVideoAd(curPos, control);
    }


    public final void playNativeAd(int curPos, ControlItem control, StringResultCB reCB) {
        // Both of these native calls skip the status, the start log and the stored play callback,
        // and pass the callback straight to the hook.
        doPlayNativeAd(curPos, control, reCB);

    }

    public final void clickNativeAd(int curPos, ControlItem control, BooleanResultCB reCB) {
        doClickNativeAd(curPos, control, reCB);

    }

    public final void playNativeAd(int curPos, DisplayInfo info, ControlItem control, BooleanResultCB reCB) {
        LogManager.getLogger().onAdPlayStartLog(curPos, control, "30");
        ModuleStatus status = getStatus(control.mType);
        status.mPlayCB = reCB;
        status.currentPos = curPos;
        // A hook that returns false, the default included, fails the callback at once.
        if (!doPlayNativeAd(curPos, info, control)) {
            if (reCB != null) {
                reCB.OnResult(false);
            }
        }
    }

    public final void playOpenScreenAd(Activity context, ControlItem control, BooleanResultCB reCB) {
        ModuleStatus status = getStatus(control.mType);
        status.mPlayCB = reCB;

        // Open-screen plays always use position 0 and write no play-start log.
        status.currentPos = 0;

        if (!doPlayOpenScreenAd(context, control)) {
            if (reCB != null) {
                reCB.OnResult(false);
            }
        }

    }

    protected int getCurrentPos(SType type) {
        ModuleStatus status = getStatus(type);
        return status.currentPos;
    }

    protected ProductConfig getConfig() {
        return PluginControlDataCenter.findProductCfg(getProduct());
    }

    /**
     * Static, so views and ready flags are shared by every Module instance. Each unit stores its
     * view under "<product>_<type>_<unitParam>" and its readiness flag under that same key plus
     * "_status".
     */
    private static HashMap<String, Object> dataMap = new HashMap<>();

    private static String getControlItemKey(ControlItem control) {
        return control.mProduct + "_" + control.mType + "_" + control.mUnitParam;
    }

    protected static Object getAdView(ControlItem control) {
        String key = getControlItemKey(control);
        // Returns null when no view was stored for the unit.
        if (dataMap.containsKey(key)) {
            return dataMap.get(key);
        }
        return null;
    }

    protected static void setVdView(ControlItem control, Object view) {
        String key = getControlItemKey(control);
        dataMap.put(key, view);
    }

    /**
     * Returns false for a null control or for a unit that was never marked.
     */
    protected static boolean getAdStatus(ControlItem control) {
        if (control == null) {
            return false;
        }
        String key = getControlItemKey(control) + "_status";
        if (dataMap.containsKey(key)) {
            // The cast unboxes the Boolean that setVdStatus stored.
            return (boolean) dataMap.get(key);
        }

        return false;
    }

    protected static void setVdStatus(ControlItem control, boolean status) {
        String key = getControlItemKey(control) + "_status";

        dataMap.put(key, status);
    }

    protected void println(String message) {
        LogHelper.printI(getProduct() + " ==> " + message);
    }

    protected ViewGroup getRootView() {
        // Uses the context held by AppConfig, which must be an Activity for this cast.
        return getRootView((Activity) AppConfig.getContext());
    }

    protected ViewGroup getRootView(Activity act) {
        if (act == null) {
            return null;
        }
        // Prefers the view with id 1024 when the activity has one, and falls back to the window's
        // decor view.
        ViewGroup vp = act.findViewById(1024);
        if (vp != null) {
            return vp;
        }
        vp = (ViewGroup) act.getWindow().getDecorView();
        return vp;
    }

    protected Activity getActivity() {
        // Same cast as getRootView: the AppConfig context must be an Activity.
        return (Activity) AppConfig.getContext();
    }

}
