/*
 * Pricing page that hosts SHPublishFragment in the window's content container. Back presses go to
 * the fragment first. A touch-down outside the focused EditText drops its focus and hides the
 * keyboard. On each resume it checks the shared PublishManager instance and closes itself once the
 * listing has been published.
 */
package com.ralsavex.check.bussiness.secondhand.publish.price;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralsavex.check.bussiness.secondhand.publish.manager.PublishManager;
import com.ralsavex.check.bussiness.secondhand.publish.price.fragment.SHPublishFragment;
import com.ralsavex.check.bussiness.secondhand.publish.vo.SHPublishVo;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;
import com.ralsavex.check.support.page.state.FragmentLauncher;
import com.ralsavex.zzrouter.annotation.Route;
import com.ralsavex.zzrouter.annotation.RouteParam;

/**
 * 定价页面
 */
@Route(action = "jump", tradeLine = "secondHand", pageType = "edit")
@RouteParam()
public class SHPublishActivity extends CheckLoginBaseActivity {


    private SHPublishFragment publishFragment;

    @Override
    protected boolean isPageCheckEnabled() {
        return false;
    }

    @Override
    protected void init() {
        super.init();
        setAutoInitEnabled(false);
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        // Passes the saved state and the intent extras so the fragment can restore itself or read
        // its launch arguments.
        publishFragment = FragmentLauncher.attachFragment(getSupportFragmentManager(), android.R.id.content, SHPublishFragment.class, mSavedInstanceState, getIntent().getExtras());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focusView = getCurrentFocus();
            if (resetEditFocusOnTouch(focusView, ev)) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                }
                // The event is still passed down so the tapped view reacts, but true is returned
                // whatever that view does with it.
                super.dispatchTouchEvent(ev);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the touch with the view's window bounds using strict comparisons, so a touch on the
     * edge counts as outside. Example: a view at (100,200) sized 300x80 spans x 100–400 and y
     * 200–280. A touch at (150,250) returns false. A touch at (100,250) returns true and the view
     * loses focus.
     */
    public boolean resetEditFocusOnTouch(View v, MotionEvent event) {
        if (v == null || !(v instanceof EditText)) {
            return false;
        }
        int[] l = {0, 0};
        v.getLocationInWindow(l);
        int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
        if (event.getX() > left && event.getX() < right
                && event.getY() > top && event.getY() < bottom) {

            return false;
        } else {
            // Turning focusable off clears the current focus. Turning focusable-in-touch-mode back
            // on makes the field focusable again, so the next tap can still focus it.
            v.setFocusable(false);
            v.setFocusableInTouchMode(true);
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        if (publishFragment != null && publishFragment.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once the shared publish data reports a completed publish, returning to this page closes
        // it.
        SHPublishVo reviewVo = PublishManager.getInstance().getPublishVo();
        if (reviewVo != null && reviewVo.hasPublish()) {
            finish();
        }
    }
}
