/*
 * Shows a paged, filterable feed inside a parent fragment's shared RecyclerView, as one child slot
 * (a HeaderFooterAdapter wrapping a FlowAdapter) of the parent's CompositeAdapter. onPrepareView
 * must run before handleArgs, because handleArgs uses the FlowAdapter it creates. handleArgs takes
 * a page object, finds its feed module, builds the filter bars, header, placeholder and footers,
 * then reload() starts paging from page 1. requestPage sends one request at a time and drops any
 * reply whose sequence number is out of date; onFeedLoaded appends rows and toggles the footers.
 * Filter callbacks rewrite the shared sort, size, price and parameter fields, then reload and
 * scroll back to this child's first row.
 */
package com.ralsavex.check.bussiness.maintab.homev2.item.fragment;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.ralsavex.lib.log.core.Logger;
import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.R;
import com.ralsavex.check.base.neko.adapter.BaseNekoAdapter;
import com.ralsavex.check.base.neko.adapter.NekoChild;
import com.ralsavex.check.base.neko.parent.CompositeAdapter;
import com.ralsavex.check.base.util.NoSnapSmoothScroller;
import com.ralsavex.check.base.view.irecycler.LoadMoreScrollListener;
import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.check.bussiness.maintab.buy.adapter.FlowAdapter;
import com.ralsavex.check.bussiness.maintab.buy.model.FlowItemVo;
import com.ralsavex.check.bussiness.maintab.homev2.item.request.RequestGetHomeFeedData;
import com.ralsavex.check.bussiness.maintab.homev2.item.vo.HomeItemModuleVo;
import com.ralsavex.check.bussiness.maintab.homev2.item.vo.HomeItemPageVo;
import com.ralsavex.check.bussiness.search.filter.FilterDrawerController;
import com.ralsavex.check.bussiness.search.request.RequestGetSearchFilter;
import com.ralsavex.check.bussiness.search.view.FilterBarView;
import com.ralsavex.check.bussiness.search.view.FilterBarWithButtonContainer;
import com.ralsavex.check.bussiness.search.view.SearchFilterBar;
import com.ralsavex.check.bussiness.search.vo.SearchSortModel;
import com.ralsavex.check.bussiness.search.vo.SkuSearchResp;
import com.ralsavex.check.common.lego.LegoUtil;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderVo;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页 Feed 流 Fragment
 */
public class HomeItemFeedFragment extends NekoChild implements OnItemClickListener<FlowItemVo>, FilterDrawerController.FilterCallback, FilterBarWithButtonContainer.ButtonClickCallback, SearchFilterBar.FilterCallback, PlaceHolderCallback {

    /**
     * Used only as the first format argument of the debug log in onFilterSelected.
     */
    private static final String TAG = "d";

    // 尺寸常量
    private final int dp5 = AppUtils.getDimensionProvider().dp2px(5f);
    /**
     * Each size is converted from dp to pixels once, when the fragment is built. dp10 is the
     * bottom padding of the no-more footer, and dp5 above it pads the loading footer top and
     * bottom.
     */
    private final int dp10 = AppUtils.getDimensionProvider().dp2px(10f);
    /**
     * Added to the parent view height when the placeholder is sized. For example, at 3 px per dp,
     * with a 2000 px parent and a 201 px header, the height is 2000 - 201 + 135 = 1934 px.
     */
    private final int headerOffset = AppUtils.getDimensionProvider().dp2px(45f);
    /**
     * The height given to both the loading footer and the no-more footer when they are shown.
     */
    private final int loadMoreHeight = AppUtils.getDimensionProvider().dp2px(50f);
    /**
     * Subtracted, plus one more pixel, from the distance the smooth scroller computes in
     * scrollToFirstItem, so the scroll stops offset from the default snap.
     */
    private final int scrollOffset = AppUtils.getDimensionProvider().dp2px(12f);
    /**
     * The base value of headerHeight whenever the filter header is created.
     */
    private final int topPadding = AppUtils.getDimensionProvider().dp2px(12f);
    /**
     * The height of the floating filter button container. It is also added to headerHeight when
     * the header shows a quick filter.
     */
    private final int filterContainerHeightValue = AppUtils.getDimensionProvider().dp2px(55f);

    // 基础数据
    protected String tabId;
    /**
     * Compared by identity in handleArgs, so passing the same instance again changes nothing.
     */
    protected HomeItemPageVo pageVo;
    /**
     * Created in onPrepareView. handleArgs, setupSpacer and reportItemShow all dereference it, so
     * onPrepareView has to come first.
     */
    private FlowAdapter adapter;
    /**
     * Built when the field is initialised, so createAdapter can give it to the parent before
     * onPrepareView runs. It owns the header and footer rows around the FlowAdapter rows.
     */
    private HeaderFooterAdapter headerFooterAdapter = new HeaderFooterAdapter();

