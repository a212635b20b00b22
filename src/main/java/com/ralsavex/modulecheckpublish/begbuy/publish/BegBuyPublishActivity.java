/*
 * Hosts the buy-request publish page: a router-addressed activity that sits behind the
 * login-checking base activity and fills its window with a single BegBuyPublishFragment. The saved
 * instance state is captured in onCreate and handed to the fragment lookup in resetLoginCheck, so
 * a recreated activity reuses its fragment state. Touch dispatch also watches for taps outside a
 * focused EditText, drops that field's focus and hides the soft keyboard.
 */
package com.ralsavex.modulecheckpublish.begbuy.publish;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralsavex.check.base.state.FragmentHelper;
import com.ralsavex.check.base.page.CheckBusinessCheckLoginBaseActivity;
import com.ralsavex.modulecheckpublish.begbuy.publish.fragment.BegBuyPublishFragment;
import com.ralsavex.zzrouter.annotation.Route;
import com.ralsavex.zzrouter.annotation.RouteParam;

@Route(action = "jump", pageType = "buyingDemandPublish", tradeLine = "goods")
@RouteParam
public class BegBuyPublishActivity extends CheckBusinessCheckLoginBaseActivity {

    private BegBuyPublishFragment publishFragment;
    private Bundle savedState;

    @Override
    protected void init() {
        super.init();
        // The base layout is turned off because the fragment is attached straight to
        // android.R.id.content in resetLoginCheck.
        setContentViewEnabled(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stored before super.onCreate so the value is already set if resetLoginCheck is reached
        // from within the base class's creation.
        savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void resetLoginCheck() {
        super.resetLoginCheck();
        // Looks up or creates the fragment in the content container, passing the saved state and
        // the intent extras as its inputs.
        publishFragment = FragmentHelper.obtainFragment(getSupportFragmentManager(), android.R.id.content,
                BegBuyPublishFragment.class, savedState,
                getIntent().getExtras());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (clearFocusIfOutside(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // The event is still delivered to the window, but true is returned whatever the
                // views do with it.
                super.dispatchTouchEvent(ev);
                return true;
            }

        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true, after dropping focus, only when v is an EditText and the touch lies outside
     * its bounds; the bounds are strict, so with the field at x 40..340, y 200..280, a touch at
     * (100, 300) or exactly at x 40 counts as outside.
     */
    public boolean clearFocusIfOutside(View v, MotionEvent ev) {
        if (v != null && v instanceof EditText) {
            int[] loc = new int[] { 0, 0 };
            // Window coordinates are compared with the event's x and y, which the activity
            // receives relative to its window.
            v.getLocationInWindow(loc);
            int left = loc[0];
            int top = loc[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if ((!(ev.getX() > left) || !(ev.getX() < right)) || !(ev.getY() > top) || !(ev.getY()
                    < bottom)) {
                // Making the view unfocusable drops its focus; setFocusableInTouchMode(true) then
                // makes it focusable again so the next tap can still focus it.
                v.setFocusable(false);
                v.setFocusableInTouchMode(true);
                return true;
            }
        }
        return false;
    }

}
