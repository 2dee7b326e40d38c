/*
 * Loads the ad configuration saved last time from shared preferences, or the bundled default file
 * if none is saved, and turns its JSON into cached entries: position items, one config per ad
 * product, control items grouped by ad type, and a per-type rate-filter flag. doInit stores
 * everything through PluginControlDataCenter. The lookup methods read static maps taken from
 * PluginControlDataCenter's fields when this class loads. So they see what doInit stored only
 * while those fields still refer to the same maps, and they return nothing useful before doInit
 * has run.
 */
package com.quavoto.plugins;

import android.text.TextUtils;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.helper.DataFileUtil;
import com.quavoto.plugin.helper.SpUtils;
import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.item.PosControlItem;
import com.quavoto.plugins.item.ProductConfig;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;
import com.quavoto.plugins.module.products.EmptyModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LastCacheGetter {
    /**
     * Takes PluginControlDataCenter's map at class load, so writes made through either class land
     * in one shared map.
     */
    private static HashMap<SType, Boolean> mFilterRate = PluginControlDataCenter.mFilterRate;

    /**
     * 平台数据缓存
     */
    private static HashMap<SProduct, ProductConfig> mProductsConfig = PluginControlDataCenter.mProductsConfig;
    /**
     * 广告类型数据缓存
     */
    private static HashMap<SType, ArrayList<ControlItem>> mControlItemsByType = PluginControlDataCenter.mControlItemsByType;
    /**
     * 广告场景配置缓存
     */
    private static HashMap<Integer, PosControlItem> mPosControlItems = new HashMap<>();

    /**
     * 广告类型过滤缓存
     * @param stype
     * @param filter
     */
    private static void cacheFilterType(SType stype, boolean filter){
        // A later call for the same type overwrites the earlier flag, so the last write wins.
        mFilterRate.put(stype, filter);
    }
    /**
     * 平台数据缓存
     * @param cfg
     */
    private static void cacheProductData(ProductConfig cfg){
        mProductsConfig.put(cfg.mProduct, cfg);
    }

    /**
     * 广告类型数据缓存
     * @param item
     */
    private static void cacheControlData(ControlItem item){
        if (item == null)
            return;
        // Creates a type's list on its first item, so every type key present maps to a non-null
        // list.
        if(!mControlItemsByType.containsKey(item.mType)){
            mControlItemsByType.put(item.mType, new ArrayList<ControlItem>());
        }
        // Appends without checking for duplicates, so a type's list keeps items in the order they
        // were cached.
        mControlItemsByType.get(item.mType).add(item);
    }

    /**
     * 广告场景缓存
     * @param posControlItem
     */
    private static void cachePosControlData(PosControlItem posControlItem){
        mPosControlItems.put(posControlItem.mPosition, posControlItem);
    }

    /**
     * 获取广告类型是否根据频率加权
     * 广告类型是否根据频率加权 (0,1)
     */
    public static boolean isFilterByRate(SType stype){
        // The containsKey guard makes a type that was never cached read as false instead of
        // unboxing a null.
        if (mFilterRate.containsKey(stype)) {
            return mFilterRate.get(stype);
        }
        return false;
    }
    /**
     * 查找广告平台配置
     * @param product SProduct
     * @return ProductConfig
     */
    public static ProductConfig findProductCfg(SProduct product){
        // Returns null when the product was never cached, so callers must check; both outcomes are
        // logged at error level.
        if (mProductsConfig.containsKey(product)) {
            LogHelper.printE(product + " findProductCfg success");
            return mProductsConfig.get(product);
        }
        LogHelper.printE(product + " findProductCfg fail");
        return null;
    }

    /**
     * 查找广告类型广告位
     * @param product SProduct
     * @param stype SType
     * @return ArrayList<ControlItem>
     */
    public static ArrayList<ControlItem> findProductAllUnitsofType(SProduct product, SType stype, boolean actionLimit){
        // Returns null when the type has no list at all, but an empty list when the type exists
        // and no item matches.
        if (!mControlItemsByType.containsKey(stype)) {
            return null;
        }
        ArrayList<ControlItem> rst = new ArrayList<>();
        ArrayList<String> units = new ArrayList<>();
        ArrayList<ControlItem> items =  mControlItemsByType.get(stype);
        ControlItem item = null;
        for (int n = 0; n < items.size(); n++) {
            item = items.get(n);
            LogHelper.printI("cache product=" + product);
            LogHelper.printI("cache item.mProduct=" + item.mProduct);
            LogHelper.printI("cache mUnitParam=" + item.mUnitParam);
            LogHelper.printI("cache item.mProduct.getModule()=" + item.mProduct.getModule());
            LogHelper.printI("cache checkLimit=" + actionLimit);
            // checkCanPlayToday is called here just for logging, whatever actionLimit is, so it
            // can run twice for one item.
            LogHelper.printI("cache PluginStatusControl.checkCanPlayToday(item)=" + PluginStatusControl.checkCanPlayToday(item));
            // SProduct.EMPTY as the requested product matches every item. Items need a non-empty
            // unit that hasn't been picked yet, and a product that is EMPTY or whose module isn't
            // the EmptyModule instance. The daily-play check applies only when actionLimit is set.
            // For example, items A(unit "u1"), B(unit "u1") and C(unit "u2") yield A and C,
            // because B's unit is already taken.
            if ((product == SProduct.EMPTY || item.mProduct == product)
                    && !TextUtils.isEmpty(item.mUnitParam)
                    && !units.contains(item.mUnitParam)
                    && (item.mProduct == SProduct.EMPTY ||
                    (item.mProduct.getModule() != EmptyModule.getInstance()))
                    && (!actionLimit || PluginStatusControl.checkCanPlayToday(item))
                    ) {
                rst.add(item);
                units.add(item.mUnitParam);
            }
        }
        return rst;
    }

    /**
     * 读取上次保存的配置（没有则读取默认配置）并写入缓存
     */
    public static void doInit() {
        LogHelper.printI("doInit");
        try {
            // An empty string is the default when the "last_config" key has never been saved,
            // which triggers the fallback below.
            String data = SpUtils.getStringFromSp("last_config", "");

            if (TextUtils.isEmpty(data)) {
                data = DataFileUtil.readToString(AppConfig.getContext(), "default_ad.cnf");
            }
            LogHelper.printI("last_config="+data);
            // With no saved and no default data, the method returns before touching any cache.
            if (TextUtils.isEmpty(data)) {
                return;
            }
            JSONObject json = new JSONObject(data);
            // If the payload has no "data" object, retJson is null and the next call throws into
            // the outer catch, so nothing is cached.
            JSONObject retJson = json.optJSONObject("data");  //data包
            LogHelper.printI("cache retJson=" + retJson);
            JSONArray converts = retJson.optJSONArray("convert");
            if (converts != null && converts.length() > 0) {
                JSONObject cvt = null;
                List<PosControlItem> items = null;
                PosControlItem item = null;
                for (int i = 0; i < converts.length(); i++) {
                    cvt = converts.getJSONObject(i);
                    // A single "convert" entry can expand into several position items; entries
                    // that yield none are skipped.
                    items = PosControlItem.convertFromJson(cvt);
                    if (items == null || items.size() == 0) {
                        continue;
                    }
                    for (int n = 0; n < items.size(); n++) {
                        item = items.get(n);
                        PluginControlDataCenter.cachePosControlData(item);
                    }
                }
            }
            JSONArray jsonArray = retJson.optJSONArray("ad_detail"); //广告配置详情
            if (jsonArray != null && jsonArray.length() > 0) {

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject addetail = jsonArray.getJSONObject(i);
                    // A missing pop_type counts as 1; only 0 later sets the type's rate-filter
                    // flag to true.
                    int filter = addetail.optInt("pop_type", 1);
                    JSONArray rates = addetail.optJSONArray("list"); //广告商数组
                    if (rates != null && rates.length() != 0) {
                        for (int n = 0; n < rates.length(); n++) {
                            JSONObject item = rates.getJSONObject(n);
                            LogHelper.printE("cache list item >> " + item);
                            if (item == null) {
                                continue;
                            }
                            String pname = item.optString("ad_source");
                            SProduct product = SProduct.getTypeByName(pname);
                            LogHelper.printE("cache list product >> " + product);
                            // Ad sources whose name doesn't resolve to a known product come back
                            // as EMPTY and are skipped.
                            if (product == SProduct.EMPTY) {
                                continue;
                            }
                            int type = item.optInt("ad_type", -1);
                            SType _type = SType.getType(type);
                            LogHelper.printE("cache list _type >> " + _type);
                            // An ad_type that is missing (read as -1) or unknown maps to
                            // SType.Fault and is skipped.
                            if (_type == SType.Fault) {
                                continue;
                            }
                            // Only the first entry seen for a product sets its app id, key and
                            // reward; later entries for the same product don't replace them.
                            if (PluginControlDataCenter.findProductCfg(product) == null) {
                                ProductConfig cfg = new ProductConfig();
                                cfg.mProduct = product;
                                cfg.mAppId = item.optString("ad_app");
                                cfg.mAppKey = item.optString("ad_key");
                                cfg.mAppReward = item.optString("ad_reward");

                                PluginControlDataCenter.cacheProductData(cfg);
                            }

                            ControlItem cItem = new ControlItem();
                            cItem.mProduct = product;
                            cItem.mType = _type;

                            // optString returns "" for a missing key, so a missing or non-numeric
                            // ad_probable or ad_num makes parseInt throw, and that entry is
                            // dropped. The product config cached above stays in place.
                            try {
                                cItem.mPriorityOrRate = Integer.parseInt(item.optString("ad_probable"));
                                cItem.mUnitParam = item.optString("ad_unit");//广告位
                                cItem.mMaxPlayTimeLimitToday = Integer.parseInt(item.optString("ad_num"));//广告播放次数
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                continue;
                            }
                            cItem.mPos = item.optString("ad_pos");
                            // An item already used up for today is neither cached nor registered
                            // with ModuleLoader.
                            if(!PluginStatusControl.checkCanPlayToday(cItem)){
                                LogHelper.printI(cItem + "   ==>已经没有播放的次数了, 不添加到缓存池");
                                continue;
                            }
                            PluginControlDataCenter.cacheControlData(cItem);
                            ModuleLoader.addProductToLoader(_type, product);

                            // Set once per accepted item, so the last accepted entry for a type
                            // across all ad_detail groups decides its flag. For example, pop_type
                            // 0 gives true.
                            PluginControlDataCenter.cacheFilterType(_type, filter == 0);
                        }
                        LogHelper.printI("onGotConfig 3");
                    }
                }
            }
        }catch (Exception e){
            LogHelper.printI("onGotConfig error: "+e.getMessage());
            e.printStackTrace();
        }
    }
}
