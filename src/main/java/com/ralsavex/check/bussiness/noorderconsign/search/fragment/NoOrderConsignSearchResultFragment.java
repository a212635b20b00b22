/*
 * Shows paged search results for a keyword and lets the user pick sizes into the shared
 * DepositCart. When the view is created, it registers for events, builds the list and placeholder,
 * and loads home data first. That response fills DepositCart's pay config and text; then loadPage
 * fetches pages of 20 with NOCSearchRequest and appends them to goodsList. The loading flag,
 * noMore and pageNum are shared by loadPage, showGoods and showLoadError: loading blocks
 * overlapping requests, and pageNum decides whether the placeholder or a toast reports the state.
 * A size choice in the dialog updates the cart and posts NOCBase, which refreshes the deposit bar
 * and redraws the list.
 */
package com.ralsavex.check.bussiness.noorderconsign.search.fragment;

import android.graphics.Rect;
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
import com.ralsavex.check.base.event.EventBusHelper;
import com.ralsavex.check.base.listener.ResultCallback;
import com.ralsavex.check.base.view.irecycler.HeaderFooterRecyclerView;
import com.ralsavex.check.base.view.irecycler.LoadMoreFooter;
import com.ralsavex.check.base.view.irecycler.LoadMoreScrollListener;
import com.ralsavex.check.bussiness.noorderconsign.main.adapter.GoodsSummaryAdapter;
import com.ralsavex.check.bussiness.noorderconsign.main.DepositCart;
import com.ralsavex.check.bussiness.noorderconsign.main.shared.NOCBase;
import com.ralsavex.check.bussiness.noorderconsign.main.request.HomeDataRequest;
import com.ralsavex.check.bussiness.noorderconsign.main.view.NOCDepositBar;
import com.ralsavex.check.bussiness.noorderconsign.main.vo.NOCGoods;
import com.ralsavex.check.bussiness.noorderconsign.main.vo.NOCHomeData;
import com.ralsavex.check.bussiness.noorderconsign.main.vo.NOCSearchResp;
import com.ralsavex.check.bussiness.noorderconsign.search.request.NOCSearchRequest;
import com.ralsavex.check.common.webview.event.WebviewEvent;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.placeholder.PlaceHolderUtil;
import com.ralsavex.check.support.ui.toast.ToastMaker;
import com.ralsavex.check.support.ui.toast.ToastStyle;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.uilib.dialog.config.DialogButtonConfig;
import com.ralsavex.uilib.dialog.config.DialogConfig;
import com.ralsavex.uilib.dialog.presenter.DialogBuilder;
import com.ralsavex.uilib.dialog.presenter.DialogCallback;
import com.ralsavex.uilib.dialog.event.DialogEvent;
import com.ralsavex.uilib.dialog.animation.DialogHandle;
import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderVo;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.dispatch.Router;
import com.ralsavex.zzrouter.annotation.RouteParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RouteParam
public class NoOrderConsignSearchResultFragment extends CheckSupportBaseFragment
        implements View.OnClickListener, GoodsSummaryAdapter.ItemClickListener, PlaceHolderCallback {
    /**
     * Sent as the kw body field with every page request and shown in the keyword box.
     */
    @RouteParam(name = "keyword")
    private String keyword = "";
    /**
     * Used only when the keyword box reopens the main consign page, where it is passed on as
     * "from".
     */
    @RouteParam(name = "from")
    private String from = "unknow";
    /**
     * Only the exact string "1" hides the keyword box and view a6q; any other value, including the
     * default "0", shows them.
     */
    @RouteParam(name = "hideSearchBar")
    private String hideSearchBar = "0";

    private View mView;
    private ZZTextView keywordView;
    private HeaderFooterRecyclerView recyclerView;
    private GoodsSummaryAdapter adapter;
    private LoadMoreFooter loadMoreHelper;
    private LottiePlaceHolderLayout placeHolderLayout;
    private NOCDepositBar depositBar;

    /**
     * Results gathered across all pages; the adapter is handed this same list, and onItemClick
     * looks up positions in it.
     */
    private List<NOCGoods> goodsList = new ArrayList<>();
    /**
     * Set in loadPage and cleared only in showGoods or showLoadError, so a scroll or retry during
     * a request returns at once.
     */
    private boolean loading = false;
    /**
     * Becomes true once a page comes back empty or null; the scroll listener then stops asking for
     * pages.
     */
    private boolean noMore = false;
    private int pageSize = 20;
    /**
     * Next page to request, starting at 1. It moves forward only after a non-empty page, so a
     * failed page is requested again with the same number.
     */
    private int pageNum = 1;

    /**
     * Converted to pixels once per fragment instance and used for every item's offsets.
     */
    private final int dp12 = AppUtils.getDimensionProvider().dp2px(12);
    private final int dp20 = AppUtils.getDimensionProvider().dp2px(20);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so events arrive only while this view
        // exists.
        EventBusHelper.register(this);
        mView = inflater.inflate(R.layout.j8, container, false);
        initView();
        return mView;
    }

    private void initRecyclerView () {
        recyclerView = mView.findViewById(R.id.a6m);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each item gets 12dp above and 20dp on the left and right; the bottom offset is left at
        // 0.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.top = dp12;
                outRect.left = dp20;
                outRect.right = dp20;
            }
        });
        adapter = new GoodsSummaryAdapter();
        adapter.setChooseSizeClickListener(this);
        recyclerView.setAdapter(adapter);
        loadMoreHelper = new LoadMoreFooter(recyclerView,true);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                // Scrolling requests nothing after an empty page, and loadPage returns early while
                // a request is still running.
                if(!noMore) loadPage();
            }
        });

        depositBar = mView.findViewById(R.id.h1);
        // The size dialog in onItemClick gets the same page name as its "from" extra.
        depositBar.setFrom("noOrderConsignSearchResult");
    }

    private void initView () {
        initRecyclerView();

        keywordView = mView.findViewById(R.id.a6p);
        keywordView.setText(keyword);
        keywordView.setVisibility(TextUtils.equals(hideSearchBar, "1") ? View.GONE : View.VISIBLE);
        mView.findViewById(R.id.a6q).setVisibility(TextUtils.equals(hideSearchBar, "1") ? View.GONE : View.VISIBLE);
        // Both this view and the keyword box go to onClick, which tells them apart by id.
        mView.findViewById(R.id.a6o).setOnClickListener(this);
        keywordView.setOnClickListener(this);

        placeHolderLayout = new LottiePlaceHolderLayout(getContext());
        placeHolderLayout.setPlaceHolderBackgroundColor(AppUtils.getAppProvider().getColor(R.color.hx));
        final PlaceHolderVo placeHolderVo = new PlaceHolderVo();
        placeHolderVo.setEmptyText(AppUtils.getAppProvider().getString(R.string.g_));
        placeHolderLayout.setLottiePlaceHolderVo(placeHolderVo);
        // The placeholder covers the recycler view and reports retries back to onRetry in this
        // class.
        PlaceHolderUtil.attach(recyclerView, placeHolderLayout, this);

        // Loading starts as soon as the views exist, beginning with home data rather than search
        // results.
        loadHomeData();
    }


    /**
     * Shows the loading state, then fetches the home config. A null result goes to showLoadError,
     * which on page 1 shows the placeholder's error state and offers a retry.
     */
    private void loadHomeData() {
        placeHolderLayout.showLoadingState();
        final HomeDataRequest homeDataRequest = FormRequestEntity
                .get()
                .addReqParamInfoWithType(HomeDataRequest.class);
        homeDataRequest.request(getCancellable(),new ResultCallback<NOCHomeData>() {
            @Override
            public void onResult(@Nullable NOCHomeData nocHomeData) {
                handleHomeData(nocHomeData);
            }

            private void handleHomeData(@Nullable NOCHomeData nocHomeData) {
                if (nocHomeData == null) {
                    showLoadError();
                    return;
                }
                // Stores the pay config in the DepositCart singleton before any search result is
                // shown.
                DepositCart.getInstance().setPayUrlConfig(nocHomeData.getPayUrlConfig());
                // When the text config is missing, the deposit pay text is left as it was.
                if (nocHomeData.getTextConfig() != null) {
                    DepositCart.getInstance().setDepositPayText(nocHomeData.getTextConfig().getDepositPayText());
                }
                // A search starts only after home data succeeds, so a failed home request never
                // sends a search.
                loadPage();
            }
        });
    }

    /**
     * Requests page pageNum with pageSize and keyword. A success goes to showGoods, and both
     * onFail and onError go to showLoadError. Because the flag is checked first, at most one
     * search runs at a time.
     */
    private void loadPage() {
        if (loading) {
            return;
        }
        loading = true;
        // Only the first page covers the list with the loading placeholder; later pages use the
        // footer spinner, because showLoading gets pageNum != 1.
        if (pageNum == 1) {
            placeHolderLayout.showLoadingState();
        }
        loadMoreHelper.showLoading(pageNum != 1);
        FormRequestEntity.get()
                .addReqParamInfoWithType(NOCSearchRequest.class)
                .setPageNum(pageNum)
                .setPageSize(pageSize)
                .setKeyword(keyword)
                .sendWithType(getCancellable(), new IReqWithEntityCaller<NOCSearchResp>() {

                    @Override
                    public void onSuccess(@Nullable NOCSearchResp nocSearchResp, IRequestEntity requestEntity) {
                        handleSearchResult(nocSearchResp, requestEntity);
                    }

                    void handleSearchResult(@Nullable NOCSearchResp resp, IRequestEntity requestEntity) {
                        // A null response becomes a null list, which showGoods treats exactly like
                        // an empty page.
                        showGoods(resp != null ? resp.getDataList() : null);
                    }

                    @Override
                    public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {
                        showLoadError();
                    }

                    @Override
                    public void onError(ReqError reqError, IRequestEntity requestEntity) {
                        showLoadError();
                    }
                });

    }

    /**
     * Clears the loading flag, records whether this page was empty, updates the footer, then
     * merges the page. With pageSize 20: 15 items keep the footer spinner on (15 > 10) and noMore
     * false, 8 items turn the spinner off, and 0 items set noMore and the footer's no-data mark.
     */
    private void showGoods(List<NOCGoods> goodsList) {
        loading = false;
        noMore = AppUtils.getCollectionUtils().isEmpty(goodsList);
        // pageSize/2 is integer division, so with 20 the spinner stays on only for more than 10
        // items.
        loadMoreHelper.showLoading(AppUtils.getCollectionUtils().getSize(goodsList) > pageSize/2);
        loadMoreHelper.showNoData(noMore);
        // On the first page, an empty result shows the empty placeholder and returns without
        // calling the adapter. Otherwise the stored list is cleared before the first page's items
        // are added.
        if (pageNum == 1) {
            if (AppUtils.getCollectionUtils().isEmpty(goodsList)) {
                placeHolderLayout.showEmptyState();
                return;
            }
            placeHolderLayout.showSuccessState();
            this.goodsList.clear();
        }
        // pageNum moves forward only here, so an empty page does not move it.
        if (!AppUtils.getCollectionUtils().isEmpty(goodsList)) {
            pageNum++;
            this.goodsList.addAll(goodsList);
        }
        // The adapter always receives the whole gathered list, not just the newest page.
        adapter.setData(this.goodsList);
    }

    /**
     * Resets loading and stops the footer spinner, so a later scroll can ask for the same page
     * again. A failure on page 1 shows the placeholder error state; later failures show only an
     * alert toast.
     */
    private void showLoadError() {
        loading = false;
        loadMoreHelper.showLoading(false);
        if (pageNum == 1) {
            placeHolderLayout.showErrorState();
            return;
        }
        ToastMaker.make(AppUtils.getAppProvider().getString(R.string.jf), ToastStyle.ALERT).show();
    }

    /**
     * Any retry starts again from home data, not only from the failed search page.
     */
    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        loadHomeData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.a6o:
                // The a6o view just closes this screen.
                finish();
                break;
            case R.id.a6p:
                // Closes this screen and opens the main consign page, passing the current keyword
                // and from values.
                finish();
                //回跳首页
                Router
                        .createJumpBus()
                        .setTradeLine("goods")
                        .setPageType("noOrderConsignMain")
                        .setAction("jump")
                        .putString("keyword", keyword)
                        .putString("from", from)
                        .navigate(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // When no item is found for the position, no dialog opens.
        NOCGoods goods = AppUtils.getCollectionUtils().getItem(goodsList, position);
        if (goods == null) {
            return;
        }
        DialogBuilder.create().setToken("NO_ORDER_CONSIGN_CHOOSE_SIZE_DIALOG")
                .setConfig(new DialogConfig().setData(goods).putExtra("from", "noOrderConsignSearchResult"))
                .setStyle(new DialogButtonConfig().setCancelable(true).setPosition(1))
                .setCallback(new DialogCallback() {
                    @Override
                    public void onEventWithHandle(DialogEvent event, DialogHandle handle) {
                        super.onEventWithHandle(event, handle);
                        // Only an event at position 1004 changes anything. Its data is cast to a
                        // Map that replaces this item's sizes in DepositCart, and posting NOCBase
                        // then refreshes this screen.
                        if (event != null && event.getPosition()==1004) {
                            Map data = (Map) event.getData();
                            DepositCart.getInstance().replaceSizes(goods, data);
                            EventBusHelper.post(new NOCBase());
                        }
                    }
                }).show(getFragmentManager());
    }

    /**
     * Runs on the main thread; it refreshes the deposit bar and redraws every row so the new cart
     * sizes show.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NOCBase base) {
        depositBar.refreshData();
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WebviewEvent event) {
        // Only a WebviewEvent with this exact name has an effect: it empties the whole cart and
        // closes the screen.
        if (event != null && AppUtils.getToolUtils().isEqual(event.getName(), "ZZ_NOTIFICATION_NO_ORDER_CONSIGN_DEPOSIT_PAYMENT_SUCCESS")) {
            DepositCart.getInstance().removeAll();
            finish();
        }
    }

    /**
     * Refreshes the deposit bar every time the fragment resumes, not only when a cart event
     * arrives.
     */
    @Override
    public void onResume() {
        super.onResume();
        depositBar.refreshData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
    }

    /**
     * An open deposit panel is hidden and the press counts as handled, so the activity stays open.
     */
    @Override
    public boolean onBackPressed() {
        if (depositBar.isPanelVisible()) {
            depositBar.hidePanel();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public boolean shouldFitSystemWindows() {
        return false;
    }
}
