/*
 * Builds a vertical, scrollable list of buttons in code. onCreate stores the activity in mContext
 * and calls init, which nests the content LinearLayout inside a ScrollView inside a root
 * LinearLayout. Subclasses fill content through dealAddButtons, usually by calling addButton,
 * which appends a full-width button with its click listener.
 */
package com.quavoto.plugins;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public abstract class BaseActivity extends Activity {

    protected abstract void dealAddButtons();

    /**
     * One shared params object (full width, height fitted to content) is reused for every button
     * that addButton creates.
     */
    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    protected Activity mContext = null;

    private ScrollView root = null;
    protected LinearLayout content;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mContext = this;
        init();
    }

    private void init() {
        //容纳ScrollView 的Layout
        LinearLayout rootLinearLayout = new LinearLayout(mContext);
        rootLinearLayout.setOrientation(LinearLayout.VERTICAL);

        //可滚动的View
        root = new ScrollView(mContext);
        //配置ScrollView 的LayoutParams
        LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A weight of 1 lets the ScrollView take the root layout's remaining height, so long lists
        // scroll instead of overflowing.
        rootLayoutParams.weight = 1;
        root.setLayoutParams(rootLayoutParams);

        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        //作为内容的LinearLayout
        content = new LinearLayout(mContext);
        //配置内容LinearLayout的方向
        content.setOrientation(LinearLayout.VERTICAL);
        //配置内容LinearLayout的LayoutParams
        content.setLayoutParams(contentLayoutParams);

        //内容添加子视图的方法必须实现
        dealAddButtons();

        //将LinearLayout添加到ScrollView中
        root.addView(content);

        //将ScrollView作为子View添加到根Layout中
        rootLinearLayout.addView(root);

        setContentView(rootLinearLayout);

    }

    /**
     * Needs init to have created content. Returns the button so callers can change it further.
     */
    protected Button addButton(String msg, View.OnClickListener lis) {
        Button btn = new Button(this);
        btn.setText(msg);
        btn.setLayoutParams(param);
        btn.setOnClickListener(lis);
        content.addView(btn);
        return btn;
    }
}