    // 视图组件
    private LottiePlaceHolderLayout placeHolderLayout;
    private View quickFilterView;
    /**
     * The filter header inside the list. headerScrollListener checks whether it is attached to
     * decide which test shows the floating bar.
     */
    private View filterHeaderView;
    private View loadingMoreView;
    private View noMoreView;
    private TextView quickFilterTextView;
    /**
     * The floating copy of the filter bar, looked up in the parent's view. It stays hidden until
     * the in-list header scrolls past the top.
     */
    private FilterBarWithButtonContainer filterBarContainer;
    private FilterBarView filterBarView;
    /**
     * A blank full-span footer that adds room below very short lists. Its height is fixed on first
     * setup.
     */
    private View spacerView;
    private int spacerHeight;

    // 高度与状态
    private int headerHeight;
    private int placeHolderHeight;
    /**
     * Keeps requestPage from starting a second request. reload, onFeedLoaded and onRequestFailed
     * clear it.
     */
    private boolean loading;
    /**
     * True only when the last page held at least one supported item. Load-more requests fire only
     * while it is set.
     */
    private boolean hasMore;
    /**
     * Set when handleArgs takes a new page object. Nothing in this class resets it.
     */
    protected boolean pageChanged = false;

    // Feed 数据
    private HomeItemModuleVo.FeedVo feedVo;

    // 筛选相关
    private FilterDrawerController filterPresenter;
    private SearchSortModel sortModel;
    /**
     * Sent as the sortType request parameter. refreshFilterBar picks one price icon when it is 1
     * and the other for any other value.
     */
    private int sortType = 2;
    /**
     * Set to 2 for sku feeds and 1 otherwise. It chooses the sort options and the type sent to the
     * filter drawer request.
     */
    private int searchType = 1;
    /**
     * Selected sizes joined with "|". An empty string means no size filter.
     */
    private String sizeFilter = "";
    /**
     * Price bounds as strings from the drawer. They are parsed with a fallback of -1 when the
     * drawer reopens.
     */
    private String priceMin = "";
    private String priceMax = "";
    /**
     * Drawer filter keys mapped to their chosen values. Quick filter keys are merged in and out of
     * it. Null or empty means no drawer filter.
     */
    private Map<String, List<String>> filterParams;

    // 分页相关
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * A generation counter. Each reload increments it, so replies to requests sent before that
     * reload are discarded.
     */
    private int requestSeq;

    @Override
    public BaseNekoAdapter createAdapter() {
        // This adapter is the child's only slot in the parent's composite adapter, so headers,
        // footers and feed rows all share one block of global positions.
        return headerFooterAdapter;
    }

    @Override
    public void handleArgs(Object... objs) {
        // Does nothing unless the first argument is a page object.
        super.handleArgs(objs);
        if (objs != null && objs.length >= 1 && objs[0] instanceof HomeItemPageVo) {
            // Passing the same page again keeps the current filters and list as they are.
            if (pageVo == objs[0]) {
                return;
            }
            pageChanged = true;
            pageVo = (HomeItemPageVo) objs[0];
            // The tab id comes from the second argument when it is a String, and is null
            // otherwise.
            tabId = objs[1] instanceof String ? (String) objs[1] : null;
            feedVo = null;

            // The loop never breaks, so the last module with a feed wins. With modules A(feed),
            // B(none), C(feed), feedVo ends as C's feed.
            for (int i = 0, n = AppUtils.getCollectionUtils().getSize(pageVo.getModuleList()); i < n; i++) {
                HomeItemModuleVo moduleVo = AppUtils.getCollectionUtils().getItem(pageVo.getModuleList(), i);
                if (moduleVo != null && moduleVo.getFeed() != null) {
                    feedVo = moduleVo.getFeed();
                }
            }

            // searchType is derived before sortModel is created. sortModel is created only once,
            // so it survives later page changes.
            searchType = isSku() ? 2 : 1;
            if (sortModel == null) {
                sortModel = SearchSortModel.create(1, searchType);
            }

            // The order matters. The bar comes before the header, whose callbacks and refresh use
            // filterBarContainer. The header comes before the placeholder, which reads
            // headerHeight. The placeholder comes before the spacer, whose height comes from
            // placeHolderHeight. reload runs last because requestPage touches the placeholder and
            // footers.
            adapter.setTabId(tabId);
            setupFilterBar();
            setupFilterPresenter();
            setupFilterHeader();
            setupPlaceHolder();
            setupLoadMoreView();
            setupNoMoreView();
            setupSpacer();
            reload(false);
        }
    }

    private boolean hasFilter() {
        // Only a non-null feed that asks for a filter gets the in-list filter header.
        return feedVo != null && feedVo.needFilter();
    }

    private boolean isSku() {
        return feedVo != null && feedVo.isSku();
    }

