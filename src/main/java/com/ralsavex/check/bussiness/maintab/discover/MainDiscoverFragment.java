/*
 * Builds a tabbed discover screen: the inflated layout sits inside a placeholder layout, a
 * ViewPager is linked to a tab strip, and the category list is then requested. The result goes
 * through handleTabs and bindTabs. Together they create one content fragment per category, give
 * the tabs to the tab adapter, give the tabs and fragments to the page adapter, and then restore
 * the selected position. Binding and the page-change listener share selectedIndex,
 * contentFragments and discoverTabs, so initView must finish before any result arrives. Retrying
 * from the placeholder sends the request again, and the publish button opens a publish page and
 * logs a click.
 */
package com.ralsavex.check.bussiness.maintab.discover;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.base.listener.DefaultOnPageChangeListener;
import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.base.util.statusbar.StatusBarTheme;
import com.ralsavex.check.base.view.tab.PagerTabLayout;
import com.ralsavex.check.base.view.tab.TabLayoutAdapter;
import com.ralsavex.check.bussiness.maintab.discover.adapter.DiscoverPageAdapter;
import com.ralsavex.check.bussiness.maintab.discover.fragment.DiscoverContentFragment;
import com.ralsavex.check.bussiness.maintab.discover.request.DiscoverCategoryRequest;
import com.ralsavex.check.bussiness.maintab.discover.vo.DiscoverTab;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.placeholder.PlaceHolderUtil;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the publish button and as the retry callback for the placeholder
 * layout.
 */
public class MainDiscoverFragment extends CheckSupportBaseFragment implements View.OnClickListener, PlaceHolderCallback {

    /**
     * Holds the inflated content layout; the view handed back to the system is placeHolderLayout.
     */
    private View mView;
    private LottiePlaceHolderLayout placeHolderLayout;
    /**
     * Index of the last selected page. It is kept across rebinding and clamped into range by
     * restoreSelection.
     */
    private int selectedIndex;
    private DiscoverPageAdapter pageAdapter;
    /**
     * Grows by one fragment per tab on each bind. The same list object is handed to the page
     * adapter.
     */
    private List<DiscoverContentFragment> contentFragments = new ArrayList<>();
    private DiscoverContentFragment currentFragment = null;
    private List<DiscoverTab> discoverTabs;
    private TabLayoutAdapter<DiscoverTab> tabAdapter;
    private PagerTabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public StatusBarTheme getStatusBarTheme() {
        // Asks for a dark status bar only while this fragment is visible to the user, and returns
        // IGNORE otherwise.
        return isShowingToUser() ? StatusBarTheme.DARK : StatusBarTheme.IGNORE;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, because PlaceHolderUtil.attach puts it
        // inside placeHolderLayout and that layout is what this method returns.
        mView = inflater.inflate(R.layout.it, container, false);
        placeHolderLayout = new LottiePlaceHolderLayout(mView.getContext());
        placeHolderLayout.setPlaceHolderBackgroundColor(AppUtils.getAppProvider().getColor(R.color.hx));
        PlaceHolderUtil.attach(mView, placeHolderLayout, this);

        // initView has to run before loadCategories, because the request callback uses tabAdapter,
        // viewPager and pageAdapter.
        initView();
        loadCategories();

        return placeHolderLayout;
    }

    @Override
    public boolean shouldFitSystemWindows() {
        return false;
    }

    private void initView() {
        pageAdapter = new DiscoverPageAdapter(getFragmentManager());
        tabAdapter = new TabLayoutAdapter<DiscoverTab>() {
            @Override
            public View createTabView(int position, ViewGroup parent) {
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.hy, parent, false);
            }

            @Override
            public void onTabSelected(View view) {
                // A selected tab's name has no bottom padding and an unselected one gets 1dp, so
                // the text shifts slightly when the selection changes.
                super.onTabSelected(view);
                ZZTextView tabTextView = view.findViewById(R.id.tab_name);
                tabTextView.setPadding(0, 0, 0, 0);
            }

            @Override
            public void onTabUnselected(View view) {
                super.onTabUnselected(view);
                ZZTextView tabTextView = view.findViewById(R.id.tab_name);
                tabTextView.setPadding(0, 0, 0, AppUtils.getDimensionProvider().dp2px(1.0f));
            }
        };
        // 设置tab文字大小
        tabAdapter.setTextSizes(16, 20);
        tabAdapter.setTextColors(AppUtils.getAppProvider().getColor(R.color.gc), AppUtils.getAppProvider().getColor(R.color.ge));

