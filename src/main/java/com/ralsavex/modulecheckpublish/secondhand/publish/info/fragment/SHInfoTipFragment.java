/*
 * Shows a static tip row inflated from a layout, with no data bound into it. handleArgs shows the
 * row only when the page value object carries SPU info; otherwise the section reports zero items.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.info.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.modulecheckpublish.R;

public class SHInfoTipFragment extends SHInfoBaseFragment {

    private View mView;

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_publish_layout_second_hand_info_child_tip, parent, false);
        initView();
        return mView;
    }

    private void initView() {
    }

    @Override
    public void onBindItemView(View itemView) {
        // visible is cleared on the first bind after handleArgs, so later binds do nothing until
        // new arguments arrive.
        if (!visible) {
            return;
        }
        visible = false;
    }

    @Override
    public void handleArgs(Object... args) {
        super.handleArgs(args);
        // Runs after the base class has set pageVo, so the check sees the newly delivered page
        // object.
        if (pageVo == null || pageVo.getSPUInfo() == null) {
            hasItem = false;
        } else {
            hasItem = true;
        }
    }
}
