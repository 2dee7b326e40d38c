/*
 * Expands one JSON config object into one position item per slot listed in "ext_site". The shared
 * fields ext_type, ext_prop, ext_limit and ext_plat are copied into every item. The exception
 * handler keeps whatever items were built before a bad entry.
 */
package com.quavoto.plugins.item;

import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PosControlItem {

    /**
     * 位置
     */
    public int mPosition;

    /**
     * 当前type
     *
     * @see SType
     */
    public SType mType = SType.Fault;

    /**
     * 条件成立的概率
     */
    public int mRate = 0;

    public int mMaxLimitToday;

    public SProduct mForceProduct = SProduct.EMPTY;

    /**
     * 配置转成位置信息
     * @param json
     * @return
     */
    public static List<PosControlItem> convertFromJson(JSONObject json) {
        List<PosControlItem> items = new ArrayList<>();
        try {
            String str = json.optString("ext_site", "");
            List<String> posArr = new ArrayList<>();
            // A value without commas becomes a one-entry list. An empty "ext_site" gives [""],
            // which fails to parse, so the result is an empty list.
            if (str.contains(",")) {
                String[] arr = str.split(",");
                for (int i = 0; i < arr.length; i++) {
                    posArr.add(arr[i]);
                }
            } else {
                posArr.add(str);
            }
            //公共type
            SType type = SType.getType(json.optInt("ext_type", -1));

            for (int i = 0; i < posArr.size(); i++) {
                PosControlItem item = new PosControlItem();
                item.mPosition = Integer.parseInt(posArr.get(i).trim());
                // When the shared type resolves to SType.Fault, the sign of the slot chooses the
                // type: 0 or above gives ScreenAd, negative gives Video.
                if (type == SType.Fault) {
                    if (item.mPosition >= 0) {
                        item.mType = SType.ScreenAd;
                    } else {
                        item.mType = SType.Video;
                    }
                } else item.mType = type;

                item.mRate = json.optInt("ext_prop", 0);
                // Values above 100 are divided by 10 once. For example, 250 becomes 25, but 1500
                // becomes 150.
                if (item.mRate > 100) item.mRate = item.mRate / 10;
                item.mMaxLimitToday = json.optInt("ext_limit", 0);
                // An unknown or empty "ext_plat" maps to SProduct.EMPTY through getTypeByName.
                item.mForceProduct = SProduct.getTypeByName(json.optString("ext_plat", ""));
                items.add(item);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }
}
