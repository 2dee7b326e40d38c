/*
 * Keeps one banner slot as static state: a FrameLayout pinned to the top or bottom of a
 * full-screen RelativeLayout, which is added to the current activity's decor view. doInit builds
 * this slot once per context. The display methods call doInit, replace the slot's content unless
 * the same item and view are already attached, and then make it visible. show and hide only toggle
 * visibility. The shown flag is only stored and read through its accessors.
 */
package com.quavoto.plugins.module;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.item.ControlItem;

public class BannerUtil {
    private static FrameLayout mContainer;
    private static ControlItem mCurrentDisplayItem;
    private static boolean shown;
    /**
     * Remembers the alignment used at the last rebuild; the no-argument doInit and resetBannerSize
     * reuse it.
     */
    private static boolean curAlignIsBottom=true;

    public static boolean isShown() {
        return shown;
    }

    public static void setShown(boolean shown) {
        BannerUtil.shown = shown;
    }

    public static void doInit(){
        doInit(curAlignIsBottom);
    }

    public static void doInit(boolean alignBottom) {
        // The slot is reused only while it belongs to the current AppConfig context. Because of
        // this early return, a different alignBottom has no effect until the context changes.
        if (mContainer != null && mContainer.getContext() == AppConfig.getContext()) return;
        // Empties the previous slot before it is replaced; the previous wrapper layout stays in
        // its old decor view.
        clear();
        curAlignIsBottom=alignBottom;
        LogHelper.printE("AppConfig.getContext()=" +  AppConfig.getContext());
        RelativeLayout preLayout = new RelativeLayout(AppConfig.getContext());
        preLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mContainer = new FrameLayout(AppConfig.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(alignBottom ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
        mContainer.setLayoutParams(params);
        preLayout.addView(mContainer);
        // The context must be an Activity, since the slot is attached to its window's decor view.
        Activity activity = (Activity) AppConfig.getContext();
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(preLayout);
    }

    public static void clear() {
        if (mContainer == null) return;
        LogHelper.printE("clear banner");
        mContainer.removeAllViews();
    }

    public static void show() {
        if (mContainer == null) return;
        LogHelper.printE("show:" + mContainer.getVisibility());
        // Returning early when the slot is already visible avoids a redundant invalidate; hide
        // does the same for GONE.
        if (mContainer.getVisibility() == View.VISIBLE) return;
        mContainer.setVisibility(View.VISIBLE);
        mContainer.invalidate();
    }

    public static void hide() {
        if (mContainer == null) return;
        LogHelper.printE("hide:" + mContainer.getVisibility());
        if (mContainer.getVisibility() == View.GONE) return;
        mContainer.setVisibility(View.GONE);
        mContainer.invalidate();
    }

    public static FrameLayout getContainer() {
        // Calling doInit first means callers get a slot tied to the current context.
        doInit();
        return mContainer;
    }

    public static void displayBanner(ControlItem curItem, View view, boolean isWrap) {
        LogHelper.printE("displayBanner:" + curItem.mProduct + ", " + view);
        doInit();
        //如果是同一个资源 不再重复显示 只要控制显隐就行
        if (curItem == mCurrentDisplayItem && view.getParent() == mContainer) {
            show();
        } else {
            mCurrentDisplayItem = curItem;
            clear();
            mContainer.addView(view);
            show();
        }
    }
    /**
     * 水平居中显示banner
     * @param curItem
     * @param view
     */
    public static void displayBanner1(ControlItem curItem, View view) {
        LogHelper.printE("displayBanner:" + curItem.mProduct + ", " + view);
        doInit();
        //如果是同一个资源 不再重复显示 只要控制显隐就行
        if (curItem == mCurrentDisplayItem && view.getParent() != null && view.getParent().getParent() == mContainer) {
            show();
        } else {
            mCurrentDisplayItem = curItem;
            clear();
            // An Android view can have only one parent, so the view is detached before it is
            // wrapped.
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            RelativeLayout relativeLayout = new RelativeLayout(AppConfig.getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The view keeps its own size and is centred horizontally inside a wrapper as wide as
            // the slot.
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            relativeLayout.addView(view, params);

            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mContainer.addView(relativeLayout, flp);
            show();
        }
    }

   /**
    * Replaces the slot's layout with a fixed size, centred horizontally on the same edge as
    * before. doInit must have run first, because mContainer is used without a null check.
    */
   public static void resetBannerSize(int width, int height){
       RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
       params.addRule(RelativeLayout.CENTER_HORIZONTAL);
       params.addRule(curAlignIsBottom ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
       mContainer.setLayoutParams(params);
   }
}
