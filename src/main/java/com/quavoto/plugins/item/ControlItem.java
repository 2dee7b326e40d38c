/*
 * Holds one ad unit's settings (provider, ad type, unit parameter, priority or rate, daily play
 * cap and weight) and decides from a position list whether the unit may serve a given slot.
 * Positions are matched by absolute value, so a negative slot number and its positive form are
 * treated alike.
 */
package com.quavoto.plugins.item;

import com.quavoto.plugins.module.SProduct;
import com.quavoto.plugins.module.SType;

import java.io.Serializable;

public class ControlItem implements Serializable {

    /**
     * 用于控制广告位是否显示,即当位置符合mPos,则显示广告
     * 多个位置用逗号分隔 类似"0,1,2"
     * 区间为"0-8"
     * 不填默认都显示
     */
    public String mPos;

    public String mUnitParam;

    public SProduct mProduct;

    public SType mType;

    public int mPriorityOrRate;

    /**
     * 每天的播放上限
     */
    public int mMaxPlayTimeLimitToday;

    /**
     * 权重 默认为0
     */
    public int mWeight = 0;

    /**
     * 判断当前位置是否显示广告
     *
     * @param position 当前位置
     * @return true 显示  false 不显示
     */
    public boolean checkCanUseInPos(int position) {
        //如果pos没配的话，默认都显示
        if (mPos == null || "".equals(mPos)) {
            return true;
        }
        boolean isHaveUnit = false;
        position = Math.abs(position);
        String[] strings = mPos.split(",");
        for (int i = 0; i < strings.length; i++) {
            String s = strings[i].trim();
            try {
                // The search for "-" starts at index 1, so a single negative value such as "-3" is
                // not mistaken for a range.
                if (s.indexOf("-", 1) > 0) {
                    //区间写法
                    String[] minMaxArr = s.split("(?<=\\d)-");
                    int minPos = Integer.parseInt(minMaxArr[0]);
                    int maxPos = Integer.parseInt(minMaxArr[1]);
                    minPos = Math.abs(minPos); //支持负数写法
                    maxPos = Math.abs(maxPos);
                    if (position >= minPos && position <= maxPos) {
                        isHaveUnit = true;
                        break;
                    }
                } else {
                    if (Math.abs(Integer.parseInt(s)) == position) {
                        isHaveUnit = true;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isHaveUnit;
    }
}
