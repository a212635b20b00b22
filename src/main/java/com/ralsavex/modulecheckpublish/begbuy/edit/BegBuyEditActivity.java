/*
 * Hosts the buying-demand edit screen as a BegBuyEditFragment placed straight into
 * android.R.id.content. The fragment is placed when the login-checking base activity runs
 * resetLoginCheck, which passes along the saved state and the intent extras. The activity also
 * watches touches: a tap outside a focused EditText drops its focus and hides the soft keyboard.
 */
package com.ralsavex.modulecheckpublish.begbuy.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralsavex.check.base.state.FragmentHelper;
import com.ralsavex.check.base.page.CheckBusinessCheckLoginBaseActivity;
import com.ralsavex.modulecheckpublish.begbuy.edit.fragment.BegBuyEditFragment;
import com.ralsavex.zzrouter.annotation.Route;
import com.ralsavex.zzrouter.annotation.RouteParam;

/**
 * <p>
 * 求购编辑页面
 * </p>
 */
@Route(action = "jump", pageType = "buyingDemandEdit", tradeLine = "goods")
@RouteParam
public class BegBuyEditActivity extends CheckBusinessCheckLoginBaseActivity {
    private Bundle savedState;

    @Override
    protected void init() {
        super.init();
        setContentViewEnabled(false);
    }

    private BegBuyEditFragment editFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stored before super.onCreate so the value is already in place if the base class calls
        // resetLoginCheck during its own onCreate.
        this.savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void resetLoginCheck() {
        super.resetLoginCheck();
        // Hands both the saved state and the launch extras to the helper that puts
        // BegBuyEditFragment into the content view.
        this.editFragment = FragmentHelper.obtainFragment(getSupportFragmentManager(), android.R.id
                .content, BegBuyEditFragment.class, savedState, getIntent().getExtras());
    }

    /**
     * 处理EditText焦点问题
     *
     * @param event event
     * @return boolean
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            final View view = getCurrentFocus();
            if (clearFocusIfTouchedOutside(view, event)) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // The event is still dispatched so the tapped view reacts, but true is returned
                // whatever that dispatch returns. view is non-null here because the check only
                // returns true for an EditText.
                super.dispatchTouchEvent(event);
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public boolean clearFocusIfTouchedOutside(View view, MotionEvent ev) {
        if (view != null && view instanceof EditText) {
            int[] loc = {0, 0};
            view.getLocationInWindow(loc);
            int left = loc[0];
            int top = loc[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // The bounds are strict, so a touch exactly on an edge counts as outside. For example,
            // left 40, top 200 and size 300x50 give right 340 and bottom 250; a touch at (100,
            // 220) is inside, while (100, 250) is outside.
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                return false;
            } else {
                // Turning focusable off drops the current focus. Turning focusable-in-touch-mode
                // back on also makes the view focusable again, so the next tap can focus it.
                view.setFocusable(false);
                view.setFocusableInTouchMode(true);
                return true;
            }
        }
        return false;
    }
}
