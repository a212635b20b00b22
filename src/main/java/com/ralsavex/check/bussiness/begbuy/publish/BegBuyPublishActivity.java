/*
 * Hosts the buy request publishing screen. init turns off swipe-back, and initFragment attaches
 * BegBuyPublishFragment over the whole content area, passing it the launching intent's extras.
 * dispatchTouchEvent hides the soft keyboard and drops focus when a press lands outside the
 * focused text field.
 */
package com.ralsavex.check.bussiness.begbuy.publish;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralsavex.check.bussiness.begbuy.publish.fragment.BegBuyPublishFragment;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;
import com.ralsavex.check.support.page.state.FragmentLauncher;
import com.ralsavex.zzrouter.annotation.Route;
import com.ralsavex.zzrouter.annotation.RouteParam;

/**
 *
 * 求购发布
 *
 */
@Route(action = "jump", pageType = "buyingDemandPublish", tradeLine = "goods")
@RouteParam
public class BegBuyPublishActivity extends CheckLoginBaseActivity {
    private BegBuyPublishFragment publishFragment;

    @Override
    protected void init() {
        super.init();
        setSwipeBackEnabled(false);
    }


    @Override
    protected void initFragment() {
        super.initFragment();
        // Attached into android.R.id.content with the intent extras as its input; isFirstInit
        // comes from the base class and is passed on to the launcher.
        this.publishFragment = FragmentLauncher.attachFragment(getSupportFragmentManager(), android.R.id.content, BegBuyPublishFragment.class, isFirstInit, getIntent().getExtras());
    }

    /**
     * 监听并处理点击键盘以外区域，收起键盘的行为
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 监听点击事件，判断是否要收起键盘
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // As a side effect, this call already takes focus from the field before the keyboard
            // is hidden.
            if (clearFocusIfTouchedOutside(v, ev)) {
                // 点击EditText区域外，收起键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // The event still goes through normal dispatch so the tapped view can handle it,
                // and true is returned whatever that dispatch reported.
                super.dispatchTouchEvent(ev);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 点击EditText区域外时，取消其焦点并返回true
     */
    public boolean clearFocusIfTouchedOutside(View v, MotionEvent event) {
        // Only an EditText is tested; for any other focused view, or none, the press passes
        // through unchanged.
        if (v != null && (v instanceof EditText)) {
            int[] points = new int[]{0 , 0};
            v.getLocationInWindow(points);
            int left = points[0];
            int top = points[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a press exactly on the edge counts as outside.
            // Example: a field at left 100, top 200, width 300 and height 50 spans to right 400
            // and bottom 250; a press at (250, 225) keeps focus, one at (250, 260) clears it.
            if (event.getX() > left && event.getX() < right && event.getY() > top
                    && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                // Turning focusability off takes the focus away, and turning touch-mode
                // focusability back on also makes the view focusable again, so a later tap inside
                // it can focus it.
                v.setFocusable(false);
                v.setFocusableInTouchMode(true);
                return true;
            }
        }
        return false;
    }

}
