/*
 * Hosts the publish screen by placing a PublishParentFragment straight into the window's content
 * area, and hides the soft keyboard when a tap lands outside the focused text field. On each
 * ACTION_DOWN, dispatchTouchEvent asks clearFocusIfOutside whether the focused view is an EditText
 * touched outside its bounds. If it is, that field loses focus, the keyboard is hidden and the
 * event is still dispatched.
 */
package com.ralsavex.check.bussiness.publish;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralsavex.check.bussiness.publish.fragment.PublishParentFragment;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;
import com.ralsavex.check.base.state.FragmentHelper;
import com.ralsavex.zzrouter.annotation.Route;
import com.ralsavex.zzrouter.annotation.RouteParam;

@Route(action = "jump", pageType = "publish", tradeLine = "goods")
@RouteParam
public class PublishActivity extends CheckLoginBaseActivity {
    private PublishParentFragment parentFragment;

    @Override
    protected void init() {
        super.init();
        setUseContentView(false);
    }

    @Override
    protected void initFragment() {
        super.initFragment();
        // The fragment goes into android.R.id.content with the saved state and the intent extras,
        // so route parameters are passed on to it.
        parentFragment = FragmentHelper.obtainFragment(getSupportFragmentManager(), android.R.id.content, PublishParentFragment.class, savedBundle, getIntent().getExtras());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (clearFocusIfOutside(view, event)) {
                InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // The touch is still dispatched so the tapped view receives it, but true is
                // returned whether or not any view consumed it.
                super.dispatchTouchEvent(event);
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public boolean clearFocusIfOutside(View v, MotionEvent event) {
        if (v == null || !(v instanceof EditText)) {
            return false;
        }

        int locations[] = {0, 0};
        v.getLocationInWindow(locations);
        int left = locations[0];
        int top = locations[1];
        int bottom = top + v.getHeight();
        int right = left + v.getWidth();
        // Both sides are window coordinates, and the strict comparisons count a touch exactly on
        // an edge as outside; e.g. a field at left 40 with width 200 has right 240, so x = 240
        // clears focus.
        if (event.getX() > left && event.getX() < right
                && event.getY() > top && event.getY() < bottom) {
            return false;
        } else {
            // Dropping focusability clears the focus, and restoring touch-mode focusability at
            // once lets a later tap focus the field again.
            v.setFocusable(false);
            v.setFocusableInTouchMode(true);
            return true;
        }
    }
}
