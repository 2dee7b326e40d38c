/*
 * Holds the ad configuration parsed from a server JSON object in static maps shared across the
 * process: position rules, one app config per product, ad units grouped by type, and whether each
 * type is picked by rate. onGotConfig fills these caches, and the find and is methods read them,
 * mostly for PluginHelp when it decides whether an ad can play and which unit to show. The shown
 * code only adds to the caches and never clears them, so repeated configs accumulate.
 */
package com.quavoto.plugins;

import android.text.TextUtils;

import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.item.PosControlItem;
import com.quavoto.plugins.item.ProductConfig;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;
import com.quavoto.plugins.module.products.EmptyModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginControlDataCenter {

    /**
     * True means units of that type are chosen by random rate, false means by lowest weight. The
     * value comes from pop_type, and the last valid entry parsed for a type wins.
     */
    static HashMap<SType, Boolean> mFilterRate = new HashMap<>();
    /**
     * Holds one config per product. The first entry seen for a product fixes its app id, key and
     * reward.
     */
    static HashMap<SProduct, ProductConfig> mProductsConfig = new HashMap<>();
    /**
     * Units are kept per type in parse order, and that order decides ties when PluginHelp picks by
     * weight.
     */
    static HashMap<SType, ArrayList<ControlItem>> mControlItemsByType = new HashMap<>();
    /**
     * Keyed by position, so a later item for the same position replaces the earlier one.
     */
    private static HashMap<Integer, PosControlItem> mPosControlItems = new HashMap<>();

    static void cacheFilterType(SType t, boolean filterByRate) {
        mFilterRate.put(t, filterByRate);
    }

    static void cacheProductData(ProductConfig cfg) {
        mProductsConfig.put(cfg.mProduct, cfg);
    }

    public static Set<SProduct> getProducts(){
        // Returns the HashMap's backed key view, so it reflects configs added later.
        return mProductsConfig.keySet();
    }

    static void cacheControlData(ControlItem item) {
        if (item == null)
            return;

        // Creates the list on the first unit of a type, so the get below never returns null.
        if (!mControlItemsByType.containsKey(item.mType)) {
            mControlItemsByType.put(item.mType, new ArrayList<>());
        }

        ArrayList<ControlItem> controlItems = mControlItemsByType.get(item.mType);
        controlItems.add(item);
    }

    static void cachePosControlData(PosControlItem data) {
        mPosControlItems.put(data.mPosition, data);
    }

    public static boolean isFilterByRate(SType type) {
        // Types that were never configured default to false and fall back to priority selection.
        if (mFilterRate.containsKey(type)) {
            return mFilterRate.get(type);
        }
        return false;
    }

    public static ProductConfig findProductCfg(SProduct product) {
        if (mProductsConfig.containsKey(product)) {
            LogHelper.printE(product + " findProductCfg success");
            return mProductsConfig.get(product);
        }

        LogHelper.printE(product + " findProductCfg fail");
        return null;
    }

    /**
     * 找到一种广告的所有配置的渠道单元, 如果product=SProduct.EMPTY 表示不区分广告渠道
     */
    public static ArrayList<ControlItem> findProductAllUnitsofType(SProduct product, SType type, boolean checkLimit) {
        // Null means the type was never configured. An empty list means it was configured but no
        // unit passed the filters.
        if (!mControlItemsByType.containsKey(type))
            return null;

        ArrayList<ControlItem> selectedItems = new ArrayList<>();
        ArrayList<ControlItem> allItems = mControlItemsByType.get(type);

        for (int i = 0; i < allItems.size(); i++) {
            ControlItem item = allItems.get(i);

            LogHelper.printI("product="+product);
            LogHelper.printI("item.mProduct="+item.mProduct);
            LogHelper.printI("mUnitParam="+item.mUnitParam);
            LogHelper.printI("item.mProduct.getModule()="+item.mProduct.getModule());
            LogHelper.printI("checkLimit="+checkLimit);
            LogHelper.printI("PluginStatusControl.checkCanPlayToday(item)="+PluginStatusControl.checkCanPlayToday(item));

            // A unit whose product is EMPTY skips the module test. Duplicates are judged by
            // ControlItem's equals. When checkLimit is false, the daily limit is ignored.
            if ((product == SProduct.EMPTY || item.mProduct == product)
                    && !TextUtils.isEmpty(item.mUnitParam)                          // 首先有id
                    && !selectedItems.contains(item)                                // 去重
                    && (item.mProduct == SProduct.EMPTY || item.mProduct.getModule() != EmptyModule.getInstance()) // 模块不为空
                    && (!checkLimit || PluginStatusControl.checkCanPlayToday(item))) {            // 今天还没有播放完成
                selectedItems.add(item);
            }
        }

        return selectedItems;
    }

    /**
     * 根据位置查询配置
     */
    public static PosControlItem findPosConfig(int position) {

        if(mPosControlItems == null) {
            return null;
        }
        if (!mPosControlItems.containsKey(position))
            return null;

        return mPosControlItems.get(position);
    }

    public static void onGotConfig(JSONObject jsonObject) {
        if (jsonObject == null)
            return;

        try {
            // Position rules are cached before ad_detail. An exception here jumps to the outer
            // catch, so ad_detail is then not read at all.
            JSONArray convertArray = jsonObject.optJSONArray("convert");
            if(convertArray != null && convertArray.length() > 0) {
                for ( int i = 0 ;i < convertArray.length(); i ++) {

                    JSONObject data = convertArray.getJSONObject(i);
                    List<PosControlItem> items = PosControlItem.convertFromJson(data);

                    if(items == null || items.size() == 0) {
                        continue;
                    }

                    for(int j = 0; j < items.size(); j++) {
                        cachePosControlData(items.get(j));
                    }
                }
            }

            JSONArray contentArray = jsonObject.optJSONArray("ad_detail");
            if (contentArray == null || contentArray.length() <= 0) {
               return;
            }

            for (int i = 0; i < contentArray.length(); i++) {
                JSONObject object = contentArray.getJSONObject(i);
                LogHelper.printI("json="+object.toString());
                // pop_type defaults to 1, and only 0 switches the type to rate selection further
                // down.
                int popType=object.optInt("pop_type",1);
                JSONArray listArray = object.optJSONArray("list");
                if (listArray != null && listArray.length() != 0) {
                    for (int j = 0; j < listArray.length(); j++) {
                        JSONObject listItem = listArray.getJSONObject(j);
                        if (listItem == null) {
                            continue;
                        }

                        LogHelper.printI("listItem="+listItem.toString());
                        // Each entry has its own try, so a bad entry is skipped alone. For
                        // example, a non-numeric ad_probable or ad_num makes parseInt throw.
                        try {
                            SProduct product = SProduct.getTypeByName(listItem.optString("ad_source"));
                            if (product == SProduct.EMPTY) {
                                continue;
                            }

                            SType type = SType.getType(listItem.optInt("ad_type", -1));
                            if (type == SType.Fault)
                            {
                                continue;
                            }

                            // Only the first entry for a product creates its config. The ad_app,
                            // ad_key and ad_reward of later entries for that product are ignored.
                            ProductConfig cfg = findProductCfg(product);
                            if (cfg == null) {
                                cfg = new ProductConfig();
                                cfg.mProduct = product;
                                cfg.mAppId = listItem.optString("ad_app");
                                cfg.mAppKey = listItem.optString("ad_key");
                                cfg.mAppReward = listItem.optString("ad_reward");
                                cacheProductData(cfg);
                            }


                            ControlItem product_unit = new ControlItem();
                            product_unit.mProduct = product;
                            product_unit.mType = type;
                            product_unit.mPriorityOrRate = Integer.parseInt(listItem.optString("ad_probable"));
                            product_unit.mUnitParam = listItem.optString("ad_unit");

                            // 每天播放次数, >= 上限就不允许了
                            product_unit.mMaxPlayTimeLimitToday = Integer.parseInt(listItem.optString("ad_num"));

                            // 限制广告位置的关键字
                            product_unit.mPos =  listItem.optString("ad_pos");

                            // A unit already at its daily limit is dropped before caching. It
                            // therefore neither registers its product with the loader nor sets its
                            // type's selection mode.
                            if (!PluginStatusControl.checkCanPlayToday(product_unit)) {
                                LogHelper.printI(product_unit + "   ==>已经没有播放的次数了, 不添加到缓存池");
                                continue;
                            }

                            // The unit is cached first, then its product is registered for loading
                            // under this type, then the type's mode is recorded. Each later valid
                            // entry of the same type overwrites that mode.
                            cacheControlData(product_unit);
                            ModuleLoader.addProductToLoader(type, product);
                            cacheFilterType(type, popType==0);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    LogHelper.printI("onGotConfig 3");
                }
            }



        } catch (Exception e) {

            LogHelper.printI("onGotConfig error: " + e.getMessage());
            LogHelper.printI("onGotConfig error: " + Arrays.deepToString(e.getStackTrace()));
            e.printStackTrace();
        }
    }
}
