/*
 * Adds a common head bar on top of the login gate. Once initFragment passes, onHeadBarReady runs
 * before setupHeadBar fills in the title and wires the back button to onBackClick.
 */
package com.ralsavex.check.login.page;

import android.view.View;

import com.ralsavex.check.login.R;
import com.ralsavex.check.support.ui.common.ZZTextView;

public class HeadBarBaseActivity extends CheckLoginBaseActivity {


    @Override
    protected void initFragment() {
        super.initFragment();
        onHeadBarReady();
        setupHeadBar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_with_head_bar;
    }

    protected void setupHeadBar() {
        ((ZZTextView) findViewById(R.id.tv_head_bar_title)).setText(this.getHeadTitle());
        findViewById(R.id.img_head_bar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick(v);
            }
        });
    }

    protected void setBottomLineVisibility(int visibility){
        findViewById(R.id.part_line).setVisibility(visibility);
    }

    protected void onBackClick(View view) {
        finish();
    }

    /**
     * Defaults to the activity title; subclasses override this to change the text shown in the
     * bar.
     */
    public CharSequence getHeadTitle() {
        return getTitle();
    }

    /**
     * 在设置标题栏之前调用
     */
    protected void onHeadBarReady() { }
}
