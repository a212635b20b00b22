/*
 * Hosts second-hand publishing as a login-checked routed screen whose content area holds one
 * publish fragment. The fragment is built in resetLoginCheck, after the base login check, and gets
 * the intent extras as arguments. Touches outside the focused text field hide the keyboard, back
 * goes to the fragment first, and resuming closes the screen once the shared publish data reports
 * a finished publish.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.price;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralsavex.check.base.page.CheckBusinessCheckLoginBaseActivity;
import com.ralsavex.modulecheckpublish.secondhand.publish.manager.PublishManager;
import com.ralsavex.modulecheckpublish.secondhand.publish.price.fragment.SHPublishFragment;
import com.ralsavex.modulecheckpublish.secondhand.publish.vo.SHPublishVo;
import com.ralsavex.zzrouter.annotation.Route;
import com.ralsavex.zzrouter.annotation.RouteParam;

@Route(action = "jump", pageType = "edit", tradeLine = "secondHand")
@RouteParam
public class SHPublishActivity extends CheckBusinessCheckLoginBaseActivity {

    private SHPublishFragment publishFragment;

    @Override
    protected void init() {
        super.init();
        setContentViewEnabled(false);
    }

    @Override
    protected void resetLoginCheck() {
        super.resetLoginCheck();
        publishFragment = new SHPublishFragment();
        publishFragment.setArguments(getIntent().getExtras());
        // commitAllowingStateLoss lets the replace run even after state was saved, though it may
        // be lost if the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, publishFragment).commitAllowingStateLoss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // On ACTION_DOWN outside the focused EditText the keyboard is hidden and the event is
            // still dispatched, but true is returned whatever the children report.
            if (unfocusOutsideEditText(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // 收起键盘后仍然分发本次事件
                super.dispatchTouchEvent(event);
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * True only when the focused view is an EditText and the touch falls outside its
     * window-coordinate bounds; edge touches count as outside because the checks are strict. In
     * that case it also turns off the field's focusability while keeping touch-mode focus, so the
     * field loses focus.
     */
    public boolean unfocusOutsideEditText(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 表示点中了EditText这个View，不能让EditText失去焦点
                return false;
            } else {
                v.setFocusable(false);
                v.setFocusableInTouchMode(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // The fragment may consume back first; only when it returns false does the activity handle
        // it.
        if (publishFragment != null && publishFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Publish state lives in the PublishManager singleton, so once its data reports
        // hasPublish, returning to this screen closes it.
        SHPublishVo vo = PublishManager.getInstance().getPublishVo();
        if (vo != null && vo.hasPublish()) {
            finish();
        }
    }

    /**
     * 是否可以滑动关闭
     *
     * @return 是否可滑动
     */
    @Override
    protected boolean canSlide() {
        return false;
    }
}
