/*
 * Hosts a pager of voucher pages in one of two modes, chosen by whether the product_str route
 * parameter is non-empty. Select mode shows two pages, the selectable list and a second list, and
 * browse mode shows three list pages. Tabs are built after the pager from its page count, and page
 * titles are read back from that same tab list. Child pages report an explanation link through a
 * tip listener that overwrites the static rpExplainUrl, which the help button then opens. In
 * browse mode the first page also reports a count that is written into the first tab.
 */
package com.ralsavex.check.bussiness.voucher.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.base.view.tab.PagerTabLayout;
import com.ralsavex.check.base.view.tab.TabLayoutAdapter;
import com.ralsavex.check.bussiness.voucher.vo.PageTab;
import com.ralsavex.check.login.account.StringUtils;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;
import com.ralsavex.zzrouter.annotation.RouteParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券fragment V2
 */

@RouteParam
public class VoucherFragmentV2 extends CheckSupportBaseFragment implements View.OnClickListener {

    /**
     * This is a static field, so it is shared by every instance and replaced by any non-empty tip
     * from a child page.
     */
    public static String rpExplainUrl = "https://m.shop.example/platform/apppages/others/rpexplain.html";

    private ViewPager viewPager;
    private PagerTabLayout tabLayout;
    private TabLayoutAdapter tabAdapter;
    private List<PageTab> tabs;
    private boolean selectMode = false;

    @RouteParam(name = "product_str")
    private String productStr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.k5, container, false);
        bindViews(contentView);
        return contentView;
    }

    private void bindViews(View contentView){
        contentView.findViewById(R.id.rh).setOnClickListener(this);
        contentView.findViewById(R.id.aff).setOnClickListener(this);
        TextView subtitle = (TextView) contentView.findViewById(R.id.aas);
        // selectMode must be set before setupPager, which picks the adapter from it. The pager
        // must exist before setupTabs, which reads its page count.
        selectMode = StringUtils.isNotEmpty(productStr);
        if(selectMode){
            subtitle.setText("选择使用红包");
        }else{
            subtitle.setText("我的红包");
        }
        setupPager(contentView);
        setupTabs(contentView);
    }

    private void setupTabs(View contentView){
        tabLayout = (PagerTabLayout)contentView.findViewById(R.id.afd);
        tabAdapter = new TabLayoutAdapter();
        tabAdapter.setTextSizes(15, 18);
        tabs = new ArrayList<>();
        // Only counts of 2 and 3 add tabs; any other count leaves the tab list empty.
        if(viewPager.getAdapter().getCount() == 2){
            tabs.add(new PageTab("可用红包",1,0));
            tabs.add(new PageTab("不可用红包",2,0));
        }else if(viewPager.getAdapter().getCount() == 3){
            // With a limit of two pages on each side, all three pages stay created while switching
            // tabs.
            viewPager.setOffscreenPageLimit(2);
            tabs.add(new PageTab("未使用",3,0));
            tabs.add(new PageTab("已使用",4,0));
            tabs.add(new PageTab("已过期",5,0));
        }
        tabLayout.setAdapter(tabAdapter);
        tabLayout.setViewPager(viewPager);
        tabAdapter.setTabItems(tabs);
        viewPager.setCurrentItem(0);
    }

    private void setupPager(View contentView){
        viewPager = (ViewPager)contentView.findViewById(R.id.mn);
        if(selectMode){
            // Uses the child fragment manager, so page fragments are added as children of this
            // fragment.
            viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    CheckSupportBaseFragment fragment = null;
                    switch (position){
                        case 0:
                            // The second argument becomes the "type" entry in the child's copy of
                            // the arguments.
                            fragment = SelectedVoucherItemFragment.newInstance(getArguments(),1);
                            ((SelectedVoucherItemFragment)fragment).setTipListener(new VoucherItemFragment.TipListener() {
                                @Override
                                public void showTotalCount(String count) {

                                }

                                @Override
                                public void showUseTip(String rpExplain) {
                                    if(StringUtils.isNotEmpty(rpExplain)){
                                        // Empty tips are ignored, so the last non-empty link is
                                        // the one kept.
                                        rpExplainUrl = rpExplain;
                                    }
                                }
                            });
                            break;
                        case 1:
                            fragment = VoucherItemFragment.newInstance(getArguments(),2);
                            break;
                        default:
                            break;
                    }
                    // A position outside the page count returns null.
                    return fragment;
                }

                @Nullable
                @Override
                public CharSequence getPageTitle(int position) {
                    // Falls back to an empty title when no tab exists at that position.
                    return AppUtils.getCollectionUtils().getItem(tabs, position) == null
                            ? "" : AppUtils.getCollectionUtils().getItem(tabs, position).getTabName();
                }

                @Override
                public int getCount() {
                    return  2;
                }
            });
        }
        else{
            viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    VoucherItemFragment fragment = null;
                    switch (position){
                        case 0:
                            fragment = VoucherItemFragment.newInstance(getArguments(),3);
                            fragment.setTipListener(new VoucherItemFragment.TipListener() {
                                @Override
                                public void showUseTip(String rpExplain) {
                                    if(StringUtils.isNotEmpty(rpExplain)) {
                                        rpExplainUrl = rpExplain;
                                    }
                                }

                                @Override
                                public void showTotalCount(String count) {
                                    // The count is written into the first tab only after the tab
                                    // adapter has items.
                                    if (tabAdapter != null && tabAdapter.getCount() > 0) {
                                        tabs.get(0).setNum(AppUtils.getNumberParser().parseInt(count));
                                    }
                                }
                            });
                            break;
                        case 1:
                            fragment = VoucherItemFragment.newInstance(getArguments(), 4);
                            break;
                        case 2:
                            fragment = VoucherItemFragment.newInstance(getArguments(),5);
                            break;
                        default:
                            break;
                    }
                    return fragment;
                }

                @Nullable
                @Override
                public CharSequence getPageTitle(int position) {
                    return AppUtils.getCollectionUtils().getItem(tabs, position) == null
                            ? "" : AppUtils.getCollectionUtils().getItem(tabs, position).getTabName();
                }

                @Override
                public int getCount() {
                    return 3;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // One button closes the activity. The other opens the current rpExplainUrl through the
        // router as a web page.
        switch (v.getId()){
            case R.id.rh:
                if(getActivity() != null){
                    getActivity().finish();
                }
                break;
            case R.id.aff:
                if(getActivity() != null){
                    Router.createJumpBus().setTradeLine("core").setPageType("web").setAction("jump")
                            .putString("url",rpExplainUrl)
                            .navigate(getActivity());
                }
                break;
        }
    }
}
