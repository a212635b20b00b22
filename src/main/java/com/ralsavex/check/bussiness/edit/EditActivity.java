/*
 * Hosts the edit page, routed as the "jump"/"edit" page of the goods trade line, by placing an
 * EditParentFragment straight into android.R.id.content rather than using its own content view. It
 * also watches touch-down events so that tapping outside a focused EditText takes away its focus
 * and hides the soft keyboard.
 */
package com.ralsavex.check.bussiness.edit;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralsavex.check.bussiness.edit.fragment.EditParentFragment;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;
import com.ralsavex.check.base.state.FragmentHelper;
import com.ralsavex.zzrouter.annotation.Route;
import com.ralsavex.zzrouter.annotation.RouteParam;

@Route(action = "jump", pageType = "edit", tradeLine = "goods")
@RouteParam
public class EditActivity extends CheckLoginBaseActivity {
    private EditParentFragment editFragment;

    @Override
    protected void init() {
        super.init();
        setUseContentView(false);
    }

    @Override
    protected void initFragment() {
        super.initFragment();
        // The fragment goes into android.R.id.content and receives both the saved state and the
        // intent extras.
        editFragment = FragmentHelper.obtainFragment(getSupportFragmentManager(), android.R.id.content,
                EditParentFragment.class,
                savedBundle, getIntent().getExtras());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the keyboard is hidden once at the start of a gesture,
        // not on every move event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (clearFocusIfOutside(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // The event is still passed down the normal chain, but true is returned whether or
                // not any view handled it.
                super.dispatchTouchEvent(ev);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 如果焦点在EditText上且点击位置在其外部，则清除其焦点并返回true
     * 否则不改变，返回false
     */
    public boolean clearFocusIfOutside(View v, MotionEvent ev) {
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // Bounds are in window coordinates. For example, an EditText at (40, 200) sized 300x60
            // gives left 40, right 340, top 200 and bottom 260, so a tap at (100, 230) counts as
            // inside and returns false. The comparisons are strict, so a tap exactly on an edge
            // counts as outside.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            boolean result = true;
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                result = false;
            } else {
                // Turning focusable off drops the focus. setFocusableInTouchMode(true) then makes
                // the view focusable again, so a later tap can still focus it.
                v.setFocusable(false);
                v.setFocusableInTouchMode(true);
            }
            return result;
        }
        return false;
    }
}
