/*
 * Base activity with a head bar. After each login-check reset it calls onPrepareHeadBar and then
 * setupHeadBar, in that order. setupHeadBar sets the title from getHeadBarTitle and makes the left
 * image call onHeadBarBackClick, which finishes the activity by default.
 */
package com.ralsavex.base.page;

import android.view.View;

import com.ralsavex.base.AppResources;
import com.ralsavex.uilib.common.ZZTextView;

public class MpwHeadBarBaseActivity extends CheckLoginBaseActivity {

    @Override
    protected void resetLoginCheck() {
        super.resetLoginCheck();
        onPrepareHeadBar();
        setupHeadBar();
    }

    @Override
    protected int getContentLayoutId() {
        return AppResources.LayoutIds.activity_common_with_head_bar;
    }

    protected void setupHeadBar() {
        ((ZZTextView) findViewById(AppResources.ViewIds.tv_head_bar_title)).setText(getHeadBarTitle());
        findViewById(AppResources.ViewIds.img_head_bar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeadBarBackClick(v);
            }
        });
    }

    protected void onHeadBarBackClick(View v) {
        finish();
    }

    protected void onPrepareHeadBar() {
        //子类按需覆写
    }

    /**
     * 主要用于headbar显示标题内容
     */
    public CharSequence getHeadBarTitle() {
        return getTitle();
    }
}
