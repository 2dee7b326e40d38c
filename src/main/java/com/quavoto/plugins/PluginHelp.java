/*
 * Answers playback questions from the cached configuration: whether any unit of a type, optionally
 * of one product, is loaded and under its daily limit; whether a type can be used at a position;
 * and which unit to show next. Each method first asks PluginControlDataCenter for eligible units
 * with the daily limit applied, then checks each unit's module for load readiness.
 * findNextPushItem then picks among the ready units either by rate or by lowest weight, following
 * the mode the data center stored for the type.
 */
package com.quavoto.plugins;

import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.item.ControlItem;
import com.quavoto.plugins.item.ProductConfig;
import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;
import com.quavoto.plugins.module.products.EmptyModule;

import java.util.ArrayList;
import java.util.Random;

public class PluginHelp {

    /**
     * 是否有可以播放的广告
     */
    public static boolean checkCanPlay(SProduct product, SType type) {

        if (product == SProduct.EMPTY)
            return false;

        if (type == SType.Fault)
            return false;

        com.quavoto.plugins.module.products.Module module = product.getModule();
        if(module == null)
            return false;

        if (module == EmptyModule.getInstance())
            return false;

        // A product with no cached config counts as unplayable even if it has units.
        ProductConfig cfg = PluginControlDataCenter.findProductCfg(product);
        if (cfg == null)
            return false;

        ArrayList<ControlItem> units = PluginControlDataCenter.findProductAllUnitsofType(product, type, true);
        if (units == null || units.isEmpty())
            return false;

        // Returns true as soon as one unit of this product reports it is loaded.
        for ( int i = 0; i < units.size(); i++) {
            if (!module.isLoadReady(units.get(i))) {
                continue;
            }
            return true;
        }

        return false;
    }

    /**
     * 是否有可以播放的广告
     */
    public static boolean checkCanPlay(SType type) {

        if (type == SType.Fault)
            return false;

        // Passing EMPTY requests units of every product.
        ArrayList<ControlItem> units = PluginControlDataCenter.findProductAllUnitsofType(SProduct.EMPTY, type, true);
        if (units == null || units.isEmpty())
            return false;

        for ( int i = 0; i < units.size(); i++) {
            // 任意一个渠道可以播放就行了
            ControlItem item = units.get(i);

            com.quavoto.plugins.module.products.Module module = item.mProduct.getModule();
            // A unit whose module is missing or empty ends the check with false, and the units
            // after it are not tried.
            if (module == null || module == EmptyModule.getInstance()) {
                return false;
            }

            if (!module.isLoadReady(item)) {
                continue;
            }

            return true;
        }

        return false;
    }

    /**
     * 找到下一个待显示的广告, 会根据权重优先或者概率法则选取
     * @param position : 限定在某个位置
     * @param product : 当前设定的广告平台商
     * @param type : 选定的广告类型
     * @param needIncreaseWeight : 是否需要增加优先级权重值
     */
    public static ControlItem findNextPushItem(int position, SProduct product, SType type, boolean needIncreaseWeight) {

        if (type == SType.Fault)
            return null;

        ControlItem resultItem = null;

        ArrayList<ControlItem> units = PluginControlDataCenter.findProductAllUnitsofType(product, type, true);

        if (units == null || units.isEmpty()) {
            return null;
        }

        ArrayList<ControlItem> readyList = new ArrayList<>();
        ArrayList<ControlItem> configUnitsCanUse = new ArrayList<>();

        for ( int i = 0; i < units.size(); i++) {

            ControlItem unit = units.get(i);

            if (product != SProduct.EMPTY) {
                if (product != unit.mProduct) {
                    continue;
                }
            }

            // Integer.MAX_VALUE means no position filter is applied.
            if (position != Integer.MAX_VALUE)
            {
                if (!unit.checkCanUseInPos(position)) {
                    LogHelper.printI("不能在位置:" + position + " 使用广告配置:" + unit.mProduct + ", " + unit.mType + ", " + unit.mUnitParam + ", " + unit.mPos);
                    continue;
                }
            }

            com.quavoto.plugins.module.products.Module moduleInstance = unit.mProduct.getModule();
            if (moduleInstance == null || moduleInstance == EmptyModule.getInstance()) {
                continue;
            }

            // Usable units are collected whether or not they are loaded, to give a fallback when
            // none is ready.
            configUnitsCanUse.add(unit);
            if (!moduleInstance.isLoadReady(unit)) {
                LogHelper.printI("[" + unit.mProduct + ", " + unit.mType + ", " + unit.mUnitParam + "] not Ready");
                continue;
            }
            LogHelper.printI("[" + unit.mProduct + ", " + unit.mType + ", " + unit.mUnitParam + "] isReady");
            readyList.add(unit);
        }

        if (configUnitsCanUse.isEmpty()) {
            return null;
        }

        // 没有能准备好的模块就随读取一个吧
        if (readyList.size() == 0) {
            // When nothing is loaded, one usable unit is drawn at random and passed through the
            // selection below as if it were ready.
            readyList.add(configUnitsCanUse.get(new Random().nextInt(configUnitsCanUse.size())));
        }

        if (PluginControlDataCenter.isFilterByRate(type)) {

            LogHelper.printI("filter by rate");

            // Rate mode makes a cumulative pick. With rates 30 and 70 the total is 100; a draw of
            // 45 passes 30, then reaches 100 > 45, so the second unit is returned. A unit with
            // rate 0 is never picked, and a total of 0 or less returns null.
            int totalRate = 0;
            for ( int i = 0 ;i < readyList.size(); i++) {
                ControlItem item = readyList.get(i);
                totalRate += item.mPriorityOrRate;
            }

            if (totalRate <= 0)
                return null;

            int rate = new Random().nextInt(totalRate);

            int tmpTotalRate = 0;
            for ( int i = 0; i < readyList.size(); i++) {
                ControlItem item = readyList.get(i);
                tmpTotalRate+=item.mPriorityOrRate;
                if (tmpTotalRate > rate) {
                    return item;
                }
            }

            return null;

        } else {

            LogHelper.printI("filter by priority");

            // Priority mode picks the lowest weight, and the strict comparison keeps the earliest
            // unit on a tie. With weights 2, 1, 1 the second unit wins. A unit is chosen only if
            // its weight is below 9999; otherwise the result is null.
            int minWeight = 9999;
            for ( int i = 0; i < readyList.size(); i++) {
                ControlItem item = readyList.get(i);
                LogHelper.printI(item.mWeight + ", " + minWeight);
                if (item.mWeight < minWeight) {
                    resultItem = item;
                    minWeight = item.mWeight;
                }
            }

            // This changes the weight on the shared cached unit, which rotates units of equal
            // weight. With weights 1 and 1, the first is returned and becomes 2, so the next call
            // returns the second.
            if (needIncreaseWeight) {
                if (resultItem != null) {
                    resultItem.mWeight += 1;
                }
            }

            return resultItem;
        }
    }

    public static boolean checkCanPlayAtPosition(int position, SType type) {

        if (type == SType.Fault)
            return false;

        // Checks only position rules and the daily limit, not whether any unit is loaded.
        ArrayList<ControlItem> units = PluginControlDataCenter.findProductAllUnitsofType(SProduct.EMPTY, type, true);
        if (units == null || units.isEmpty())
            return false;


        for ( int i = 0; i < units.size(); i++) {

            ControlItem unit = units.get(i);
            if (unit.checkCanUseInPos(position)) {
                return true;
            }
        }

        return false;
    }
}
