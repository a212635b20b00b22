/*
 * Hosts the second-hand state screen by placing an SHStateFragment over the whole content area
 * once the base login check resets, handing it the launching intent's extras. Back presses go to
 * the fragment first. A touch that lands outside a focused EditText clears its focus and hides the
 * soft keyboard. On every resume the page closes itself if the shared PublishManager's publish
 * data reports the item as already published.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.state;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralsavex.check.base.page.CheckBusinessCheckLoginBaseActivity;
import com.ralsavex.modulecheckpublish.secondhand.publish.manager.PublishManager;
import com.ralsavex.modulecheckpublish.secondhand.publish.state.fragment.SHStateFragment;
import com.ralsavex.modulecheckpublish.secondhand.publish.vo.SHPublishVo;
import com.ralsavex.zzrouter.annotation.Route;

@Route(action = "jump", pageType = "state", tradeLine = "secondHand")
public class SHStateActivity extends CheckBusinessCheckLoginBaseActivity {

    private SHStateFragment stateFragment;
    @Override
    protected void init() {
        super.init();

        setContentViewEnabled(false);
    }

    @Override
    protected boolean canSlide() {
        return false;
    }

    @Override
    protected void resetLoginCheck() {
        super.resetLoginCheck();

        // The fragment is built here and not in init, so stateFragment stays null until this runs,
        // and any back press before then goes straight to the base class.
        stateFragment = new SHStateFragment();
        stateFragment.setArguments(getIntent().getExtras());

        // Replacing android.R.id.content makes the fragment fill the window;
        // commitAllowingStateLoss lets the commit go through even after the activity has saved its
        // state.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, stateFragment)
                .commitAllowingStateLoss();
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            // view is non-null here, because defocusIfTouchedOutside only returns true for an
            // EditText.
            if (defocusIfTouchedOutside(view, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // The event is still passed on so the touched view receives it, but the touch is
                // reported as handled.
                super.dispatchTouchEvent(ev);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the touch with the view's bounds in window coordinates using strict tests, so for a
     * field at left 40 with width 200, a touch at x 240 counts as outside.
     */
    public boolean defocusIfTouchedOutside(View view, final MotionEvent event) {
        if ((view instanceof EditText)) {
            int[] l = {0, 0};
            view.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + view.getHeight(),
                    right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                //在编辑中点击保持焦点
                return false;
            } else {
                //outside
                view.setFocusable(false);
                view.setFocusableInTouchMode(true);
                return true;
            }
        }
        return false;
    }


    @Override
    public void onBackPressed() {
        if (stateFragment != null && stateFragment.onBackPressed()) {
            return;
        }

        super.onBackPressed();
    }


    @Override
    protected void onResume() {
        super.onResume();
        SHPublishVo publishVo = PublishManager.getInstance().getPublishVo();
        // This runs on every resume and not only on creation, so a publish state set while the
        // page was in the background closes it on return.
        if (publishVo != null && publishVo.hasPublish()) {
            //已上架商品
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
