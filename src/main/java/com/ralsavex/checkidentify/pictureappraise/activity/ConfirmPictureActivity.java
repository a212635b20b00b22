/*
 * Shows ConfirmPictureFragment full-screen, passing the launching intent's extras as its
 * arguments.
 */
package com.ralsavex.checkidentify.pictureappraise.activity;

import android.os.Bundle;

import com.ralsavex.check.base.page.CheckBusinessBaseActivity;
import com.ralsavex.checkidentify.pictureappraise.fragment.ConfirmPictureFragment;
import com.ralsavex.zzrouter.annotation.Route;

/**
 * 描述：确认发布图片
 *
 */
@Route(action ="jump",pageType = "confirmPicture", tradeLine = "core")
public class ConfirmPictureActivity extends CheckBusinessBaseActivity {

    private ConfirmPictureFragment confirmFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on first creation: after recreation the fragment manager restores the fragment
        // itself, so adding another would duplicate it, and the confirmFragment field then stays
        // null.
        if(savedInstanceState == null) {
            confirmFragment = new ConfirmPictureFragment();
            confirmFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, confirmFragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected boolean canSlide() {
        return false;
    }
}
