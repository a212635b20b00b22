/*
 * Hosts the relisting page as a single fragment placed straight into the window's content view. It
 * hides the soft keyboard when a touch lands outside the focused text field. init turns off the
 * base class's content view. initFragment then attaches RestockingParentFragment to
 * android.R.id.content. dispatchTouchEvent checks each ACTION_DOWN through clearFocusOutside. When
 * that reports the touch fell outside the focused EditText, the keyboard is hidden and the event
 * is still passed on to the views.
 */
package com.ralsavex.check.bussiness.restocking;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralsavex.check.base.state.FragmentHelper;
import com.ralsavex.check.bussiness.restocking.fragment.RestockingParentFragment;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;
import com.ralsavex.zzrouter.annotation.Route;
import com.ralsavex.zzrouter.annotation.RouteParam;

/**
 * Business description 重新上架activity
 */

@Route(action = "jump", pageType = "reonshelf", tradeLine = "goods")
@RouteParam
public class ReStockingActivity extends CheckLoginBaseActivity {

    private RestockingParentFragment restockingFragment;

    @Override
    protected void init() {
        super.init();
        // Passed false so the page's layout comes from the fragment that initFragment places in
        // android.R.id.content.
        setUseContentView(false);
    }

    @Override
    protected void initFragment() {
        super.initFragment();
        // The intent extras are handed over with savedBundle; the fragment's onCreate reads
        // infoId, from and metric from its arguments.
        restockingFragment = FragmentHelper.obtainFragment(getSupportFragmentManager(), android.R.id.content, RestockingParentFragment.class, savedBundle, getIntent().getExtras());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //点击屏幕空白区域，隐藏输入法
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            final View currentFocusViews = getCurrentFocus();
            if (clearFocusOutside(currentFocusViews, event)) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(currentFocusViews.getWindowToken(), 0);
                }
                // The event is still dispatched so the tapped view reacts, but true is returned
                // whatever that view consumed.
                super.dispatchTouchEvent(event);
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 清除除了点击区域的对话框的焦点
     *
     * @param view  对话框
     * @param event 当前点击事件
     * @return true 表示点击在当前EditText之外，已清除其焦点
     */
    public boolean clearFocusOutside(View view, MotionEvent event) {
        // Only a focused EditText is handled; a null or any other view returns false and the
        // keyboard is left as it is.
        if (view != null && view instanceof EditText) {
            int[] currentFocusViewCoors = new int[]{0, 0};
            view.getLocationInWindow(currentFocusViewCoors);
            int left = currentFocusViewCoors[0];
            int top = currentFocusViewCoors[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            //判断是否点到了EditText，点到了则不做处理
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                // 否则, 清除当前EditText的焦点
                view.setFocusable(false);
                // setFocusable(false) drops the focus; turning touch-mode focus back on makes the
                // field focusable again so a later tap can focus it.
                view.setFocusableInTouchMode(true);
                return true;
            }
        }

        return false;
    }


}
