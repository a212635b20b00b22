/*
 * Opens the delivery consign list: init switches off the base activity's own content view, then
 * initFragment puts a new DeliveryConsignFragment straight into android.R.id.content. The commit
 * goes through even after state has been saved, at the risk of losing that transaction.
 */
package com.ralsavex.check.bussiness.consign.delivery;

import com.ralsavex.check.bussiness.consign.delivery.fragment.DeliveryConsignFragment;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;
import com.ralsavex.zzrouter.annotation.Route;

@Route(action = "jump", pageType = "deliveryConsignList", tradeLine = "goods")
public class DeliveryConsignActivity extends CheckLoginBaseActivity {

    private DeliveryConsignFragment fragment;

    @Override
    protected void init() {
        super.init();
        setUseContentView(false);
    }

    @Override
    protected void initFragment() {
        super.initFragment();
        fragment = new DeliveryConsignFragment();
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
    }
}