    private boolean hasQuickFilter() {
        // A quick filter needs both a sku feed and non-empty button text.
        return isSku() && feedVo.getQuickFilter() != null && !TextUtils.isEmpty(feedVo.getQuickFilter().getText());
    }

    /**
     * Requests pageNo, which onFeedLoaded has already moved past the last page received.
     * requestPage ignores the call while a request is in flight.
     */
    private LoadMoreScrollListener loadMoreListener = new LoadMoreScrollListener() {
        @Override
        public void onLoadMore() {
            if (hasMore) {
                requestPage(pageNo);
            }
        }
    };

    /**
     * 设置 header 头部固定显示
     */
    private RecyclerView.OnScrollListener headerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (filterHeaderView == null) {
                return;
            }
            // When the header is detached from the list, the first visible position of the first
            // column is compared with the global position of this child's row 0. For example, if
            // row 0 is global 4 and position 7 is first visible, the bar shows.
            if (filterHeaderView.getParent() == null) {
                if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    int[] indexes = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPositions(null);
                    int position = parentFragment.getAdapter().getGlobalPosition(getPageIndex(), 0);
                    filterBarContainer.setVisibility(indexes[0] > position ? View.VISIBLE : View.GONE);
                }
            } else {
                // While the header is attached, the floating bar shows once the header's top
                // reaches the list's top edge or passes above it.
                boolean gtHeader = filterHeaderView.getTop() <= 0;
                filterBarContainer.setVisibility(gtHeader ? View.VISIBLE : View.GONE);
            }
        }
    };

    /**
     * 以下为流式数据曝光逻辑，监听滑动状态变化，记录已展示的最大位置，供曝光上报使用
     */
    private int maxShownPosition = -1;

    /**
     * Takes the largest last-visible position across all columns and maps it to a position inside
     * the owning child adapter. It updates only when that child is a HeaderFooterAdapter. For
     * example, last visible positions [12, 14] give 14; if that maps to inner 9, the field becomes
     * the larger of 9 and its old value.
     */
    private void updateMaxPosition() {
        if (null == parentFragment || null == parentFragment.getRecyclerView() || null == parentFragment.getRecyclerView().getLayoutManager()) {
            return;
        }
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) parentFragment.getRecyclerView().getLayoutManager();
        int max = 0;
        if (layoutManager != null) {
            int[] positions = layoutManager.findLastVisibleItemPositions(null);
            if (null != positions) {
                for (int pos : positions) {
                    max = (max < pos) ? pos : max;
                }
            }
            CompositeAdapter adapter = parentFragment.getAdapter();
            int inner = adapter.getInnerPosition(max);
            BaseNekoAdapter wrapperAdapter = adapter.getChildAdapter(CompositeAdapter.ViewTypeCodec.getAdapterIndex(adapter.getItemViewType(max)));
            if (!(wrapperAdapter instanceof HeaderFooterAdapter)) {
                return;
            }
            maxShownPosition = inner > maxShownPosition ? inner : maxShownPosition;
        }
    }

    /**
     * The deepest shown row is sampled on every scroll state change, not on every scrolled pixel.
     */
    private RecyclerView.OnScrollListener scrollStateListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            updateMaxPosition();
        }
    };
    /**
     * 以上为流式数据曝光逻辑
     */

    @Override
    public void onPrepareView() {
        // Creates the feed adapter and wraps it before startLoad. It then adds three listeners,
        // and onDestroyView removes those same instances.
        super.onPrepareView();
        adapter = new FlowAdapter();
        adapter.setItemClickListener(this);
        headerFooterAdapter.setWrappedAdapter(adapter);
        startLoad(1);
        if (parentFragment != null && parentFragment.getRecyclerView() != null) {
            parentFragment.getRecyclerView().addOnScrollListener(loadMoreListener);
            parentFragment.getRecyclerView().addOnScrollListener(headerScrollListener);
            parentFragment.getRecyclerView().addOnScrollListener(scrollStateListener);
        }
    }

    /**
     * The floating bar lives in the parent's view. If that view does not exist yet, the method
     * returns and filterBarContainer keeps its earlier value.
     */
    private void setupFilterBar() {
        if (this.parentFragment.getView() == null) {
            return;
        }
        filterBarContainer = (FilterBarWithButtonContainer) this.parentFragment.getView().findViewById(R.id.lh);
        filterBarContainer.setFilterContainerBg(R.color.kr);
        // These callbacks only send a filterBarClick tracking event, with filterType 1 to 3 for
        // the three filters and 4 for the drawer button.
        filterBarContainer.setCallbacks(this, new FilterBarView.FilterBarListener() {
            @Override
            public void onFirstFilterClick() {
                LegoUtil.trackWithParams("homePageV2", "filterBarClick", "tabId", tabId, "filterType", "1");
            }

            @Override
            public void onSecondFilterClick() {
                LegoUtil.trackWithParams("homePageV2", "filterBarClick", "tabId", tabId, "filterType", "2");
            }

            @Override
            public void onThirdFilterClick() {
                LegoUtil.trackWithParams("homePageV2", "filterBarClick", "tabId", tabId, "filterType", "3");
            }

            @Override
            public void onDrawerButtonClick() {
                LegoUtil.trackWithParams("homePageV2", "filterBarClick", "tabId", tabId, "filterType", "4");
            }
        });
        // The options list is set before the current selection. The bar starts hidden until
        // headerScrollListener reveals it.
        filterBarContainer.setSortModelList(SearchSortModel.optionsFor(searchType));
        filterBarContainer.setSortModel(sortModel, sortType, true);
        filterBarContainer.setFilterBtnSelected(false);
        filterBarContainer.setFilterButtonContainerHeight(filterContainerHeightValue);
        filterBarContainer.setVisibility(View.GONE);
        // The floating quick filter button is shown, with the same text, only when the header
        // shows one.
        if (hasQuickFilter()) {
            filterBarContainer.setFilterBtnText(feedVo.getQuickFilter().getText());
            filterBarContainer.setFilterButtonVisible(true);
        } else {
            filterBarContainer.setFilterButtonVisible(false);
        }
    }

    private void setupFilterPresenter() {
        if (filterPresenter == null) {
            // Created once and attached to the grandparent fragment. The request type is set now
            // and reset in onFilterChanged.
            filterPresenter = new FilterDrawerController((BaseFragment) parentFragment.getParentFragment(), this);
            filterPresenter.setParams(buildSearchFilterParams());
        }
    }

    /**
     * 设置筛选Header视图
     */
    private void setupFilterHeader() {
        // headerHeight is reset on every call. The header is inflated only the first time a filter
        // feed arrives. On any other call, removeHeader gets the current view, which may be null,
        // and headerHeight stays 0.
        headerHeight = 0;
        if (!hasFilter() || filterHeaderView != null) {
            headerFooterAdapter.removeHeader(filterHeaderView);
        } else {
            // At 3 px per dp, this is 36 px, or 36 + 165 = 201 px with a quick filter.
            headerHeight = topPadding;
            filterHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.rm, null);
            // The header is full span so it stretches across every grid column.
            filterHeaderView.setLayoutParams(createFullSpanParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            quickFilterView = filterHeaderView.findViewById(R.id.q0);
            quickFilterTextView = (TextView) filterHeaderView.findViewById(R.id.pz);
            quickFilterView.setVisibility(hasQuickFilter() ? View.VISIBLE : View.GONE);
            if (hasQuickFilter()) {
                headerHeight += filterContainerHeightValue;
                quickFilterTextView.setText(feedVo.getQuickFilter().getText());
                quickFilterTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onFilterButtonClick();
                    }
                });
            }
            filterBarView = (FilterBarView) filterHeaderView.findViewById(R.id.py);
            // Each in-list click first scrolls to row 0, then replays the same click on the
            // floating bar. The floating bar's listeners and filter callbacks therefore handle
            // every click.
            filterBarView.setOnClickCallback(new FilterBarView.FilterBarListener() {
                @Override
                public void onFirstFilterClick() {
                    scrollToFirstItem();
                    filterBarContainer.triggerFirstFilterClick();
                }

                @Override
                public void onSecondFilterClick() {
                    scrollToFirstItem();
                    filterBarContainer.triggerSecondFilterClick();
                }

                @Override
                public void onThirdFilterClick() {
                    scrollToFirstItem();
                    filterBarContainer.triggerThirdFilterClick();
                }

                @Override
                public void onDrawerButtonClick() {
                    scrollToFirstItem();
                    filterBarContainer.triggerDrawerButtonClick();
                }
            });
            // Needs filterBarView, which was assigned just above.
            refreshFilterBar();
            headerFooterAdapter.addHeader(filterHeaderView);
        }
    }

    /**
     * 设置占位视图
     */
    private void setupPlaceHolder() {
        if (placeHolderLayout == null) {
            // Sized once, from the parent view's height at that moment, or 500 dp when the parent
            // has no view. Retries go through onRetry.
            placeHolderHeight = (parentFragment.getView() != null) ? parentFragment.getView().getHeight() - headerHeight + headerOffset : AppUtils.getDimensionProvider().dp2px(500f);
            placeHolderLayout = new LottiePlaceHolderLayout(getActivity());
            placeHolderLayout.setLayoutParams(createFullSpanParams(ViewGroup.LayoutParams.MATCH_PARENT, placeHolderHeight));
            placeHolderLayout.setPlaceHolderCallback(this);
            placeHolderLayout.setPlaceHolderBackgroundColor(AppUtils.getAppProvider().getColor(R.color.la));
            PlaceHolderVo vo = new PlaceHolderVo();
            vo.setEmptyText(AppUtils.getAppProvider().getString(R.string.g_));
            placeHolderLayout.setLottiePlaceHolderVo(vo);
            headerFooterAdapter.addFooter(placeHolderLayout);
        }
    }

    private void setupLoadMoreView() {
        // Added as a footer only once. Every setup call then collapses it again.
        if (loadingMoreView == null) {
            loadingMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.q9, null);
            loadingMoreView.setLayoutParams(createFullSpanParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            loadingMoreView.setPadding(0, dp5, 0, dp5);
            headerFooterAdapter.addFooter(loadingMoreView);
        }
        updateViewVisibility(loadingMoreView, false, loadMoreHeight);
    }

    private void setupNoMoreView() {
        if (noMoreView == null) {
            noMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.q_, null);
            noMoreView.setLayoutParams(createFullSpanParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            noMoreView.setPadding(0, 0, 0, dp10);
            headerFooterAdapter.addFooter(noMoreView);
        }
        updateViewVisibility(noMoreView, false, loadMoreHeight);
    }

    private void setupSpacer() {
        if (spacerView == null) {
            // The spacer is one banner height shorter than the placeholder. It is computed once, on
            // first setup.
            spacerHeight = placeHolderHeight - adapter.getBannerHeight();
            spacerView = new View(getActivity());
            spacerView.setLayoutParams(createFullSpanParams(ViewGroup.LayoutParams.MATCH_PARENT, spacerHeight));
            headerFooterAdapter.addFooter(spacerView);
        }
        // Hidden on each setup. onFeedLoaded shows it only when the list holds 1 to 5 items.
        updateViewVisibility(spacerView, false, spacerHeight);
    }

    private void updateViewVisibility(View view, boolean visible, int height) {
        // Returns early when the view is already in the requested state, so a new height with an
        // unchanged visibility is ignored.
        if ((view.getVisibility() == View.VISIBLE && visible)
                || (view.getVisibility() == View.GONE && !visible)) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (visible) {
            params.height = height;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setVisibility(View.VISIBLE);
        } else {
            // Hidden rows are shrunk to 0 by 0 as well as set to GONE, so the staggered grid gives
            // them no space.
            params.height = 0;
            params.width = 0;
            view.setVisibility(View.GONE);
        }
        view.setLayoutParams(params);
    }

    private StaggeredGridLayoutManager.LayoutParams createFullSpanParams(int width, int height) {
        StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(width, height);
        // A full-span row stretches across every column of the staggered grid.
        params.setFullSpan(true);
        return params;
    }

    private RequestGetSearchFilter.Params buildSearchFilterParams() {
        RequestGetSearchFilter.Params params = new RequestGetSearchFilter.Params();
        // Only the request type is filled in, taken from searchType.
        params.setType(String.valueOf(searchType));
        return params;
    }

    private void scrollToFirstItem() {
        if (null != parentFragment && null != parentFragment.getRecyclerView() && null != parentFragment.getRecyclerView().getLayoutManager()) {
            // Scrolls to row 0 of this child adapter, which is the filter header when one is
            // attached.
            int position = parentFragment.getAdapter().getGlobalPosition(getPageIndex(), 0);
            NoSnapSmoothScroller scroller = new NoSnapSmoothScroller(parentFragment.getContext()) {
                @Override
                public int calculateDyToMakeVisible(View view, int snapPreference) {
                    return super.calculateDyToMakeVisible(view, snapPreference) - scrollOffset - 1;
                }
            };
            scroller.setTargetPosition(position);
            parentFragment.getRecyclerView().getLayoutManager().startSmoothScroll(scroller);
        }
    }

    private void reload(boolean needScroll) {
        if (needScroll) {
            scrollToFirstItem();
        }
        // Exposure is reported before the index and the data are cleared; in the other order, the
        // report would read an empty list.
        reportItemShow();
        maxShownPosition = -1;
        pageNo = 1;
        loading = false;
        // Clearing loading lets the new page-1 request go out even while an older one is still
        // pending. The incremented sequence number makes that older reply be ignored.
        requestSeq++;
        hasMore = false;
        if (adapter != null) {
            adapter.clear();
        }
        requestPage(pageNo);
    }

    private void requestPage(int pageNo) {
        // Overlapping calls from load-more are dropped here.
        if (loading) {
            return;
        }
        this.pageNo = pageNo;
        loading = true;
        // Page 1 covers the list with the loading placeholder and hides every footer. Later pages
        // keep the rows and show only the loading footer.
        if (this.pageNo == 1) {
            updateViewVisibility(placeHolderLayout, true, placeHolderHeight);
            updateViewVisibility(spacerView, false, spacerHeight);
            updateViewVisibility(loadingMoreView, false, loadMoreHeight);
            updateViewVisibility(noMoreView, false, loadMoreHeight);
            placeHolderLayout.showLoadingState();
        } else {
            updateViewVisibility(placeHolderLayout, false, placeHolderHeight);
            updateViewVisibility(loadingMoreView, true, loadMoreHeight);
            updateViewVisibility(noMoreView, false, loadMoreHeight);
        }
        RequestGetHomeFeedData.Params params = new RequestGetHomeFeedData.Params();
        params.setType(isSku() ? "2" : "1");
        params.setPageSize(String.valueOf(pageSize));
        params.setPageNo(String.valueOf(this.pageNo));
        // An empty string is sent when no sort model exists.
        params.setSortModel(sortModel != null ? String.valueOf(sortModel.getType()) : "");
        params.setSortType(String.valueOf(sortType));
        params.setSize(sizeFilter);
        params.setPriceMin(priceMin);
        params.setPriceMax(priceMax);
        params.setParams(filterParams);
        // Captures the current generation so the callbacks below can tell whether a reload
        // happened since this request was sent.
        final int seq = requestSeq;
        FormRequestEntity.get().addReqParamInfo(RequestGetHomeFeedData.class).setSearchParams(params).setTabId(tabId).send(getCancellable(), new IReqWithEntityCaller<SkuSearchResp>() {
            @Override
            public void onSuccess(@Nullable SkuSearchResp response, IRequestEntity entity) {
                if (seq != requestSeq) {
                    return;
                }
                // A null response is treated like an empty page.
                onFeedLoaded(response != null ? response.getDataList() : null);
            }

            @Override
            public void onError(ReqError reqError, IRequestEntity entity) {
                if (seq != requestSeq) {
                    return;
                }
                onRequestFailed();
            }

            @Override
            public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity entity) {
                if (seq != requestSeq) {
                    return;
                }
                onRequestFailed();
            }
        });
    }

    private void onFeedLoaded(List<FlowItemVo> flowItemVoList) {
        // Unsupported item types are dropped first, so they never count toward hasMore or the
        // spacer.
        flowItemVoList = FlowItemVo.filterSupportType(flowItemVoList);
        loading = false;
        hasMore = !AppUtils.getCollectionUtils().isEmpty(flowItemVoList);
        updateViewVisibility(loadingMoreView, pageNo > 1 && hasMore, loadMoreHeight);
        // Counts the existing rows plus the new ones. After a reload the adapter is empty, so a
        // first page of 3 items gives 3 and shows the spacer; 20 rows plus 20 more gives 40 and
        // hides it.
        int count = adapter.getItemCount() + AppUtils.getCollectionUtils().getSize(flowItemVoList);
        updateViewVisibility(spacerView, count > 0 && count <= 5, spacerHeight);
        if (pageNo == 1) {
            // An empty first page shows the empty state and stops here, leaving pageNo at 1 and
            // the no-more footer hidden.
            if (AppUtils.getCollectionUtils().isEmpty(flowItemVoList)) {
                placeHolderLayout.showEmptyState();
                updateViewVisibility(placeHolderLayout, true, placeHolderHeight);
                return;
            }
            placeHolderLayout.showSuccessState();
            updateViewVisibility(placeHolderLayout, false, placeHolderHeight);
            adapter.clear();
        }
        if (!AppUtils.getCollectionUtils().isEmpty(flowItemVoList)) {
            // An empty later page leaves pageNo as it is and clears hasMore, so load-more stops.
            pageNo++;
        }
        appendItems(flowItemVoList);
        // The no-more footer shows only when rows exist and the last page was empty.
        boolean shouldShowNoMore = !AppUtils.getCollectionUtils().isEmpty(adapter.getData()) && !hasMore;
        updateViewVisibility(noMoreView, shouldShowNoMore, loadMoreHeight);
    }

    private void appendItems(List<FlowItemVo> newItemList) {
        if (AppUtils.getCollectionUtils().isEmpty(newItemList) || null == parentFragment || null == parentFragment.getRecyclerView() || null == parentFragment.getRecyclerView().getAdapter()) {
            return;
        }
        RecyclerView.Adapter adapter = parentFragment.getRecyclerView().getAdapter();
        // Inserts just above this adapter's footers, counted from the end of the whole list. For
        // example, 30 total rows and 4 footers give position 26. When that position is 0, the
        // whole list is refreshed instead.
        int lastInsertPosition = adapter.getItemCount() - headerFooterAdapter.getFooterCount();
        this.adapter.getData().addAll(newItemList);
        int addCount = newItemList.size();
        if (lastInsertPosition > 0 && addCount > 0) {
            adapter.notifyItemRangeInserted(lastInsertPosition, addCount);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void onRequestFailed() {
        loading = false;
        // A failed first page shows the error placeholder, whose retry reloads. A failed later
        // page shows a toast and keeps pageNo, so the next load-more asks for the same page again.
        if (pageNo == 1) {
            placeHolderLayout.showErrorState();
        } else {
            ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf), ToastStyle.ALERT).show();
        }
    }

    @Override
    public void onItemClick(int position, FlowItemVo data, View view) {
        // Dispatches on the item type. Banners open their jump URL. SPU and SKU items open their
        // detail pages and send a ListItemClick event. Any other type is ignored.
        if (data == null) {
            return;
        }
        switch (data.getType()) {
            case FlowItemVo.TYPE_BANNER: {
                if (data.getBanner() != null) {
                    Router.parseUrl(data.getBanner().getJumpUrl()).navigate(getParentFragment());
                }
                break;
            }
            case FlowItemVo.TYPE_SPU: {
                if (data.getGoods() != null) {
                    Router.createJumpBus().setTradeLine("goods").setPageType("infodetail").setAction("jump")
                            .putString("spuId", data.getGoods().getSpuId())
                            .putString("size", data.getGoods().getSize())
                            .putString("from", "buyFeed")
                            .putString("metric", data.getGoods().getMetric())
                            .navigate(getParentFragment());
                    LegoUtil.trackWithParams("homePageV2", "ListItemClick", "spuId", data.getGoods().getSpuId(), "metric", data.getGoods().getMetric(), "tabId", tabId);
                }
                break;
            }
            case FlowItemVo.TYPE_SKU: {
                if (data.getSku() != null) {
                    Router.createJumpBus().setTradeLine("secondHand").setPageType("goodsDetail").setAction("jump")
                            .putString("infoId", data.getSku().getInfoId())
                            .putString("from", "buyFeed")
                            .putString("metric", data.getSku().getMetric())
                            .navigate(getParentFragment());
                    LegoUtil.trackWithParams("homePageV2", "ListItemClick", "spuId", data.getSku().getSpuId(), "infoId", data.getSku().getInfoId(), "metric", data.getSku().getMetric(), "tabId", tabId);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        // A retry from any placeholder state restarts at page 1 without scrolling.
        reload(false);
    }

    private void refreshFilterBar() {
        // The second filter is the price sort, with a direction icon chosen by sortType. The third
        // shows the joined sizes. The first shows the name of any non-price sort.
        boolean priceSelected = sortModel != null && sortModel.isPrice();
        filterBarView.setSecondFilterState(priceSelected, priceSelected ? (sortType == 1 ? R.drawable.tm : R.drawable.tl) : R.drawable.tn);
        boolean hasSize = !TextUtils.isEmpty(sizeFilter);
        filterBarView.setThirdFilterState(false, hasSize, hasSize ? R.drawable.tj : R.drawable.ti, hasSize ? sizeFilter : AppUtils.getAppProvider().getString(R.string.nt));
        boolean hasSort = sortModel != null && !sortModel.isPrice();
        filterBarView.setFirstFilterState(false, hasSort, hasSort ? R.drawable.tj : R.drawable.ti, hasSort ? sortModel.getName() : AppUtils.getAppProvider().getString(R.string.gx));
        updateDrawerButtons();
    }

    @Override
    public void onFilterChanged(SearchSortModel sortModel, int sortType, List<String> sizeList) {
        this.sortModel = sortModel;
        this.sortType = sortType;
        // Sizes are joined with "|": ["40", "41"] becomes "40|41", and a null or empty list gives
        // "".
        this.sizeFilter = "";
        if (sizeList != null) {
            StringBuilder builder = new StringBuilder();
            for (String size : sizeList) {
                if (builder.length() > 0) {
                    builder.append("|");
                }
                builder.append(size);
            }
            this.sizeFilter = builder.toString();
        }
        // The drawer parameters are rebuilt, the bar is redrawn, and the list reloads and scrolls
        // to row 0.
        filterPresenter.setParams(buildSearchFilterParams());
        refreshFilterBar();
        reload(true);
    }

    @Override
    public void onShowFilterDrawer() {
        // A missing or unparsable price is passed to the drawer as -1.
        filterPresenter.show(
                AppUtils.getNumberParser().parseInt(priceMin, -1),
                AppUtils.getNumberParser().parseInt(priceMax, -1),
                filterParams
        );
    }

    @Override
    public void onFilterButtonClick() {
        // Toggles both quick filter buttons together. Selecting puts each quick filter entry into
        // filterParams, overwriting the same keys; deselecting removes those keys entirely. For
        // example, with quick {tag:[a]} and params {tag:[b]}, selecting gives tag:[a], and
        // deselecting then removes tag.
        boolean newSelected = !quickFilterTextView.isSelected();
        quickFilterTextView.setSelected(newSelected);
        filterBarContainer.setFilterBtnSelected(newSelected);
        Map<String, List<String>> quickFilter = (feedVo != null && feedVo.getQuickFilter() != null)
                ? feedVo.getQuickFilter().getParam() : null;
        if (quickFilter != null && !quickFilter.isEmpty()) {
            if (newSelected) {
                if (filterParams == null) {
                    filterParams = new HashMap<>();
                }
                for (Map.Entry<String, List<String>> entry : quickFilter.entrySet()) {
                    filterParams.put(entry.getKey(), entry.getValue());
                }
            } else if (filterParams != null) {
                for (Map.Entry<String, List<String>> entry : quickFilter.entrySet()) {
                    filterParams.remove(entry.getKey());
                }
            }
        }
        updateDrawerButtons();
        reload(true);
        LegoUtil.trackWithParams("homePageV2", "fastFilterBtnClick", "selected", newSelected ? "1" : "0", "tabId", tabId);
    }

    @Override
    public void onFilterSelected(String priceMin, String priceMax, Map<String, List<String>> filterParams) {
        // All three fields are replaced with whatever the drawer returns.
        this.priceMin = priceMin;
        this.priceMax = priceMax;
        this.filterParams = filterParams;
        Map<String, List<String>> quickFilter = (feedVo != null && feedVo.getQuickFilter() != null)
                ? feedVo.getQuickFilter().getParam() : null;
        if (quickFilter != null && !quickFilter.isEmpty()) {
            // The quick filter counts as selected only when every one of its keys has a non-empty
            // list that holds all of its values. For example, quick tag [a, b] against drawer tag
            // [a, b, c] stays selected, but against [a] it does not.
            boolean selected = this.filterParams != null && !this.filterParams.isEmpty();
            if (selected) {
                outer: for (Map.Entry<String, List<String>> entry : quickFilter.entrySet()) {
                    List<String> values = this.filterParams.get(entry.getKey());
                    if (values == null || values.isEmpty()) {
                        selected = false;
                        break outer;
                    }
                    if (entry.getValue() != null) {
                        for (String val : entry.getValue()) {
                            if (!values.contains(val)) {
                                selected = false;
                                break outer;
                            }
                        }
                    }
                }
            }
            if (quickFilterTextView != null) {
                quickFilterTextView.setSelected(selected);
            }
            if (filterBarContainer != null) {
                filterBarContainer.setFilterBtnSelected(selected);
            }
        }
        if (Logger.isDebug()) {
            Logger.d("%s => priceMin:%s priceMax:%s filter:%s", TAG, priceMin, priceMax, AppUtils.getJsonUtil().toJson(filterParams));
        }
        updateDrawerButtons();
        reload(true);
    }

    private void updateDrawerButtons() {
        // Both drawer buttons show as active when any price bound or drawer parameter is set.
        boolean active = !TextUtils.isEmpty(priceMin) || !TextUtils.isEmpty(priceMax)
                || (filterParams != null && !filterParams.isEmpty());
        filterBarView.setDrawerBtnSelected(active);
        filterBarContainer.setDrawerBtnSelected(active);
    }

    @Override
    public void onDestroyView() {
        // Exposure is reported before the listeners go, then the drawer is released and the three
        // scroll listeners are removed.
        super.onDestroyView();
        reportItemShow();
        if (filterPresenter != null) {
            filterPresenter.release();
        }
        if (parentFragment != null && parentFragment.getRecyclerView() != null) {
            parentFragment.getRecyclerView().removeOnScrollListener(loadMoreListener);
            parentFragment.getRecyclerView().removeOnScrollListener(headerScrollListener);
            parentFragment.getRecyclerView().removeOnScrollListener(scrollStateListener);
        }
    }

    @Override
    public boolean onBackPressed() {
        // The filter bar is asked only when the drawer presenter did not consume the back press.
        boolean consumed = filterPresenter != null && filterPresenter.onBackPressed();
        consumed = consumed || (filterBarContainer != null && filterBarContainer.onBackPressed());
        return consumed;
    }

    @Override
    public void onVisibilityChanged(boolean isShow) {
        super.onVisibilityChanged(isShow);
        // Exposure is reported whenever this child becomes hidden.
        if (!isShow) {
            reportItemShow();
        }
    }

    public void reportItemShow() {
        // Refreshes the deepest position first, then sends one HomeFeedItemShow event for the item
        // at that index. Goods and sku items send different fields, and banners send nothing.
        updateMaxPosition();
        if (maxShownPosition >= 0 && adapter.getItemCount() > 0) {
            FlowItemVo data = AppUtils.getCollectionUtils().getItem(adapter.getData(), maxShownPosition);
            if (data != null) {
                if (data.getGoods() != null) {
                    LegoUtil.trackWithParams("METRIC", "HomeFeedItemShow", "metric", data.getGoods().getMetric(), "tabId", tabId, "spuId", data.getGoods().getSpuId());
                } else if (data.getSku() != null) {
                    LegoUtil.trackWithParams("METRIC", "HomeFeedItemShow", "metric", data.getSku().getMetric(), "tabId", tabId, "spuId", data.getSku().getSpuId(), "infoId", data.getSku().getInfoId());
                }
            }
        }
    }
}
