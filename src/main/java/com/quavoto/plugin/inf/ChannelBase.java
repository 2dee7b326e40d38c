/*
 * Declares the operations a channel implementation must provide: login, payment list, payment,
 * order check, exit and a game-list entry. It also declares Activity-typed lifecycle hooks
 * alongside those inherited from ApplicationCycle and ActivityCycle. Results return through the
 * callback objects, while boolean returns report whether the channel handled the call.
 */
package com.quavoto.plugin.inf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.quavoto.plugins.callbacks.BooleanResultCB;
import com.quavoto.plugins.callbacks.PayCallback;
import com.quavoto.plugins.callbacks.StringResultCB;

public interface ChannelBase extends ApplicationCycle, ActivityCycle {
    /**
     * 登录
     *
     * @param callback 附带登录的回调
     */
    boolean login(BooleanResultCB callback);

    /**
     * This Context-taking login delivers a string result. AbstractChannel implements both login
     * overloads independently, so overriding one does not change the other.
     */
    boolean login(Context context, StringResultCB connect);

    /**
     * 获取所有支付列表
     *
     * @param connect 返回Json字符串
     */
    boolean getPaymentInfos(StringResultCB connect);

    /**
     * 支付
     *
     * @param payId    支付点 index
     * @param callback 回调接口
     */
    boolean pay(int payId, PayCallback callback);

    /**
     * 主动检测所有渠道订单
     */
    void checkAllPay(PayCallback callback);

    /**
     * 退出游戏
     */
    boolean exitGame();

    /**
     * 调用渠道进入游戏列表接口
     */
    void moreGame();

    /**
     * These Activity-typed hooks are where AbstractChannel's Context-typed lifecycle methods
     * forward, after casting.
     */
    void onGameResume(Activity context);

    void onGamePause(Activity context);

    void onStart(Activity context);

    void onRestart(Activity context);

    void onDestroy(Activity context);

    void onStop(Activity context);

    void onCreate(Activity context);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    boolean onKeyDown(Activity context, int keyCode, KeyEvent keyEvent);

    void onApplicationStart(Context application);

    void onConfigurationChanged(Activity activity, Configuration configuration);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