        // viewPager
        viewPager = mView.findViewById(R.id.k0);
        // Removing the listener before adding it means a second run of initView does not register
        // it twice.
        viewPager.removeOnPageChangeListener(mOnPageChangeListener);
        viewPager.addOnPageChangeListener(mOnPageChangeListener);
        viewPager.setAdapter(pageAdapter);
        tabLayout = mView.findViewById(R.id.a_3);
        tabLayout.setAdapter(tabAdapter);
        // The adapter is set before the pager is linked, so the tab strip has its tab-view factory
        // ready when it reads the pager.
        tabLayout.setViewPager(viewPager);

        mView.findViewById(R.id.qk).setOnClickListener(this);
    }

    /**
     * Runs on swipes and tab taps, keeping selectedIndex, the current fragment and tracking in
     * step with the visible page.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new DefaultOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    private void loadCategories() {
        // Shows the loading state on the first load and on every retry.
        placeHolderLayout.showLoadingState();
        DiscoverCategoryRequest request = FormRequestEntity.get()
                .addReqParamInfoWithType(DiscoverCategoryRequest.class);
        // The fragment's cancellable is passed with the request. The callback gets null when the
        // request fails or errors.
        request.loadCategories(getCancellable(), new ResultCallback<List<DiscoverTab>>() {
            @Override
            public void onResult(@Nullable List<DiscoverTab> result) {
                handleTabs(result);
            }
        });

    }

    private void handleTabs(@Nullable List<DiscoverTab> result) {
        discoverTabs = result;
        bindTabs();
    }

    private void bindTabs() {
        // A null or empty list shows the error state, and the placeholder's retry then comes back
        // through onRetry.
        if (AppUtils.getCollectionUtils().isEmpty(discoverTabs)) {
            placeHolderLayout.showErrorState();
            return;
        }
        placeHolderLayout.showSuccessState();
        int size = discoverTabs.size();
        for (int i = 0; i < size; i++) {
            DiscoverContentFragment contentFragment = new DiscoverContentFragment();
            contentFragment.setTab(discoverTabs.get(i));
            contentFragments.add(contentFragment);
        }

        // 设置tab
        tabAdapter.setTabItems(discoverTabs);

        // Setting the limit to the tab count keeps every page alive. For example, with 5 tabs the
        // limit is 5, so no content fragment is dropped after it has been created.
        viewPager.setOffscreenPageLimit(size);
        // Hands over the same list objects, so the adapter reads discoverTabs and contentFragments
        // directly.
        pageAdapter.setData(discoverTabs, contentFragments);
        restoreSelection();
    }

    private void restoreSelection() {
        // Resets an out-of-range index to the first tab. For example, a saved index of 4 with only
        // 3 tabs becomes 0.
        if (selectedIndex < 0 || selectedIndex >= AppUtils.getCollectionUtils().getSize(discoverTabs)) {
            selectedIndex = 0;
        }
        // selectTab is called directly because setCurrentItem on the page that is already current
        // may not fire onPageSelected, and then the first fragment would never get onSelected.
        selectTab(selectedIndex);
        viewPager.setCurrentItem(selectedIndex);
    }

    private void selectTab(int position) {
        // The index is stored before the lookup, so a later restoreSelection can still clamp it.
        this.selectedIndex = position;
        DiscoverContentFragment contentFragment = AppUtils.getCollectionUtils().getItem(contentFragments, position);
        // When no fragment exists at the position, neither onSelected nor tracking runs.
        if (contentFragment == null) return;
        currentFragment = contentFragment;
        currentFragment.onSelected();
        DiscoverTab discoverTab = AppUtils.getCollectionUtils().getItem(discoverTabs, position);
        // Logs the tab id, or an empty string when no tab exists at this position.
        LegoUtil.trackWithParams("DiscoveryPage", "tabClick", "tabId", discoverTab != null ? discoverTab.getTabId() : "");
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        // Any placeholder state that offers a retry reloads the categories from the start.
        loadCategories();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.qk) {
            // Opens the publish page with from set to "2", and then logs the publish click.
            Router.createJumpBus()
                    .setTradeLine("ugc")
                    .setPageType("publish")
                    .setAction("jump")
                    .putString("from", "2")
                    .navigate(getActivity());
            LegoUtil.trackWithParams("DiscoveryPage", "publishClick");
        }
    }
}
