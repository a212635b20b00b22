/*
 * Route target that hosts UGCCommentListFragment for the ugc commentList jump. It places the
 * fragment in the window's android.R.id.content container through FragmentHelper.obtainFragment(),
 * passing the saved state and the intent's extras.
 */
package com.ralsavex.check.bussiness.ugc.commentlist;

import com.ralsavex.check.bussiness.ugc.commentlist.fragment.UGCCommentListFragment;
import com.ralsavex.check.login.page.CheckLoginBaseActivity;
import com.ralsavex.check.base.state.FragmentHelper;
import com.ralsavex.zzrouter.annotation.Route;

/**
 * 文章评论列表 Activity
 */
@Route(action = "jump", pageType = "commentList", tradeLine = "ugc")
public class UGCCommentListActivity extends CheckLoginBaseActivity {

    private UGCCommentListFragment commentFragment;

    @Override
    protected void init() {
        super.init();
        // Turned off before initFragment() puts the fragment directly into android.R.id.content.
        setUseContentView(false);
    }

    @Override
    protected void initFragment() {
        super.initFragment();

        commentFragment = FragmentHelper.obtainFragment(getSupportFragmentManager(), android.R.id.content,
                UGCCommentListFragment.class, savedBundle, getIntent().getExtras());
    }
}
