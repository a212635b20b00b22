/*
 * Hosts the second-hand item description screen: after the login check it places
 * SHInfoParentFragment in the content area and passes it the intent extras. Touches are
 * intercepted so that tapping outside the focused EditText hides the keyboard and drops focus,
 * unless the tap lands on the fragment's hint tip list. Back presses go to the fragment first, and
 * on each resume the page closes itself once the shared PublishManager draft reports that
 * publishing has finished.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.info;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralsavex.check.base.page.CheckBusinessCheckLoginBaseActivity;
import com.ralsavex.modulecheckpublish.secondhand.publish.info.fragment.SHInfoParentFragment;
import com.ralsavex.modulecheckpublish.secondhand.publish.manager.PublishManager;
import com.ralsavex.modulecheckpublish.secondhand.publish.vo.SHPublishVo;
import com.ralsavex.zzrouter.annotation.Route;

/**
 * 二手物品描述Activity
 */
@Route(action = "jump", pageType = "secondHandPublishInfo", tradeLine = "secondHand")
public class SHInfoActivity extends CheckBusinessCheckLoginBaseActivity {
    /**
     * Null until resetLoginCheck runs; onBackPressed checks for that before delegating.
     */
    private SHInfoParentFragment parentFragment;

    @Override
    protected boolean canSlide() {
        return false;
    }
    @Override
    protected void init() {
        super.init();
        setContentViewEnabled(false);
    }

    @Override
    protected void resetLoginCheck() {
        super.resetLoginCheck();
        // A new fragment is made on each call and replaces whatever sits in android.R.id.content;
        // commitAllowingStateLoss lets the replace go through even after the activity state has
        // been saved.
        parentFragment = new SHInfoParentFragment();
        parentFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, parentFragment).commitAllowingStateLoss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // isTouchOutsideInput returns true only for an EditText, so v is non-null when its
            // window token is read below.
            if (isTouchOutsideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // The event still reaches the views, but true is returned whether or not they
                // consumed it.
                super.dispatchTouchEvent(ev);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);

    }

    public boolean isTouchOutsideInput(View v, MotionEvent ev) {
        // The tip list is tested first, so a tap on it leaves the keyboard up and the focus
        // unchanged.
        View recyclerView = parentFragment.getHintTipRecyclerView();
        if (recyclerView != null) {
            int[] location = {0, 0};
            recyclerView.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + recyclerView.getHeight();
            int right = left + recyclerView.getWidth();
            // Bounds are in window coordinates and compared strictly; e.g. a view at (0, 200)
            // sized 1080x300 contains a tap only when 0 < x < 1080 and 200 < y < 500, so a tap at
            // y = 600 counts as outside.
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                return false;
            }
        }
        if (v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                return false;
            }
            // Turning focusable off clears the field's focus; turning focusable-in-touch-mode on
            // makes it focusable again so the next tap can refocus it.
            v.setFocusable(false);
            v.setFocusableInTouchMode(true);
            return true;
        } else {
            return false;
        }

    }

    /**
     * 统一处理返回事件
     */
    @Override
    public void onBackPressed() {
        if (parentFragment != null && parentFragment.onBackPressed()) {
            // 如果在父容器中处理了返回事件，这里就不处理了
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        SHPublishVo publishVo = PublishManager.getInstance().getPublishVo();
        if (publishVo != null && publishVo.hasPublish()) {
            /*
              发布流程已结束，关闭页面
             */
            finish();
        }
    }
}
