/*
 * Publish-state page that hosts SHStateFragment in the window's content container. The intent
 * extras are passed on as the fragment's arguments. A touch-down outside the focused EditText
 * drops its focus and hides the keyboard, and back presses go to the fragment first. On each
 * resume it reads the shared PublishManager data and closes once the listing has been published.
 */
package com.ralsavex.check.bussiness.secondhand.publish.state;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralsavex.check.bussiness.secondhand.publish.manager.PublishManager;
import com.ralsavex.check.bussiness.secondhand.publish.state.fragment.SHStateFragment;
import com.ralsavex.check.bussiness.secondhand.publish.vo.SHPublishVo;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;
import com.ralsavex.zzrouter.annotation.Route;

@Route(action = "jump", tradeLine = "secondHand", pageType = "publish")
public class SHStateActivity extends CheckLoginBaseActivity {

    private SHStateFragment stateFragment;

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
        // A new fragment is made each time; replace removes whatever already sits in the content
        // container.
        stateFragment = new SHStateFragment();
        stateFragment.setArguments(getIntent().getExtras());
        // commitAllowingStateLoss does not throw if the activity state was already saved, but the
        // transaction can then be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, stateFragment).commitAllowingStateLoss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focusView = getCurrentFocus();
            // Only a touch-down outside a focused EditText gets past this check; other events take
            // the normal dispatch below.
            if (resetEditFocusOnTouch(focusView, ev)) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                }
                // The tapped view still receives the event, yet the activity reports it handled
                // either way.
                super.dispatchTouchEvent(ev);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean resetEditFocusOnTouch(View v, MotionEvent event) {
        // instanceof is false for null, so a missing focus view falls through to return false.
        if (v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            // Strict bounds: a touch exactly on an edge counts as outside and clears focus.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {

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
        if (stateFragment != null && stateFragment.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back after a completed publish closes this page, so it never stays open behind
        // the published listing.
        SHPublishVo reviewVo = PublishManager.getInstance().getPublishVo();
        if (reviewVo != null && reviewVo.hasPublish()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
