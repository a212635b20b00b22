/*
 * Routed page whose only content is a VoucherFragmentV2 built from the launching intent's extras.
 * onCreate stores the saved state before calling super.onCreate, so initFragment sees it if the
 * base class runs it during that call. With restored state, no new fragment is added and the one
 * the fragment manager restores stays in place.
 */
package com.ralsavex.check.bussiness.voucher;

import android.os.Bundle;

import com.ralsavex.check.bussiness.voucher.fragment.VoucherFragmentV2;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;
import com.ralsavex.checkorder.api.RedListListener;
import com.ralsavex.zzrouter.annotation.Route;

@Route(action = "jump", pageType = "myRedPacketList", tradeLine = "core")
public class VoucherActivity extends CheckLoginBaseActivity {

    private Bundle savedState;

    @Override
    protected void init() {
        super.init();
        setUseContentView(false);
        // pendingRefreshCount is static, so it is shared by all instances and reset to 0 each time one
        // initialises.
        pendingRefreshCount = 0;
    }
    public static int pendingRefreshCount;

    @Override
    protected void initFragment() {
        super.initFragment();
        if (savedState == null) {
            VoucherFragmentV2 voucherFragment = new VoucherFragmentV2();
            voucherFragment.setArguments(getIntent().getExtras());
            // commitAllowingStateLoss lets the replace go through even after state has been saved,
            // at the cost of the change being dropped on a later restore.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, voucherFragment).commitAllowingStateLoss();
        }
    }

    public static RedListListener redPacketHandler;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        savedState = saveInstanceState;
        super.onCreate(saveInstanceState);
    }


}
