/*
 * Hosts the beg-buy supply page. This routed activity adds BegBuyMatchFragment over the window
 * content and gives it the launch intent's extras. On each touch-down it checks whether the
 * focused view is an EditText and the tap fell outside it; if so, it hides the soft keyboard and
 * clears that field's focus, while the touch still reaches the page.
 */
package com.ralsavex.check.bussiness.begbuy.match;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralsavex.check.bussiness.begbuy.match.fragment.BegBuyMatchFragment;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;
import com.ralsavex.check.support.page.state.FragmentLauncher;
import com.ralsavex.zzrouter.annotation.Route;
import com.ralsavex.zzrouter.annotation.RouteParam;

/**
 * 供货页.
 */
@Route(action = "jump", pageType = "buyingDemandMatch", tradeLine = "goods")
@RouteParam()
public class BegBuyMatchActivity extends CheckLoginBaseActivity {

    private BegBuyMatchFragment matchFragment;

    @Override
    protected void init() {
        super.init();
        setInitOption(false);
    }

    @Override
    protected void initFragment() {
        super.initFragment();
        // Keeps the fragment reference and forwards the intent extras as its arguments, carrying
        // route parameters into the page.
        matchFragment = FragmentLauncher.addFragment(getSupportFragmentManager(), android.R.id.content,
                BegBuyMatchFragment.class, launchOption, getIntent().getExtras());
    }

    /**
     * 点击EditText外，收起键盘 start.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // Only touch-down is checked, so one gesture triggers at most one keyboard dismissal.
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // isTouchOutsideEditText returns true only for a non-null EditText, so v
                    // cannot be null here.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // The touch still goes to the view hierarchy, but the method returns true even if
                // no view handled it.
                super.dispatchTouchEvent(ev);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // The field's rectangle is taken in window coordinates. Strict comparisons put the
            // edges outside: top 400 and height 120 give bottom 520, and y = 520 is outside.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 保留点击EditText的事件
                return false;
            } else {
                //隐藏键盘时候，让EditText失去焦点
                v.setFocusable(false);
                // Re-enabling touch-mode focusability also restores focusable, so the field can
                // take focus again on the next tap.
                v.setFocusableInTouchMode(true);
                return true;
            }
        }
        return false;
    }
    /** 点击EditText外，收起键盘 end. */
}
