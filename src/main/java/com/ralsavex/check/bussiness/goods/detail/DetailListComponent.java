/*
 * Runs the floating section tab bar of the goods detail page, whose four tabs stand for child
 * sections with status 10, 50, 55 and 90. bind finds the tabs, pads the bar from the screen width
 * and starts it transparent. A scroll listener fades the bar and its shadow in over the first 20
 * dp of scrolling, and when scrolling stops it picks the active tab from the first row below the
 * bar. An observer on the list adapter re-runs refreshTabVisibility on every data change, and
 * tapping a tab smooth-scrolls to its section. Positions are mapped to sections through
 * sectionAdapter, which setSectionAdapter must supply before a scroll settles or a tab is tapped.
 */
package com.ralsavex.check.bussiness.goods.detail;

import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.base.neko.adapter.BaseNekoAdapter;
import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.check.base.neko.parent.CompositeAdapter;
import com.ralsavex.check.base.util.NoSnapSmoothScroller;
import com.ralsavex.check.bussiness.goods.fragment.DetailParentFragment;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

/**
 * Tab组件
 */
public class DetailListComponent extends DetailSection implements View.OnClickListener {

    private View tabBar;
    private View tabBarShadow;
    private View tabIndicator;
    private TextView firstTab;
    private TextView secondTab;
    private TextView thirdTab;
    private TextView fourthTab;

    /**
     * Composite adapter whose child adapters, in order, make up the list rows; it converts between
     * list positions and section indexes.
     */
    private CompositeAdapter sectionAdapter;

    /**
     * Scroll distance of 20 dp over which the tab bar and its shadow fade in.
     */
    private final float scrollThreshold = AppUtils.getDimensionProvider().dp2px(20f);

