/*
 * Starts the SDK for a game. It stores the context, restores the last saved ad configuration, and
 * registers the two channels, a permission relay and each product's ad module for lifecycle
 * events. It then starts ad loading and logs the user in. The login's answer is saved for the next
 * start, and only after that does the game's callback run, so the game hears back once the login
 * has answered.
 */
package com.quavoto.plugins;

import android.content.Context;

import com.quavoto.plugin.func.UserManager;
import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.helper.SpUtils;
import com.quavoto.plugin.inf.AbstractChannel;
import com.quavoto.plugin.plat.ChannelMI;
import com.quavoto.plugin.plat.ChannelUMENG;
import com.quavoto.plugins.callbacks.StringResultCB;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.products.EmptyModule;
import com.quavoto.plugins.module.products.Module;

public class PluginAPI {

    public static void init(Context context, final StringResultCB callback) {
        AppConfig.setContext(context);
        //读取上次保存的配置（没有则读取默认配置）
        LastCacheGetter.doInit();

        CycleManager.addApplicationCycle(ChannelMI.getInstance());
        CycleManager.addActivityCycle(ChannelMI.getInstance());
        CycleManager.addApplicationCycle(ChannelUMENG.getInstance());
        CycleManager.addActivityCycle(ChannelUMENG.getInstance());
        //权限申请结果交给PermissionUtils, 回调申请者
        CycleManager.addActivityCycle(new AbstractChannel() {
            @Override
            public void onActivityRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
                PermissionUtils.onRequestPermissionsResult(requestCode, grantResults);
            }
        });
        for (SProduct product : PluginControlDataCenter.getProducts()) {
            Module module = product.getModule();
            // Products without a module of their own share EmptyModule's single instance, and the
            // identity check keeps them out of both cycle lists.
            if (module != EmptyModule.getInstance()) {
                CycleManager.addApplicationCycle(module);
                CycleManager.addActivityCycle(module);
            }
        }

        ModuleLoader.startLoad();

        UserManager.userLogin(new StringResultCB() {
            @Override
            public void OnResult(String result) {
                //保存配置, 下次启动时读取
                SpUtils.setStringToSp("last_config", result);
                // The game receives the user id from UserManager, not the raw answer saved just
                // above.
                callback.OnResult(UserManager.getUID());
            }
        });
    }
}
