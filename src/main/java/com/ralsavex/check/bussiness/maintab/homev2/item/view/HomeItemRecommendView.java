/*
 * Home module view that shows recommendation tabs, each tab paging through rows of recommended
 * cards, plus an optional "more" button. init inflates the layout, attaches the tab adapter, and
 * sizes the pager to one card row plus 30dp, using the same width formula as
 * HomeItemRecommendChildFragment. bindData looks up its module by the integer view tag, builds one
 * HomeItemRecommendContentFragment per tab, connects the pager to the tab layout, and records a
 * show event. The more button routes to the zone's jump URL. The HomeItemModuleView lifecycle
 * hooks are left empty.
 */
package com.ralsavex.check.bussiness.maintab.homev2.item.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.R;
import com.ralsavex.check.base.view.tab.PagerTabLayout;
import com.ralsavex.check.bussiness.maintab.homev2.item.fragment.HomeItemFragment;
import com.ralsavex.check.bussiness.maintab.homev2.item.vo.HomeItemModuleVo;
import com.ralsavex.check.bussiness.maintab.homev2.item.vo.HomeItemPageVo;
import com.ralsavex.check.bussiness.maintab.homev2.track.HomeTrack;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.ArrayList;
import java.util.List;

public class HomeItemRecommendView extends RelativeLayout implements HomeItemModuleView, View.OnClickListener {
    private PagerTabLayout tabLayout;
    private ViewPager viewPager;
    private List<HomeItemRecommendContentFragment> contentFragments;
    private FragmentStatePagerAdapter pagerAdapter;
    /**
     * Despite its name, this holds the same R.dimen.hx value that the child fragment uses as its
     * horizontal gutter.
     */
    private int dp16 = (int) AppUtils.getAppProvider().getDimension(R.dimen.hx);
    private RecommendTabAdapter tabAdapter;
    private HomeItemModuleVo moduleVo;
    private HomeItemModuleVo.RecommendZone recommendZone;
    private BaseFragment parentFragment;
    private TextView moreButton;

    public HomeItemRecommendView(Context context) {
        this(context, null);
    }

    public HomeItemRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeItemRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.kf, this);
        contentFragments = new ArrayList<>();
        tabLayout = findViewById(R.id.a_3);
        viewPager = findViewById(R.id.q3);
        moreButton = findViewById(R.id.acb);
        tabAdapter = new RecommendTabAdapter();
        tabLayout.setAdapter(tabAdapter);

        // Repeats the child fragment's card sizing so the pager is exactly one card row tall, plus
        // 30dp.
        int itemWidth = (int) ((AppUtils.getDeviceInfo().getScreenWidth() - HomeItemRecommendChildFragment.horizontalGutter * 2 - dp12 * 2 - dp9 *2) * 1.0f/3);
        int itemHeight = (int) ( itemWidth * 1.35f);

        viewPager.getLayoutParams().height = itemHeight + AppUtils.getDimensionProvider().dp2px(30);
        viewPager.requestLayout();
    }

    /**
     * Java runs instance initializers after super() and before the rest of the constructor body,
     * so these fields are already set when init reads them, even though they are declared below
     * it.
     */
    int dp12 = AppUtils.getDimensionProvider().dp2px(12);
    int dp9 = AppUtils.getDimensionProvider().dp2px(9);

    @Override
    public void bindData(BaseFragment fragment, HomeItemPageVo pageVo, String tabId) {
        parentFragment = fragment;
        // The tag holds the module's index in the page's module list. If the tag is not an
        // Integer, moduleVo keeps its earlier value, which is null on the first bind.
        if (getTag() instanceof Integer) {
            moduleVo = AppUtils.getCollectionUtils().getItem(pageVo.getModuleList(), (Integer) getTag());
        }
        if (moduleVo == null) {
            // 不展示此模块
            setVisibility(GONE);
            return;
        }
        recommendZone = moduleVo.getRecommendZone();
        List<HomeItemModuleVo.RecommendZone.RecommendTabVo> tabs = recommendZone == null ? null : recommendZone.getRecommendTab();
        final int size = AppUtils.getCollectionUtils().getSize(tabs);
        // Adds one content fragment per tab to contentFragments, each carrying its tab data and
        // the parent fragment for tracking.
        for (int i = 0; i < size; i++) {
            HomeItemModuleVo.RecommendZone.RecommendTabVo tabVo = AppUtils.getCollectionUtils().getItem(tabs, i);
            HomeItemRecommendContentFragment contentFragment = new HomeItemRecommendContentFragment();
            contentFragment.setFragment(parentFragment);
            contentFragment.setTab(tabVo);
            contentFragments.add(contentFragment);
        }

        // A View has no fragment manager of its own, so the tab fragments are hosted by the parent
        // fragment's child manager.
        pagerAdapter = new FragmentStatePagerAdapter(parentFragment.getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return contentFragments.get(position);
            }

            @Override
            public int getCount() {
                return contentFragments.size();
            }
        };

        viewPager.setAdapter(pagerAdapter);
        // Sets the offscreen limit to the tab count so every tab's fragment stays alive while
        // switching tabs.
        viewPager.setOffscreenPageLimit(AppUtils.getCollectionUtils().getSize(tabs));
        tabLayout.setViewPager(viewPager);
        tabAdapter.setTabs(tabs);
        String moreText = recommendZone == null ? null : recommendZone.getMoreText();
        // The more button is hidden when its text is null or empty.
        moreButton.setVisibility(TextUtils.isEmpty(moreText) ? GONE : VISIBLE);
        moreButton.setText(moreText);
        moreButton.setOnClickListener(HomeItemRecommendView.this);
        if (parentFragment instanceof HomeItemFragment) {
            HomeTrack.trackFragment((HomeItemFragment) parentFragment, "recommendZoneShow");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the more button is registered with this listener. The click event is tracked even
        // when the jump URL is empty and no navigation happens.
        if (v.getId() == R.id.acb) {
            String jumpUrl = recommendZone == null ? null : recommendZone.getJumpUrl();
            if (!TextUtils.isEmpty(jumpUrl)) {
                Router.parseUrl(jumpUrl).navigate(getContext());
            }

            if (parentFragment instanceof HomeItemFragment) {
                HomeTrack.trackFragment((HomeItemFragment) parentFragment, "recommendZoneMoreClick");
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {

    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {

    }
}
