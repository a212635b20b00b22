/*
 * Login-checked screen that hosts PicAppraisePublishFragment once the login check completes, and
 * hides the soft keyboard when a press lands outside the focused text field. dispatchTouchEvent
 * asks clearFocusOnTouchOutside whether the press is outside, and that check also drops the
 * field's focus.
 */
package com.ralsavex.checkidentify.pictureappraise.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralsavex.base.page.CheckLoginBaseActivity;
import com.ralsavex.checkidentify.pictureappraise.fragment.PicAppraisePublishFragment;
import com.ralsavex.zzrouter.annotation.Route;
import com.ralsavex.zzrouter.annotation.RouteParam;

@Route(action = "jump", pageType = "identifyPublish", tradeLine = "core")
@RouteParam
public class PicAppraisePublishActivity extends CheckLoginBaseActivity {

    private PicAppraisePublishFragment publishFragment;

    @Override
    protected void init() {
        super.init();
        setContentViewEnabled(false);
    }

    @Override
    protected void resetLoginCheck() {
        super.resetLoginCheck();

        publishFragment = new PicAppraisePublishFragment();
        publishFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, publishFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // Only a press outside a focused EditText gets here, so v is non-null because the
            // check returns false for null.
            if (clearFocusOnTouchOutside(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                // The press still reaches the views, so the tap outside acts as usual, but true is
                // returned whatever they do with it.
                super.dispatchTouchEvent(ev);

                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean clearFocusOnTouchOutside(View view, MotionEvent ev) {
        if (view != null && view instanceof EditText) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + view.getHeight(), right = left + view.getWidth();
            // Strict bounds in window coordinates, so edges count as outside: a field at (100,
            // 200) sized 300 by 80 keeps focus for a press at (250, 240) but not at (250, 280).
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                return false;
            } else {
                // Turning focusable off drops focus from the field; focusable-in-touch-mode turns
                // it back on so a later tap can focus it again.
                view.setFocusable(false);
                view.setFocusableInTouchMode(true);
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean canSlide() {
        return false;
    }
}
