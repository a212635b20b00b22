/*
 * Hosts the order-confirmation screen and is routed as action jump, page type confirm, trade line
 * order. initView hides the title bar. initFragment passes the intent extras to a new
 * ConfirmOrderFragment through g, then puts that fragment in android.R.id.content.
 */
package com.ralsavex.check.bussiness.order.confirmorder;

import com.ralsavex.check.bussiness.order.confirmorder.fragment.ConfirmOrderFragment;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;
import com.ralsavex.zzrouter.annotation.Route;

@Route(action = "jump",pageType = "confirm",tradeLine = "order")
public class ConfirmOrderActivity extends CheckLoginBaseActivity {

    private ConfirmOrderFragment fragment ;

    @Override
    protected void initView() {
        super.initView();
        setTitleBarVisible(false);
    }

    @Override
    protected void initFragment() {
        super.initFragment();
        fragment = new ConfirmOrderFragment();
        fragment.g(getIntent().getExtras());
        f().a().b(android.R.id.content,fragment).d();
    }

}
