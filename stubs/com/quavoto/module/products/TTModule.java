/*
 * Stand-in for an ad network, the csj product of SProduct: ad networks are services that are not
 * rebuilt here; see README. It has every ad type. A unit loads at once and reports through
 * onUnitLoadResult; a loaded unit plays and reports through onAdPlaySuc (else onAdPlayFail); a
 * banner and a native ad show a plain view through BannerUtil and NativeUtil; a self-rendered native
 * ad answers its content as JSON (the fields of NativeAdItem) and its click answers whether it loaded.
 */
package com.quavoto.module.products;

import android.app.Activity;
import android.widget.TextView;

import com.quavoto.plugin.helper.GlobalHandler;
import com.quavoto.plugins.callbacks.BooleanResultCB;
import com.quavoto.plugins.callbacks.StringResultCB;
import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.item.DisplayInfo;
import com.quavoto.plugins.module.BannerUtil;
import com.quavoto.plugins.module.NativeUtil;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;
import com.quavoto.plugins.module.products.Module;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TTModule extends Module {
    private static TTModule _instance = new TTModule();

    public static TTModule getInstance() {
        return _instance;
    }

    private TTModule() {
    }

    @Override
    protected void loadAd(final ControlItem control) {
        println("load " + control.mType + " unit " + control.mUnitParam);
        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                onUnitLoadResult(control, true, "");
            }
        });
    }

    @Override
    public SProduct getProduct() {
        return SProduct.csj;
    }

    @Override
    public boolean hasType(SType type) {
        return type != SType.Fault;
    }

    @Override
    public boolean isLoadReady(ControlItem control) {
        return getAdStatus(control);
    }

    private boolean loadUnits(List<ControlItem> units) {
        for (ControlItem unit : units) {
            loadAd(unit);
        }
        return true;
    }

    @Override
    protected boolean doLoadScreenAd(List<ControlItem> units) {
        return loadUnits(units);
    }

    @Override
    protected boolean doLoadVideoAd(List<ControlItem> units) {
        return loadUnits(units);
    }

    @Override
    protected boolean doLoadBannerAd(List<ControlItem> units) {
        return loadUnits(units);
    }

    @Override
    protected boolean doLoadNativeAd(List<ControlItem> units) {
        return loadUnits(units);
    }

    @Override
    protected boolean doLoadFullVideoAd(List<ControlItem> units) {
        return loadUnits(units);
    }

    private boolean play(ControlItem control) {
        if (!isLoadReady(control)) {
            onAdPlayFail(control, "not loaded");
            return false;
        }
        onAdPlaySuc(control);
        return true;
    }

    @Override
    protected boolean doPlayScreenAd(int currentPos, ControlItem control) {
        return play(control);
    }

    @Override
    protected boolean doPlayVideoAd(int currentPos, ControlItem control) {
        return play(control);
    }

    @Override
    protected boolean doPlayFullVideoAd(int curPos, ControlItem control) {
        return play(control);
    }

    @Override
    protected boolean doPlayBannerAd(int curPos, DisplayInfo info, ControlItem control) {
        if (isLoadReady(control)) {
            BannerUtil.displayBanner(control, adView(control), true);
        }
        return play(control);
    }

    @Override
    protected boolean doPlayNativeAd(int currentPos, DisplayInfo info, ControlItem control) {
        if (!isLoadReady(control)) {
            return false;
        }
        NativeUtil.showNative(adView(control), info, null);
        onAdPlaySuc(control);
        return true;
    }

    @Override
    protected boolean doPlayNativeAd(int curPos, ControlItem control, StringResultCB reCB) {
        if (!isLoadReady(control)) {
            reCB.OnResult("");
            return false;
        }
        Map<String, Object> ad = new HashMap<>();
        ad.put("id", control.mUnitParam.hashCode());
        ad.put("btnTxt", adText(control));
        ad.put("imageUrl", getProduct() + "://" + control.mUnitParam);
        reCB.OnResult(new JSONObject(ad).toString());
        return true;
    }

    @Override
    protected boolean doClickNativeAd(int curPos, ControlItem control, BooleanResultCB reCB) {
        boolean loaded = isLoadReady(control);
        reCB.OnResult(loaded);
        return loaded;
    }

    @Override
    protected boolean doPlayOpenScreenAd(Activity activity, ControlItem control) {
        onAdPlaySuc(control);
        return true;
    }

    private TextView adView(ControlItem control) {
        TextView view = new TextView(getActivity());
        view.setText(adText(control));
        return view;
    }

    private String adText(ControlItem control) {
        return getProduct() + " " + control.mType + " " + control.mUnitParam;
    }
}
