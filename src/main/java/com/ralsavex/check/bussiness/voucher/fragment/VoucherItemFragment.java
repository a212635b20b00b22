/*
 * A single tab of a voucher (red packet) list. It pages vouchers from one of two request types
 * into a pull-to-refresh RecyclerView, and wraps the list in a placeholder layout for the loading,
 * empty and error states. Page 1 comes from first display, pull-down, retry or the empty-row
 * action, and it clears the list. Later pages come from scrolling near the end. Every response
 * goes through handleResult, then updateState, then updateLoadMoreState, and these set the paging
 * fields (pageIndex, loadingMore, lastLoadTime). finishLoading shares a static counter with the
 * activity so the loading indicator clears only after every tab's page-1 request returns.
 */
package com.ralsavex.check.bussiness.voucher.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.base.location.LocationProvider;
import com.ralsavex.check.base.util.RecyclerScrollUtils;
import com.ralsavex.check.base.view.irecycler.HeaderFooterRecyclerView;
import com.ralsavex.check.base.view.irecycler.LoadMoreFooter;
import com.ralsavex.check.base.view.pulltorefresh.PtrFrameLayout;
import com.ralsavex.check.base.view.pulltorefresh.handler.DefaultRefreshHandler;
import com.ralsavex.check.base.view.pulltorefresh.header.DefaultPullHeader;
import com.ralsavex.check.bussiness.voucher.VoucherActivity;
import com.ralsavex.check.bussiness.voucher.adapter.VoucherAdapter;
import com.ralsavex.check.bussiness.voucher.vo.VoucherItemVo;
import com.ralsavex.check.bussiness.voucher.vo.VoucherListVo;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.placeholder.PlaceHolderUtil;
import com.ralsavex.check.support.ui.swipemenu.SwipeMenuRecyclerView;
import com.ralsavex.checkorder.base.vo.DefaultRedListVo;
import com.ralsavex.checkorder.base.vo.VoucherVo;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderVo;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.annotation.RouteParam;

import java.util.ArrayList;
import java.util.List;

/**
 * The int type comes from the "type" argument and picks the request parameters, the empty text and
 * any extra rows. With productStr set, types 1 and 2 send canUse "1" and "0". Without it, types 3,
 * 4 and 5 send status "1", "2" and "3". Type 1 also gets a leading no-use header row.
 */
@RouteParam
public class VoucherItemFragment extends CheckSupportBaseFragment implements PlaceHolderCallback {
    // 当前指定的类型
    private int type = 0;

    // 界面数据
    private List<VoucherItemVo> voucherItems = new ArrayList<>();
    // 空占位区域
    private LottiePlaceHolderLayout placeHolderLayout;
    /**
     * The same instance is reused: updatePlaceHolderText writes the current empty text into it and
     * passes it to the placeholder layout again.
     */
    private PlaceHolderVo placeholderVo;
    // 刷新容器
    private PtrFrameLayout refreshLayout;
    // 列表控件
    private SwipeMenuRecyclerView recyclerView;
    // 加载提示
    private LoadMoreFooter loadMoreHelper;
    // 列表适配器
    private VoucherAdapter adapter;

    /**
     * An empty or null value selects the general red list request; anything else selects the
     * available-vouchers request, which carries infoId, addressId, location, consignFlag and the
     * default red types.
     */
    @RouteParam(name = "product_str")
    private String productStr;

    // 最近一次首页加载成功的时间
    protected long lastLoadTime;
    // 下一次加载更多的页码
    protected int pageIndex = 2;
    // 占位图是否显示为错误状态
    private boolean hasError = false;
    /**
     * This also stays true after a page-1 result with fewer than 20 items or no items, so
     * scrolling requests no more pages until a full first page arrives again.
     */
    protected boolean loadingMore = false;
    // TIP监听器
    private TipListener tipListener;

