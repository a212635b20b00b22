/*
 * Hosts the second-hand inspection goods info fragment and needs no login. On each touch down it
 * checks whether the touch falls outside the focused text field and outside the fragment's info
 * list, and if so hides the soft keyboard and drops that field's focus. Back presses go to the
 * fragment first, and on resume the page closes itself once the shared publish state says the item
 * has been published.
 */
package com.ralsavex.check.bussiness.secondhand.publish.info;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralsavex.check.bussiness.secondhand.publish.manager.PublishManager;
import com.ralsavex.check.bussiness.secondhand.publish.info.fragment.SHInfoParentFragment;
import com.ralsavex.check.bussiness.secondhand.publish.vo.SHPublishVo;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;
import com.ralsavex.check.support.page.state.FragmentLauncher;
import com.ralsavex.zzrouter.annotation.Route;

/**
 * 二手验货商品信息activity
 */
@Route(action = "jump", pageType = "secondHandPublishInfo", tradeLine = "secondHand")
public class SHInfoActivity extends CheckLoginBaseActivity {


    /**
     * Set in initFragment and used by touch handling and back presses.
     */
    private SHInfoParentFragment parentFragment;

    @Override
    protected void init() {
        super.init();
        setSlideBackEnabled(false);
    }

    @Override
    protected void initFragment() {
        super.initFragment();
        parentFragment = FragmentLauncher.attachFragment(getSupportFragmentManager(), android.R.id.content, SHInfoParentFragment.class, savedInstanceState, getIntent().getExtras());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only touch down is checked, so moves and lifts pass straight through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (handleTouchOutside(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // handleTouchOutside returns true only when v is an EditText, so v is non-null
                    // here.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // The event is still dispatched so the tapped view gets its touch; returning true
                // just reports it handled.
                super.dispatchTouchEvent(ev);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean handleTouchOutside(View v, MotionEvent ev) {
        // Touches inside the info list count as inside, so the keyboard stays while the user
        // scrolls or taps list items; for example, with the list at window (0,200) and 1080x1200
        // in size, a touch at y=300 returns false.
        View view = parentFragment.getInfoRecyclerView();
        if (view != null) {
            int[] points = new int[2] ;
            view.getLocationInWindow(points);
            int left = points[0];
            int top = points[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // The comparisons are strict, so a touch exactly on the edge counts as outside.
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                return false;
            }
        }
        if (v instanceof EditText) {
            int[] points = new int[2] ;
            v.getLocationInWindow(points);
            int left = points[0];
            int top = points[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                return false;
            } else {
                // Clearing focusability drops focus from the field, while focusable-in-touch-mode
                // lets a later tap focus it again.
                v.setFocusable(false);
                v.setFocusableInTouchMode(true);
                return true;
            }
        }
        // Focus on anything other than an EditText never triggers hiding.
        return false;
    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // When the fragment consumes back, the activity stays open.
        if (parentFragment != null && parentFragment.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //商品信息页下，已经发布了商品，那么关闭当前页
        SHPublishVo vo = PublishManager.getInstance().getPublishVo();
        // Checked on every resume, so coming back to this page after publishing finishes it.
        if (vo != null && vo.hasPublish()) {
            finish();
        }
    }
}