    @Override
    public void bind(DetailParentFragment fragment, View view) {
        super.bind(fragment, view);

        // init view
        tabBar = mView.findViewById(R.id.am);
        tabBarShadow = mView.findViewById(R.id.an);
        tabIndicator = mView.findViewById(R.id.aq);
        firstTab = (TextView) mView.findViewById(R.id.ap);
        secondTab = (TextView) mView.findViewById(R.id.ao);
        thirdTab = (TextView) mView.findViewById(R.id.as);
        fourthTab = (TextView) mView.findViewById(R.id.ar);
        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
        thirdTab.setOnClickListener(this);
        fourthTab.setOnClickListener(this);

        // Each side gets 43/376 of the screen width as padding, for example 114 px per side on a
        // screen 1000 px wide.
        int marginTab = (int) (AppUtils.getDeviceInfo().getScreenWidth() * 43f / 376f);
        tabBar.setPadding(marginTab, 0, marginTab, 0);
        // The bar and shadow start fully transparent, and only the scroll listener raises them.
        tabBar.setAlpha(0f);
        tabBarShadow.setAlpha(0f);

        // set scroll listener
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Only the idle state updates the active tab, so the tab does not jump around
                // during a fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateActiveTab();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                if (layoutManager == null) return;
                int position = layoutManager.findFirstVisibleItemPosition();
                if (position != 0) {
                    tabBar.setAlpha(1f);
                    tabBarShadow.setAlpha(1f);
                } else {
                    View view = layoutManager.findViewByPosition(position);
                    if (view == null) return;
                    // Example: with a threshold of 60 px (20 dp at 3x density) and row 0's top at
                    // -30, alpha is 0.5; Math.min caps it at 1.
                    float alpha = Math.min(1f, Math.abs(view.getTop()) * 1f / scrollThreshold);
                    tabBar.setAlpha(alpha);
                    tabBarShadow.setAlpha(alpha);
                }
            }
        });

        // The adapter must already be set on the list when bind runs, or no observer is
        // registered.
        if (mRecyclerView.getAdapter() != null) {
            mRecyclerView.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    refreshTabVisibility();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    refreshTabVisibility();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    refreshTabVisibility();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    refreshTabVisibility();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    refreshTabVisibility();
                }
            });
        }
        // Runs once at bind so the tabs match the children the fragment holds right now.
        refreshTabVisibility();
    }

    // a tab is shown only when the section with its status has items
    public void refreshTabVisibility() {
        boolean isFirstTabVisible = false;
        boolean isSecondTabVisible = false;
        boolean isThirdTabVisible = false;
        boolean isFourthTabVisible = false;
        // Any status other than the four affects no tab; if two children share a status, the later
        // one decides that tab, and createAdapter may be called twice for a matching child.
        List<NekoChild> children = fragment.getChildren();
        if (children != null) {
            for (NekoChild child : children) {
                if (child == null) continue;
                switch (child.getStatus()) {
                    case 10:
                        isFirstTabVisible = child.createAdapter() != null &&
                                child.createAdapter().getItemCount() > 0;
                        break;

                    case 50:
                        isSecondTabVisible = child.createAdapter() != null &&
                                child.createAdapter().getItemCount() > 0;
                        break;

                    case 55:
                        isThirdTabVisible = child.createAdapter() != null &&
                                child.createAdapter().getItemCount() > 0;
                        break;

                    case 90:
                        isFourthTabVisible = child.createAdapter() != null &&
                                child.createAdapter().getItemCount() > 0;
                        break;

                }
            }
        }
        // GONE takes hidden tabs out of the layout, which shifts the x positions of the visible
        // tabs that animateIndicator reads.
        firstTab.setVisibility(isFirstTabVisible ? View.VISIBLE : View.GONE);
        secondTab.setVisibility(isSecondTabVisible ? View.VISIBLE : View.GONE);
        thirdTab.setVisibility(isThirdTabVisible ? View.VISIBLE : View.GONE);
        fourthTab.setVisibility(isFourthTabVisible ? View.VISIBLE : View.GONE);

    }

    public void setSectionAdapter(CompositeAdapter adapter) {
        sectionAdapter = adapter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ap:
                scrollToSection(10);
                break;

            case R.id.ao:
                scrollToSection(50);
                break;

            case R.id.as:
                scrollToSection(55);
                break;

            case R.id.ar:
                scrollToSection(90);
                break;

            default:
                break;
        }
    }

    private void updateActiveTab() {
        if (mRecyclerView == null || mRecyclerView.getLayoutManager() == null) return;
        // firstItem and lastItem are the adapter positions of the first and last attached child
        // views; a child's getChildAt index is its position minus firstItem.
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView
                .getChildCount() - 1));

        // find the section holding the first row below the tab bar
        int remaining = findFirstRowBelowHeader(firstItem, lastItem);

        // Subtracts each section's row count from the row position until the result goes negative,
        // and that section is active. Example: sections of 1, 4 and 6 rows and row 5 give 4, 0,
        // then -6, so index 2. A row past every section leaves index 0.
        int sectionCount = sectionAdapter.getChildAdapterCount();
        int activeIndex = 0;
        for (int i = 0; i < sectionCount; i++) {
            BaseNekoAdapter adapter = sectionAdapter.getChildAdapter(i);
            int count = adapter == null ? 0 : adapter.getItemCount();
            remaining -= count;
            if (remaining < 0) {
                activeIndex = i;
                break;
            }
        }

        // The child whose page index equals the active index is chosen, and its status picks the
        // tab by range: below 50 the first tab, below 55 the second, below 90 the third, otherwise
        // the fourth.
        List<NekoChild> children = fragment.getChildren();
        if (children == null) return;
        for (NekoChild child : children) {
            if (child == null || activeIndex != child.getPageIndex()) continue;
            if (child.getStatus() < 50) {
                selectFirstTab();
            } else if (child.getStatus() < 55) {
                selectSecondTab();
            } else if (child.getStatus() < 90) {
                selectThirdTab();
            } else {
                selectFourthTab();
            }
            break;
        }

    }

    private int findFirstRowBelowHeader(int firstItem, int lastItem) {
        // Children are checked in layout order, and the first whose bottom is below the tab bar's
        // height is the first row not covered by the bar; if none is, lastItem is returned.
        for (int i = firstItem; i <= lastItem; i++) {
            int index = i - firstItem;
            if (mRecyclerView.getChildAt(index).getBottom() > tabBar.getHeight()) {
                return i;
            }
        }
        return lastItem;
    }

    public void selectFirstTab() {
        // A hidden tab cannot be selected, so the current selection and indicator stay as they
        // are; the other three select methods follow the same rule.
        if (firstTab.getVisibility() != View.VISIBLE) return;
        setTabSelected(firstTab, true);
        setTabSelected(secondTab, false);
        setTabSelected(thirdTab, false);
        setTabSelected(fourthTab, false);
        animateIndicator(firstTab.getX());
    }

    public void selectSecondTab() {
        if (secondTab.getVisibility() != View.VISIBLE) return;
        setTabSelected(firstTab, false);
        setTabSelected(secondTab, true);
        setTabSelected(thirdTab, false);
        setTabSelected(fourthTab, false);
        animateIndicator(secondTab.getX());
    }

    public void selectThirdTab() {
        if (thirdTab.getVisibility() != View.VISIBLE) return;
        setTabSelected(firstTab, false);
        setTabSelected(secondTab, false);
        setTabSelected(thirdTab, true);
        setTabSelected(fourthTab, false);
        animateIndicator(thirdTab.getX());
    }

    public void selectFourthTab() {
        if (fourthTab.getVisibility() != View.VISIBLE) return;
        setTabSelected(firstTab, false);
        setTabSelected(secondTab, false);
        setTabSelected(thirdTab, false);
        setTabSelected(fourthTab, true);
        animateIndicator(fourthTab.getX());
    }

    private void animateIndicator(float targetX) {
        // The target translation is measured from firstTab's x, so firstTab maps to 0; a tab at x
        // 400 with firstTab at 100 gives 300. The animation runs from the current translation over
        // 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(tabIndicator, "translationX",
                tabIndicator.getTranslationX(), targetX - firstTab.getX());
        animator.setDuration(300L).start();
    }

    private void setTabSelected(TextView tab, boolean selected) {
        // The selected state and a bold typeface together mark the active tab.
        tab.setSelected(selected);
        tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    private void scrollToSection(int status) {
        if (mRecyclerView == null) return;
        List<NekoChild> children = fragment.getChildren();
        if (children == null) return;
        for (NekoChild child : children) {
            // Only the first child with a matching status is used, and the loop ends after it
            // whether or not a scroll started.
            if (child == null || child.getStatus() != status) continue;
            int pageIndex = child.getPageIndex();
            BaseNekoAdapter childAdapter = sectionAdapter.getChildAdapter(pageIndex);
            // A missing or empty section is never scrolled to, and this return leaves the whole
            // method.
            if (childAdapter == null || childAdapter.getItemCount() == 0) return;

            // A section's first row is the sum of the row counts of all earlier sections; earlier
            // sections of 1 and 4 rows put the third section at position 5.
            int position = 0;
            for (int i = 0; i < pageIndex; i++) {
                BaseNekoAdapter adapter = sectionAdapter.getChildAdapter(i);
                position += adapter == null ? 0 : adapter.getItemCount();
            }

            // Only a LinearLayoutManager gets the smooth scroll; any other manager leaves the list
            // where it is.
            if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                NoSnapSmoothScroller smoothScroller = new NoSnapSmoothScroller(mRecyclerView
                        .getContext()) {
                    @Override
                    public int calculateDyToMakeVisible(View view, int snapPreference) {
                        // Adds the tab bar's height to the distance so the target row is offset by
                        // the bar and does not land under it.
                        return super.calculateDyToMakeVisible(view, snapPreference) + tabBar
                                .getHeight();
                    }
                };
                smoothScroller.setTargetPosition(position);
                mRecyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
            }
            break;
        }
    }

}
