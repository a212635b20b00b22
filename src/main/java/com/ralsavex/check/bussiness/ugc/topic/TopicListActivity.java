/*
 * Screen that hosts the channel list: onCreate places TopicListFragment into the window's content
 * view, passing on the launch intent's extras.
 */
package com.ralsavex.check.bussiness.ugc.topic;

import android.os.Bundle;

import com.ralsavex.check.bussiness.ugc.topic.fragment.TopicListFragment;
import com.ralsavex.check.support.page.CheckSupportBaseActivity;
import com.ralsavex.check.base.state.FragmentHelper;
import com.ralsavex.zzrouter.annotation.Route;

/**
 * 频道列表界面
 */
@Route(action = "jump", pageType = "topicList", tradeLine = "ugc")
public class TopicListActivity extends CheckSupportBaseActivity {
    // 频道列表Fragment
    private TopicListFragment mTopicFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The saved state and intent extras are both passed to FragmentHelper along with the
        // content container ID.
        mTopicFragment = FragmentHelper.obtainFragment(getSupportFragmentManager(), android.R.id.content,
                TopicListFragment.class, savedInstanceState, getIntent().getExtras());
    }
}
