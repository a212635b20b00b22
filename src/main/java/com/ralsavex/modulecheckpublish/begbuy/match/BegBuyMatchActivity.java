/*
 * Hosts the buying-demand match page inside a login-checked base activity. It turns off the base
 * content view and, once the login check resets, places BegBuyMatchFragment straight into
 * android.R.id.content, passing on any saved state and the intent extras. It also intercepts
 * touch-down events so that a tap outside the focused EditText hides the soft keyboard and clears
 * the field's focus, while the tap still reaches the views.
 */
package com.ralsavex.modulecheckpublish.begbuy.match;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralsavex.check.base.state.FragmentHelper;
import com.ralsavex.check.base.page.CheckBusinessCheckLoginBaseActivity;
import com.ralsavex.modulecheckpublish.begbuy.match.fragment.BegBuyMatchFragment;
import com.ralsavex.zzrouter.annotation.Route;
import com.ralsavex.zzrouter.annotation.RouteParam;

/**
 * @ClassName: BegBuyMatchActivity
 * @Description: 求购需求匹配页面
 */
@Route(action = "jump", pageType = "buyingDemandMatch", tradeLine = "goods")
@RouteParam
public class BegBuyMatchActivity extends CheckBusinessCheckLoginBaseActivity {

    private BegBuyMatchFragment matchFragment;
    private Bundle savedState;

    @Override
    protected void init() {
        super.init();
        setContentViewEnabled(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved before super.onCreate so that resetLoginCheck, which reads this field, has the
        // restored state whenever it runs.
        this.savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void resetLoginCheck() {
        super.resetLoginCheck();
        // Passing savedState lets FragmentHelper work with a restored fragment instead of blindly
        // adding a second one. The extras carry the route parameters the fragment reads.
        matchFragment = FragmentHelper.obtainFragment(getSupportFragmentManager(), android.R.id.content,
                BegBuyMatchFragment.class, savedState, getIntent().getExtras());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View currentFocus = getCurrentFocus();
            // handleOutsideTouch both tests the touch position and clears the field's focus, so it
            // must run before the keyboard is hidden.
            if (handleOutsideTouch(currentFocus, event)) {
                InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (im != null) {
                    im.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
                // The event is still sent on, so the tapped view gets its click. Returning true
                // marks the touch as handled.
                super.dispatchTouchEvent(event);
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public boolean handleOutsideTouch(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            // The field's window position is compared with the touch point. For example, a field
            // at left 100 with width 200 keeps touches whose x lies strictly between 100 and 300.
            // A touch exactly on an edge counts as outside.
            int[] loc = {0, 0};
            v.getLocationInWindow(loc);
            int left = loc[0];
            int top = loc[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                // Turning focusable off drops the current focus. Turning focusable-in-touch-mode
                // back on lets the next tap focus the field again.
                v.setFocusable(false);
                v.setFocusableInTouchMode(true);
                return true;
            }
        }
        return false;
    }
}