    /**
     * Sent only in the available-vouchers request and may be null.
     */
    @RouteParam(name = "address_id")
    private String addressId = null;
    // onRequestCompleted 的调用次数
    int count = 0;
    // 是否有“可用优惠券”的数据
    boolean hasAvailable;
    /**
     * Sent as the isConsign parameter of the available-vouchers request only.
     */
    @RouteParam(name = "isConsign")
    private String consignFlag;

    @RouteParam(name = "infoId")
    private String infoId;

    /**
     * When null, the red meta type list is sent as an empty string.
     */
    @RouteParam(name = "defaultReds")
    private DefaultRedListVo defaultRedList;

    /**
     * The incoming bundle is copied before "type" is added, so the caller's bundle is left
     * unchanged and can be shared by several tabs with different types.
     */
    public static VoucherItemFragment newInstance(Bundle bundle, int type) {
        VoucherItemFragment fragment = new VoucherItemFragment();
        bundle = new Bundle(bundle);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type stays 0, which matches no request mapping or header and gives
        // the default empty text.
        if (getArguments() != null) {
            this.type = getArguments().getInt("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 绑定界面View
        View rootView = LayoutInflater.from(inflater.getContext()).inflate(R.layout.k4, container, false);
        // bindViews must run first because initPlaceHolder hands refreshLayout to
        // PlaceHolderUtil.attach. initPlaceHolder must precede loadInitialData, which calls
        // showLoadingState on the placeholder. The placeholder layout, not the inflated root, is
        // returned as the fragment's view.
        bindViews(rootView);
        // 初始化空占位区域
        initPlaceHolder();
        loadInitialData();
        // 返回根区域
        return placeHolderLayout;
    }

    private void bindViews(View rootView) {
        // 初始化刷新容器
        refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.a2j);
        // The pull header is created for this frame, and RefreshHandler decides when a pull may
        // start and triggers refreshData.
        refreshLayout.setHeaderView(DefaultPullHeader.create(refreshLayout)).setRefreshHandler(new RefreshHandler());
        // 初始化列表控件
        recyclerView = rootView.findViewById(R.id.xg);
        initRecyclerView();
        initLoadMore();
    }

    /**
     * 加载空界面
     *
     * @return 空界面布局对象
     */
    protected LottiePlaceHolderLayout initPlaceHolder() {
        placeHolderLayout = new LottiePlaceHolderLayout(getContext());
        placeholderVo = new PlaceHolderVo();
        updatePlaceHolderText();
        // The fragment is passed as the PlaceHolderCallback, so retries from the placeholder
        // arrive in onRetry.
        PlaceHolderUtil.attach(refreshLayout, placeHolderLayout, this);
        return placeHolderLayout;
    }

    /**
     * 初始化列表Adapter等
     */
    private void initRecyclerView() {
        recyclerView.setMenuEnabled(true);
        if (getActivity() != null) {
            // Without an activity no layout manager is set here, and the later LinearLayoutManager
            // check in onScrollStateChanged then fails.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        adapter = new VoucherAdapter(getActivity());
        // The adapter gets the fragment's own list; every later change goes into voucherItems and
        // is followed by notifyDataSetChanged.
        adapter.setData(this.voucherItems);
        adapter.setActionListener(new VoucherAdapter.VoucherActionListener() {
            @Override
            public void onEmptyActionClick() {
                // Tapping the action on the empty row reloads page 1.
                refreshData();
            }

            @Override
            public void onVoucherClick(VoucherItemVo item, int pos) {
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setVerticalFadingEdgeEnabled(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // loadingMore is true while a later page is in flight; setScrollLoadingAllowed stores the
                // inverse of its argument.
                if (loadingMore) {
                    return;
                }
                // Footers are counted only when the view is a HeaderFooterRecyclerView; otherwise
                // only the very last adapter position triggers loading.
                int footerCount = 0;
                if (recyclerView instanceof HeaderFooterRecyclerView) {
                    HeaderFooterRecyclerView hfrv = (HeaderFooterRecyclerView) recyclerView;
                    footerCount = hfrv.getFooterCount();
                }

                // 最后一个可见子项落在底部区域时加载下一页
                boolean loadMore = false;
                View lastChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                if (lastChild != null) {
                    int itemCount = 0;
                    if (recyclerView.getAdapter() != null) {
                        itemCount = recyclerView.getAdapter().getItemCount();
                        itemCount -= 1 + footerCount;
                    }
                    // Example: 22 adapter items and 1 footer give itemCount 20. A last child at
                    // position 20 or 21 yields 0 or 1, within 0..1, so the next page loads;
                    // position 19 yields -1 and does not.
                    int position = recyclerView.getChildAdapterPosition(lastChild) - itemCount;
                    loadMore = position >= 0 && position <= footerCount;
                }
                if (loadMore) {
                    // The flag is set before the request so further scroll events cannot send the
                    // same page twice while it is in flight.
                    setScrollLoadingAllowed(false);
                    requestVouchers(pageIndex, 20);
                    if (isLoadMoreEnabled()) {
                        loadMoreHelper.showLoading(true);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastVisibleItemPosition = 0;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                }
            }
        });
    }

    protected void requestVouchers(final int page, final int pageSize) {
        // A later page reuses the branch and type mapping of page 1, because both depend only on
        // productStr and type, which do not change here.
        if (TextUtils.isEmpty(productStr)) {
            String status = null;
            // Other types, such as 0, 1 or 2, send a null status.
            if (type == 3) {
                status = "1";
            } else if (type == 4) {
                status = "2";
            } else if (type == 5) {
                status = "3";
            }

            FormRequestEntity.get().addReqParamInfo(com.ralsavex.check.bussiness.voucher.request.MyGeneralRedListRequest.class)
                    .setPageNumber(String.valueOf(page))
                    .setPageSize(String.valueOf(pageSize))
                    .setStatus(status)
                    .setRedSourceToDefault()
                    .setPostageRedVersion()
                    .send(getCancellable(), new IReqWithEntityCaller<VoucherListVo>() {
                        @Override
                        public void onSuccess(@Nullable VoucherListVo result, IRequestEntity requestEntity) {
                            handleResult(page, result, true);
                        }

                        @Override
                        public void onFail(ResponseErrorEntity responseError, IRequestEntity requestEntity) {
                            handleResult(page, null, false);
                        }

                        @Override
                        public void onError(ReqError error, IRequestEntity requestEntity) {
                            handleResult(page, null, false);
                        }
                    });
            return;
        }
        else {
            String canUse = null;
            // Types other than 1 and 2 send a null canUse.
            if (type == 1) {
                canUse = "1";
            } else if (type == 2) {
                canUse = "0";
            }
            // With no known location, latitude and longitude are sent as "0.0". Page size and
            // number are set twice with the same values.
            FormRequestEntity.get().addReqParamInfo(com.ralsavex.check.bussiness.voucher.request.AvailableGeneralRedsRequest.class)
                    .setPageNumber(String.valueOf(page))
                    .setPageSize(String.valueOf(pageSize))
                    .setInfoId(infoId)
                    .setCanUse(canUse)
                    .setLat(String.valueOf(LocationProvider.lastLocation == null ? 0.0 : LocationProvider.lastLocation.getLatitude()))
                    .setLng(String.valueOf(LocationProvider.lastLocation == null ? 0.0 : LocationProvider.lastLocation.getLongitude()))
                    .setAddressId(addressId)
                    .setRedMetaBigTypeList(defaultRedList == null ? "" : defaultRedList.getAllTypeList())
                    .setPageSize(String.valueOf(pageSize))
                    .setPageNumber(String.valueOf(page))
                    .setIsConsign(consignFlag)
                    .send(getCancellable(), new IReqWithEntityCaller<VoucherListVo>() {
                        @Override
                        public void onSuccess(@Nullable VoucherListVo voucherListVo, IRequestEntity requestEntity) {
                            handleResult(page, voucherListVo, true);
                        }

                        @Override
                        public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                            handleResult(page, null, false);
                        }

                        @Override
                        public void onError(ReqError reqError, IRequestEntity requestEntity) {
                            handleResult(page, null, false);
                        }
                    });
        }
    }

    public void handleResult(int page, VoucherListVo voucherListVo, boolean success) {
        // Page 1 replaces the list, so any old rows and headers go before the new items are
        // appended.
        if (page == 1) {
            voucherItems.clear();
            adapter.notifyDataSetChanged();
        }
        List<VoucherVo> list = null;
        if (voucherListVo != null) {
            list = voucherListVo.getRedList();
        }
        if (list != null) {
            voucherItems.addAll(convertToItems(list));
        }
        // The tip listener is only called when a result object exists, so failures leave the
        // previous total and tip in place.
        if (tipListener != null && voucherListVo != null) {
            tipListener.showTotalCount(voucherListVo.getTotalCount());
            tipListener.showUseTip(voucherListVo.getVoucherUseTip());
        }

        // updateState runs before the final notify because, for page 1, it may insert a header row
        // or clear the list. The count passed is that of the raw response list, not of the
        // converted items.
        updateState(page, AppUtils.getCollectionUtils().getSize(list), success);
        adapter.notifyDataSetChanged();
    }

    /**
     * 初始化加载提示
     */
    private void initLoadMore() {
        loadMoreHelper = new LoadMoreFooter(recyclerView, true);
    }

    // ------------ 功能函数

    /**
     * 返回不同类型对应的空字符串
     *
     * @return 空字符串
     */
    protected String getEmptyText() {
        // Type 0 and unmapped types keep the default text.
        String emptyText = "没有数据";
        switch (type) {
            case 1:
                emptyText = "该订单没有可用红包";
                break;
            case 2:
                emptyText = "红包会有的~一切都会有的~";
                break;
            case 3:
                emptyText = "很抱歉，您暂无可用红包~\n常来切克，红包才有缘";
                break;
            case 4:
                emptyText = "近期暂无红包使用记录";
                break;
            case 5:
                emptyText = "近期暂无红包过期记录";
                break;
        }
        return emptyText;
    }

    /**
     * 刷新数据
     */
    protected void refreshData() {
        // Resets the two-call tally used by onRequestCompleted for this new round of page-1 loads.
        hasAvailable = false;
        count = 0;
        int type = this.type;
        // Balanced by the decrement in finishLoading when the page-1 result arrives.
        VoucherActivity.pendingRefreshCount++;
        requestVouchers(1, 20);
    }

    /**
     * 更新界面状态
     *
     * @param page     请求的页面索引
     * @param dataSize 总数据长度
     * @param success  是否请求成功
     */
    protected void updateState(int page, int dataSize, boolean success) {
        // Page 1 decides whether paging continues and what the placeholder shows. Later pages only
        // adjust pageIndex and the scroll flag.
        if (page == 1) {
            // 加载成功
            if (success && dataSize > 0) {
                lastLoadTime = System.currentTimeMillis();
                // Example: 15 items means there is no second page, so scroll loading stays off.
                // Exactly 20 resets pageIndex to 2 and allows scrolling.
                if (dataSize < 20) {
                    setScrollLoadingAllowed(false);
                } else {
                    pageIndex = 2;
                    setScrollLoadingAllowed(true);
                }
                // 列表头部
                if (type == 1) {
                    // The header is added after the items, at index 0, so it sits above them.
                    VoucherItemVo headerVo = new VoucherItemVo();
                    headerVo.setType(VoucherItemVo.VOUCHER_ITEM_TYPE_NO_USE);
                    voucherItems.add(0, headerVo);
                }
            }
            // 加载成功但无数据
            else if (success && dataSize == 0) {
                // An empty success shows the empty placeholder, not the error one.
                setErrorState(false);
                if (type == 3) {
                    // Type 3 reports an empty result to the two-call tally; the second such report
                    // in a round clears the list.
                    onRequestCompleted(false);
                }
                lastLoadTime = System.currentTimeMillis();
                setScrollLoadingAllowed(false);
            } else {
                // On failure the list is emptied so updatePlaceHolderState shows the error
                // placeholder.
                voucherItems.clear();
                setErrorState(true);
            }
            finishLoading();
            // Hold页状态
            updatePlaceHolderState(voucherItems);
        } else {
            // A later page re-allows scrolling first. A failed page keeps pageIndex, so the next
            // scroll near the end retries the same page.
            setScrollLoadingAllowed(true);
            if (canLoadMore()) {
                if (success && dataSize > 0) {
                    // Only a non-empty success moves on. An empty success turns scroll loading off
                    // again.
                    ++pageIndex;
                } else if (success && dataSize == 0) {
                    setScrollLoadingAllowed(false);
                }
            }
        }
        // 加载更多状态
        updateLoadMoreState(page, dataSize, success);
    }

    /**
     * 更新数据加载状态
     *
     * @param page     请求的页面索引
     * @param dataSize 总数据长度
     * @param success  是否请求成功
     */
    protected void updateLoadMoreState(int page, int dataSize, boolean success) {
        // The spinner started from onScrolled is hidden for every result, including failures.
        loadMoreHelper.showLoading(false);
        if (page == 1) {
            // 加载成功
            if (success && dataSize > 0) {
                if (dataSize < 20) {
                    // Fewer than 20 items on page 1 means this is the last page, so the no-more
                    // footer shows at once.
                    loadMoreHelper.showNoData(true);
                } else {
                    loadMoreHelper.showNoData(false);
                }
            }
            // 未加载数据
            else if (success && dataSize == 0) {
                loadMoreHelper.showNoData(false);
            }
        } else {
            // A later page shows the no-more footer only when it succeeds with zero items;
            // failures leave the footer unchanged.
            if (canLoadMore() && success && dataSize == 0) {
                loadMoreHelper.showNoData(true);
            }
        }
    }

    /**
     * 记录一次完成，第二次完成时更新列表
     *
     * @param result 是否有可用数据
     */
    private synchronized void onRequestCompleted(boolean result) {
        // Counts calls since the last refreshData. Any true call sets hasAvailable. On exactly the
        // second call the list either gets a trailing empty-text row (if any call was true) or is
        // cleared, and later calls do nothing until the next refresh.
        ++count;
        if (result) {
            hasAvailable = true;
        }

        // 第二次调用时才处理
        if (count == 2) {
            if (hasAvailable) {
                VoucherItemVo headerVo = new VoucherItemVo();
                headerVo.setType(VoucherItemVo.VOUCHER_ITEM_TYPE_NULL);
                headerVo.setEmptyText(getEmptyText());
                voucherItems.add(headerVo);
            } else {
                voucherItems.clear();
            }
        }
    }

    /**
     * 将红包实体类转化为Item实体类
     *
     * @param srcList 指定的红包实体类列表
     * @return VoucherItemVo列表
     */
    private List<VoucherItemVo> convertToItems(List<VoucherVo> srcList) {
        // Null entries in the response are dropped. Each kept item is tagged with this tab's type
        // so the adapter can render it per tab.
        List<VoucherItemVo> resultList = new ArrayList<>();
        for (VoucherVo src : srcList) {
            if (null != src) {
                VoucherItemVo item = new VoucherItemVo();
                item.setType(VoucherItemVo.VOUCHER_ITEM_TYPE_NORMAL);
                item.setVoucherType(type);
                item.setVoucher(src);
                resultList.add(item);
            }
        }
        return resultList;
    }

    public void setTipListener(TipListener tipListener) {
        this.tipListener = tipListener;
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        // Retry reloads page 1 and shows the loading placeholder, like first display.
        retry(placeHolderLayout);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    // ---------------- 内部类型
    interface TipListener {
        /**
         * Both values are taken directly from the response when a result object exists.
         */
        void showTotalCount(String count);

        void showUseTip(String useTip);
    }

    /**
     * 红包列表返回结束
     */
    protected void finishLoading() {
        // pendingRefreshCount is a static counter shared by every tab: refreshData increments it and each
        // page-1 result decrements it, so the loading state is cleared only after all pending
        // first-page requests return.
        --VoucherActivity.pendingRefreshCount;
        // Another tab with a page-1 request still in flight keeps the count above zero, so the
        // loading indicator stays on.
        if(VoucherActivity.pendingRefreshCount == 0) {
            this.toggleLoading(false);
        }
        // Only a refresh started by pulling down needs completing; loads from other triggers leave
        // the frame alone.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    /**
     * 是否可以加载更多数据
     *
     * @return 是否可以加载更多数据
     */
    protected final boolean canLoadMore() {
        // lastLoadTime starts at 0 and is only set on successful page-1 loads, so this is false
        // only within the same millisecond as that load.
        return System.currentTimeMillis() > lastLoadTime;
    }

    /**
     * 设置是否允许滚动加载更多
     *
     * @param allowed 是否允许滚动加载更多
     */
    protected void setScrollLoadingAllowed(boolean allowed) {
        // Callers pass whether scrolling may request the next page; the field holds the opposite.
        loadingMore = !allowed;
    }

    /**
     * 设置占位图完毕，错误为 true，空为 false
     *
     * @param error 是否存在错误
     */
    protected void setErrorState(boolean error) {
        // Rewrites the placeholder text; the ERROR or EMPTY choice takes effect in the next
        // updatePlaceHolderState.
        hasError = error;
        updatePlaceHolderText();
    }

    /**
     * 更新占位图文字
     */
    protected void updatePlaceHolderText() {
        placeholderVo.setEmptyText(getEmptyText());
        placeHolderLayout.setLottiePlaceHolderVo(placeholderVo);
    }

    /**
     * 根据数据更新占位图显示
     *
     * @param objects 集合对应
     */
    protected void updatePlaceHolderState(List objects) {
        // An empty list shows error or empty depending on hasError. Any row, including a
        // header-only list, shows the content.
        if (AppUtils.getCollectionUtils().isEmpty(objects)) {
            placeHolderLayout.setState(hasError ? IPlaceHolderLayout.State.ERROR : IPlaceHolderLayout.State.EMPTY);
        } else {
            placeHolderLayout.showSuccessState();
        }
    }

    /**
     * 首次加载页面数据
     */
    protected void loadInitialData() {
        // Called from onCreateView, so every new view starts a fresh page-1 load.
        placeHolderLayout.showLoadingState();
        refreshData();
    }

    /**
     * 重试
     *
     * @param view 视图
     */
    protected void retry(View view) {
        // The view argument is not read; the call behaves like loadInitialData.
        placeHolderLayout.showLoadingState();
        refreshData();
    }

    /**
     * 区域是否可加载更多
     *
     * @return 是否可加载更多
     */
    public boolean isLoadMoreEnabled() {
        // Returning false would only suppress the loading footer during scroll loads; the request
        // is still sent.
        return true;
    }

    public class RefreshHandler extends DefaultRefreshHandler {
        /**
         * 目标View，是否能执行下拉刷新操作。
         * 只有当列表滚动到顶部时才执行下拉刷新操作。
         *
         * @param content       实际的内容View
         * @param x             触摸点的X
         * @param y             触摸点的Y
         * @param firstPointerX 首个触摸点的X
         * @param firstPointerY 首个触摸点的Y
         * @return 是否能下拉刷新
         */
        @Override
        public boolean checkCanDoRefresh(ArrayList<View> content, float x, float y, float firstPointerX, float firstPointerY) {
            // A pull starts only while the list exists and is scrolled to its top, so pulls in the
            // middle of the list scroll instead.
            return recyclerView != null && RecyclerScrollUtils.isScrolledToTop(recyclerView);
        }

        @Override
        public void onRefreshBegin(final PtrFrameLayout frame) {
            // Completion comes through finishLoading, which calls refreshComplete once the page-1
            // result arrives.
            refreshData();
        }
    }
}
