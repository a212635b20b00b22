/*
 * Shows the basic-info edit page as one SHBasicInfoFragment filling the content area, built in
 * resetLoginCheck from the launch extras and given first say on the back key. Taps outside a
 * focused EditText close the soft keyboard, and each resume finishes the activity once the shared
 * PublishManager state reports hasPublish().
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralsavex.check.base.page.CheckBusinessCheckLoginBaseActivity;
import com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.fragment.SHBasicInfoFragment;
import com.ralsavex.modulecheckpublish.secondhand.publish.manager.PublishManager;
import com.ralsavex.modulecheckpublish.secondhand.publish.vo.SHPublishVo;
import com.ralsavex.zzrouter.annotation.Route;

/**
 * 基础信息编辑页面
 */
@Route(action = "jump", pageType = "basicInfo", tradeLine = "secondHand")
public class SHBasicInfoActivity extends CheckBusinessCheckLoginBaseActivity {

    /**
     * 发布基本信息填写
     */
    private SHBasicInfoFragment basicInfoFragment;

    @Override
    protected void init() {
        super.init();
        setContentViewEnabled(false);
    }

    @Override
    protected void resetLoginCheck() {
        super.resetLoginCheck();

        basicInfoFragment = new SHBasicInfoFragment();
        basicInfoFragment.setArguments(getIntent().getExtras());
        // commitAllowingStateLoss lets the swap go through even if the activity state was already
        // saved, where commit would throw.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, basicInfoFragment).commitAllowingStateLoss();
    }

    @Override
    protected boolean canSlide() {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View currentFocusView = getCurrentFocus();
            // A null focus view is not an EditText, so shouldHideKeyboard returns false and the
            // null window token is never used.
            if (shouldHideKeyboard(currentFocusView, ev)) {
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
                }
                // The touch is still dispatched so the tapped view reacts, but true is returned
                // whatever that view did with it.
                super.dispatchTouchEvent(ev);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public boolean shouldHideKeyboard(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            // Bounds are exclusive: with the field at (40, 200) sized 300 by 60, a touch at (100,
            // 230) keeps the keyboard, while (100, 260) lies on the bottom edge and hides it.
            if (event.getX() > left && event.getX() < right && event.getY() > top
                    && event.getY() < bottom) {
                return false;
            } else {
                // Dropping focusability clears the field's focus; restoring touch-mode
                // focusability lets a later tap focus it again.
                v.setFocusable(false);
                v.setFocusableInTouchMode(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // basicInfoFragment stays null until resetLoginCheck runs, so the back key then goes
        // straight to the default handling.
        if (basicInfoFragment != null && basicInfoFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SHPublishVo publishVo = PublishManager.getInstance().getPublishVo();
        if (publishVo != null && publishVo.hasPublish()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
