/*
 * Manages one overlay layer on the current activity, added with addContentView, and one pending
 * close callback. The three-argument showNative places the ad view at the bottom-left outside the
 * screen, waits 0.1 s for layout, then scales and moves it to the rectangle in DisplayInfo. The
 * two-argument showNative repeats only that positioning on the main thread. addNative places the
 * view at natural size with no positioning. hideAdClear empties and hides the layer and fires the
 * stored callback once.
 */
package com.quavoto.plugins.module;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.helper.GlobalHandler;
import com.quavoto.plugin.util.LogHelper;
import com.quavoto.plugins.callbacks.BooleanResultCB;
import com.quavoto.plugins.item.DisplayInfo;

public class NativeUtil {

    private static ViewGroup mNativeRoot;

    public static ViewGroup getNativeContainer(){
        // The layer is rebuilt when the activity changes; the old layer is emptied but left
        // attached to its old activity.
        if(mNativeRoot==null || mNativeRoot.getContext()!=AppConfig.getContext()){
            if(mNativeRoot!=null) mNativeRoot.removeAllViews();
            Activity activity = (Activity) AppConfig.getContext();
            mNativeRoot = new RelativeLayout(activity);
            //仅设置layoutParams不起作用 还需addContentView才能添加上去
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            activity.addContentView(mNativeRoot,layoutParams);
        }
        return mNativeRoot;
    }

    public static void hideAdClear(){
        if(mNativeRoot==null) return;
        mNativeRoot.removeAllViews();
        mNativeRoot.setVisibility(View.GONE);
        if(mCloseCB!=null){
            // The field is cleared before the callback runs, so a re-entrant hideAdClear cannot
            // fire it twice; the callback always receives true.
            BooleanResultCB cb=mCloseCB;
            mCloseCB=null;
            cb.OnResult(true);
        }
    }

    /**
     * Swaps in a fresh layer that holds the given container at full size. The old layer is
     * detached from its parent, and mCloseCB is left unchanged.
     */
    public static void setNativeContainer(ViewGroup container){
        Activity activity = (Activity) AppConfig.getContext();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        //仅设置layoutParams不起作用 还需addContentView才能添加上去
        if(mNativeRoot!=null){
            mNativeRoot.removeAllViews();
            if(mNativeRoot.getParent()!=null) ((ViewGroup) mNativeRoot.getParent()).removeView(mNativeRoot);
        }
        mNativeRoot=new RelativeLayout(activity);
        activity.addContentView(mNativeRoot,layoutParams);
        mNativeRoot.addView(container,layoutParams);
    }


    /**
     * Set by showNative and addNative; a later call replaces it without firing the earlier one.
     */
    private static BooleanResultCB mCloseCB;

    public static void showNative(View adImage, DisplayInfo info, BooleanResultCB cb){
        mCloseCB=cb;
        ViewGroup viewGroup = getNativeContainer();
        viewGroup.removeAllViews();

        LogHelper.printI("width="+adImage.getWidth());
        LogHelper.printI("height="+adImage.getHeight());
        //先挪到屏幕外 等布局完成知道实际大小后再设置位置和缩放
        adImage.setTranslationX(10000);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchoring to the bottom-left corner gives the later translations their origin: x counts
        // right and y counts up from that corner.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        adImage.setLayoutParams(params);
        viewGroup.addView(adImage);
        viewGroup.setVisibility(View.VISIBLE);

        // The delay lets a layout pass measure the view. The measured width and height are the
        // divisors for the scale factors.
        GlobalHandler.getInstance().waitForSeconds(0.1f, new BooleanResultCB() {
            @Override
            public void OnResult(boolean success) {
                LogHelper.printI("width="+adImage.getWidth());
                LogHelper.printI("height="+adImage.getHeight());

                float viewWidth = adImage.getWidth();
                float viewHeight = adImage.getHeight();
                // Example: a 200x100 view with a target of 100x50 gives sx = sy = 0.5.
                float sy = info.height * 1.0f / adImage.getHeight();
                float sx = info.width*1.0f/adImage.getWidth();

                //缩放以中心为基准 需修正x坐标
                adImage.setTranslationX(info.xByLeftBottom);
                adImage.setScaleX(sx);
                adImage.setTranslationX(
                        adImage.getTranslationX()-
                                viewWidth*(1-sx)/2);

                //y坐标向上移 同样修正缩放带来的偏移
                adImage.setTranslationY(-info.yByLeftBottom);
                adImage.setScaleY(sy);
                adImage.setTranslationY(
                        adImage.getTranslationY()+
                                viewHeight*(1-sy)/2);

                adImage.invalidate();
            }
        });


    }

    /**
     * 在主线程按DisplayInfo调整view的位置和缩放
     * @param adImage
     * @param info
     */
    public static void showNative(View adImage, DisplayInfo info) {
        // The view properties are changed on the main thread. The current size is used without
        // waiting, so the view must already be laid out, for example after addNative.
        GlobalHandler.getInstance().executeOnMainThread(new Runnable() {
            @Override
            public void run() {
                LogHelper.printI("width="+adImage.getWidth());
                LogHelper.printI("height="+adImage.getHeight());
                float viewWidth = adImage.getWidth();
                float viewHeight = adImage.getHeight();
                float sy = info.height * 1.0f / adImage.getHeight();
                float sx = info.width*1.0f/adImage.getWidth();
                //缩放以中心为基准 需修正x坐标
                LogHelper.printI("tx1="+adImage.getTranslationX());
                adImage.setTranslationX(info.xByLeftBottom);
                adImage.setScaleX(sx);
                LogHelper.printI("tx2="+adImage.getTranslationX());
                adImage.setTranslationX(
                        adImage.getTranslationX()-
                                viewWidth*(1-sx)/2);
                //y坐标向上移 同样修正缩放带来的偏移
                LogHelper.printI("tx3="+adImage.getTranslationX());
                adImage.setTranslationY(-info.yByLeftBottom);
                adImage.setScaleY(sy);
                adImage.setTranslationY(
                        adImage.getTranslationY()+
                                viewHeight*(1-sy)/2);

                LogHelper.printI("sx="+adImage.getScaleX()+",sy="+adImage.getScaleY());
                LogHelper.printI("tx="+adImage.getTranslationX()+",ty="+adImage.getTranslationY());
                adImage.invalidate();
            }
        });
    }

    /**
     * 直接addView 重置缩放和位移 放在左下角
     * @param adImage
     * @param info
     * @param cb
     */
    public static void addNative(View adImage, DisplayInfo info, BooleanResultCB cb){
        mCloseCB=cb;
        ViewGroup viewGroup = getNativeContainer();
        viewGroup.removeAllViews();
        // Resets any scale or offset left over from an earlier showNative so the view appears at
        // natural size in the corner.
        adImage.setScaleX(1);
        adImage.setScaleY(1f);
        adImage.setTranslationX(0);
        adImage.setTranslationY(0);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        adImage.setLayoutParams(params);
        viewGroup.addView(adImage);
        viewGroup.setVisibility(View.VISIBLE);


    }



}
