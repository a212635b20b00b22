/*
 * A login-checked activity whose whole screen is one ConsignEditFragment. init turns off the base
 * content view before initFragment places the fragment in android.R.id.content. No arguments are
 * set on the fragment here.
 */
package com.ralsavex.check.bussiness.consign.publish;

import com.ralsavex.check.bussiness.consign.publish.fragment.ConsignEditFragment;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;
import com.ralsavex.zzrouter.annotation.Route;

/**
 * Hosts ConsignEditFragment, which reads its route params from this activity's extras.
 */
@Route(action = "jump", pageType = "consignEdit", tradeLine = "goods")
public class ConsignEditActivity extends CheckLoginBaseActivity {

    private ConsignEditFragment editFragment;

    @Override
    protected void init() {
        super.init();
        setUseContentView(false);
    }

    @Override
    protected void initFragment() {
        super.initFragment();
        // A new fragment is created on each initFragment call, and replace removes any fragment
        // already in the container.
        editFragment = new ConsignEditFragment();
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, editFragment).commitAllowingStateLoss();
    }
}
