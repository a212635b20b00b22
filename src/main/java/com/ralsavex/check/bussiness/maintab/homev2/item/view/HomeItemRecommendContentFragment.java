/*
 * Shows one recommendation tab as a ViewPager of pages holding three cards each, with a dot
 * indicator that follows the selected page. setTab and setFragment must be called before the view
 * is created, because initView builds the pager and calls renderPages only once. Each page is a
 * HomeItemRecommendChildFragment given its slice of goods and the parent fragment used for click
 * tracking.
 */
package com.ralsavex.check.bussiness.maintab.homev2.item.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.maintab.homev2.item.vo.HomeItemModuleVo;
import com.ralsavex.check.common.ui.IndicatorLayout;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeItemRecommendContentFragment extends BaseFragment {
    private ViewPager viewPager;
    private List<HomeItemRecommendChildFragment> childFragments;
    private FragmentStatePagerAdapter pagerAdapter;
    private HomeItemModuleVo.RecommendZone.RecommendTabVo tab;
    private IndicatorLayout indicator;
    private View mView;
    private BaseFragment parentFragment;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.il, container, false);
        initView();
        return mView;
    }

    private void initView() {
        viewPager = mView.findViewById(R.id.q2);
        indicator = mView.findViewById(R.id.rn);
        indicator.setDrawables(AppUtils.getAppProvider().getDrawable(R.drawable.i0),
                AppUtils.getAppProvider().getDrawable(R.drawable.hv));
        indicator.setSizes(AppUtils.getDimensionProvider().dp2px(4),
                AppUtils.getDimensionProvider().dp2px(12),
                AppUtils.getDimensionProvider().dp2px(2));

        childFragments = new ArrayList<>();

        // Uses this fragment's child manager so the pages are nested inside it. The adapter reads
        // the live childFragments list, which is why renderPages ends with notifyDataSetChanged.
        pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return childFragments.get(position);
            }

            @Override
            public int getCount() {
                return childFragments.size();
            }
        };
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only page selection moves the indicator; scroll progress and scroll state are
                // ignored.
                indicator.setSelectedPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(pagerAdapter);
        renderPages();
    }

    private void renderPages() {
        // A missing tab is treated as a tab with no goods.
        List<HomeItemModuleVo.RecommendZone.RecommendTabVo.RecommendVo> goods = tab == null ? null : tab.getRecommendList();
        int size = AppUtils.getCollectionUtils().getSize(goods);
        // Ceiling division by three. For example, 7 items give 2 remainder 1, so 3 pages; 6 items
        // give exactly 2 pages.
        int pageCount = size % 3 == 0 ? size / 3 : size / 3 + 1;
        // With no goods the indicator is cleared and given -1 as the selected position; otherwise
        // it shows pageCount dots with the first one selected.
        if (size == 0) {
            indicator.resetIndicators(0, -1);
        } else {
            indicator.resetIndicators(pageCount, 0);
        }

        for (int i = 0; i < pageCount; i++) {
            List<HomeItemModuleVo.RecommendZone.RecommendTabVo.RecommendVo> currentPageGoods = new ArrayList<>();
            // Reads indexes i*3 to i*3+2 and keeps only the items that come back non-null. For 7
            // items, the last page reads 6, 7 and 8 and ends up with only item 6.
            for (int j = 0; j < 3; j++) {
                HomeItemModuleVo.RecommendZone.RecommendTabVo.RecommendVo goodsVo = AppUtils.getCollectionUtils().getItem(goods, i * 3 + j);
                if (goodsVo != null) {
                    currentPageGoods.add(goodsVo);
                }
            }

            HomeItemRecommendChildFragment fragment = new HomeItemRecommendChildFragment();
            fragment.setGoods(currentPageGoods);
            fragment.setFragment(parentFragment);
            childFragments.add(fragment);
        }

        pagerAdapter.notifyDataSetChanged();
    }

    public void setTab(HomeItemModuleVo.RecommendZone.RecommendTabVo tab) {
        this.tab = tab;
    }

    public void setFragment(BaseFragment parentFragment) {
        this.parentFragment = parentFragment;
    }
}
