/*
 * Hosts the UGC publish fragment under a login-checking base activity, reached through the
 * router's publish page. It places or restores the fragment in android.R.id.content instead of its
 * own layout, and lets the fragment handle the back press first.
 */
package com.ralsavex.check.bussiness.ugc.publish;

import com.ralsavex.check.bussiness.ugc.publish.fragment.UGCPublishFragment;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;
import com.ralsavex.check.base.state.FragmentHelper;
import com.ralsavex.zzrouter.annotation.Route;

/**
 * 文件描述：发布UGC的Activity容器
 */
@Route(action = "jump", pageType = "publish", tradeLine = "ugc")
public class UGCPublishActivity extends CheckLoginBaseActivity {

    private UGCPublishFragment publishFragment;

    @Override
    protected void init() {
        super.init();
        setUseContentView(false);
    }

    @Override
    protected void initFragment() {
        super.initFragment();
        publishFragment = FragmentHelper.obtainFragment(getSupportFragmentManager(), android.R.id.content, UGCPublishFragment.class, savedBundle, getIntent().getExtras());
    }

    @Override
    public void onBackPressed() {
        // The fragment is offered the back press only when the back stack is empty; a true result
        // consumes it.
        if ((getSupportFragmentManager().getBackStackEntryCount() == 0)
                && (publishFragment != null)
                && publishFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

}
