/*
 * The router opens this activity for the confirm/jump/order route. init calls
 * setContentViewEnabled(false), and the page content is a ConfirmOrderParentFragment put into
 * android.R.id.content.
 */
package com.ralsavex.checkorder.confirmorder;

import com.ralsavex.checkorder.base.page.BaseCheckOrderCheckLoginBaseActivity;
import com.ralsavex.checkorder.confirmorder.fragment.ConfirmOrderParentFragment;
import com.ralsavex.zzrouter.annotation.Route;

/**
 * 描述:确认购买下单页面
 */
@Route(pageType = "confirm", action = "jump", tradeLine = "order")
public class ConfirmOrderActivity extends BaseCheckOrderCheckLoginBaseActivity {

    private ConfirmOrderParentFragment parentFragment;

    @Override
    protected void init() {
        super.init();
        setContentViewEnabled(false);
    }

    @Override
    protected void resetLoginCheck() {
        // The fragment is built after the base login handling and gets the intent extras
        // unchanged. replace drops any earlier instance, and commitAllowingStateLoss lets the
        // commit run even after state is saved.
        super.resetLoginCheck();
        parentFragment = new ConfirmOrderParentFragment();
        parentFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content,parentFragment).commitAllowingStateLoss();
    }
}
