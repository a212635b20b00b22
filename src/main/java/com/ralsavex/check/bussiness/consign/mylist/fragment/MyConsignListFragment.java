/*
 * Shows a paged list of consigned goods with pull-to-refresh, load-more and a placeholder for
 * loading, empty and error states. onCreateView wires the views, registers for events and requests
 * page 1. loadData sends one page request, and its callbacks either append the rows or hand the
 * failure to onLoadFailed. pageNo, loading, hasMore and requestSeq are the shared state; reload
 * resets pageNo to 1 and loads, and is reached from a pull, a saved-consignment event or an
 * account change. Tapping a row routes to the consign detail page for its infoId.
 */
package com.ralsavex.check.bussiness.consign.mylist.fragment;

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
import com.ralsavex.check.base.event.AccountChangedEvent;
import com.ralsavex.check.base.util.RecyclerScrollUtils;
import com.ralsavex.check.base.view.irecycler.BaseRecyclerAdapter;
import com.ralsavex.check.base.view.irecycler.HeaderFooterRecyclerView;
import com.ralsavex.check.base.view.irecycler.ItemClickViewHolder;
import com.ralsavex.check.base.view.irecycler.LoadMoreFooter;
import com.ralsavex.check.base.view.irecycler.LoadMoreScrollListener;
import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.check.base.view.pulltorefresh.PtrFrameLayout;
import com.ralsavex.check.base.view.pulltorefresh.handler.RefreshHandler;
import com.ralsavex.check.base.view.pulltorefresh.header.DefaultPullHeader;
import com.ralsavex.check.bussiness.consign.delivery.request.FlashGoodsListRequest;
import com.ralsavex.check.bussiness.consign.detail.model.ConsignDetailSavedEvent;
import com.ralsavex.check.bussiness.consign.mylist.view.ConsignChildItem;
import com.ralsavex.check.bussiness.consign.mylist.vo.ConsignSimple;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.ui.placeholder.LottiePlaceHolderLayout;
import com.ralsavex.check.support.ui.placeholder.PlaceHolderUtil;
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
import com.ralsavex.zzrouter.annotation.RouteParam;
import com.ralsavex.zzrouter.dispatch.Router;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * My consigned goods, paged 20 at a time from the flash goods list (the only consign list request
 * in the tree, as DeliveryConsignFragment uses it), with pull-to-refresh and load-more. Rows
 * carry the server's buttons (ConsignButtonFactory); a tap opens the consign detail. With spuId
 * (the polymeric page) the list is limited to that goods.
 */
@RouteParam
public class MyConsignListFragment extends CheckSupportBaseFragment implements View.OnClickListener, PlaceHolderCallback, OnItemClickListener<ConsignSimple> {

    @RouteParam(name = "spuId")
    private String spuId;

    private PtrFrameLayout refreshLayout;
    private HeaderFooterRecyclerView recyclerView;
    private LottiePlaceHolderLayout placeHolderLayout;
    private LoadMoreFooter loadMoreController;
    private ConsignListAdapter adapter;
    /**
     * Next page to request; at 1 the next response replaces the list.
     */
    private int pageNo = 1;
    /**
     * True from send until a callback for the latest request runs; it stops load-more from firing
     * a second request meanwhile, though reload ignores it.
     */
    private boolean loading = false;
    /**
     * Cleared by an empty page and set again when a request for page 1 starts.
     */
    private boolean hasMore = true;
    /**
     * Incremented per request; only the latest request's response is applied.
     */
    private int requestSeq = 0;
    /**
     * Static, so it is computed once when the class loads; used for the gaps between rows.
     */
    private static final int dp12 = AppUtils.getDimensionProvider().dp2px(12.0F);
    private int dp20 = AppUtils.getDimensionProvider().dp2px(20.0F);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ic, container, false);
        view.findViewById(R.id.rg).setOnClickListener(this);
        refreshLayout = (PtrFrameLayout) view.findViewById(R.id.a2j);
        // PullRefreshHandler judges pulls by the list's own scroll position and reloads from page
        // 1 on release.
        refreshLayout.setHeaderView(DefaultPullHeader.create(refreshLayout)).setRefreshHandler(new PullRefreshHandler());
        recyclerView = (HeaderFooterRecyclerView) view.findViewById(R.id.a3u);
        placeHolderLayout = new LottiePlaceHolderLayout(getContext());
        PlaceHolderVo vo = new PlaceHolderVo();
        vo.setEmptyText(AppUtils.getAppProvider().getString(R.string.g9));
        placeHolderLayout.setLottiePlaceHolderVo(vo);
        // The fragment is the PlaceHolderCallback, so retries from the placeholder reach onRetry.
        PlaceHolderUtil.attach(recyclerView, placeHolderLayout, this);

        adapter = new ConsignListAdapter();
        adapter.setItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Only row 0 gets a 12 dp top gap and every row a 12 dp bottom gap, so rows sit 12
                // dp apart and the list starts 12 dp down.
                outRect.top = parent.getChildAdapterPosition(view) == 0 ? dp12 : 0;
                outRect.bottom = dp12;
            }
        });
        recyclerView.setPadding(dp20, 0, dp20, 0);
        loadMoreController = new LoadMoreFooter(recyclerView, true);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                // The guard drops scroll callbacks while a request is out or after an empty page
                // has ended paging.
                if (!loading && hasMore) {
                    loadData();
                }
            }
        });
        // Registered here and unregistered in onDestroyView, so each created view pairs one
        // register with one unregister.
        EventBusHelper.register(this);
        placeHolderLayout.showLoadingState();
        loadData();
        return view;
    }

    private void loadData() {
        // Page 1 reopens paging; only later pages show the footer's loading state.
        if (pageNo == 1) {
            hasMore = true;
        } else {
            loadMoreController.showLoading(true);
        }
        loading = true;
        // Each request takes a new number and a callback whose number is no longer current returns
        // at once, so after a reload the old page's reply cannot land on the new list.
        final int seq = ++requestSeq;
        // Paging ends on an empty page.
        FormRequestEntity.get().addReqParamInfo(FlashGoodsListRequest.class)
                .setSpuId(spuId)
                .setPageNo(String.valueOf(pageNo)).setPageSize("20")
                .send(getCancellable(), new IReqWithEntityCaller<ConsignSimple[]>() {
                    @Override
                    public void onSuccess(@Nullable ConsignSimple[] simples, IRequestEntity requestEntity) {
                        if (seq != requestSeq) {
                            return;
                        }
                        loadMoreController.showLoading(false);
                        // refreshComplete runs on every applied success, whether or not a pull
                        // started the load.
                        refreshLayout.refreshComplete();
                        loading = false;
                        boolean empty = AppUtils.getCollectionUtils().isEmpty(simples);
                        // Page 1 clears the old rows first and switches the placeholder to empty
                        // or content.
                        if (pageNo == 1) {
                            adapter.clear();
                            if (empty) {
                                placeHolderLayout.showEmptyState();
                            } else {
                                placeHolderLayout.showSuccessState();
                            }
                        }
                        loadMoreController.showNoData(empty);
                        // An empty page ends paging: page 3 returning nothing sets hasMore false
                        // and shows the no-data footer, and onLoadMore stops asking.
                        hasMore = !empty;
                        adapter.appendData(simples == null ? null : Arrays.asList(simples));
                        // pageNo advances even on an empty page, so after 20 rows on page 1 it is
                        // 2, and after an empty page 2 it is 3.
                        pageNo++;
                    }

                    @Override
                    public void onFail(ResponseErrorEntity errorEntity, IRequestEntity requestEntity) {
                        if (seq != requestSeq) {
                            return;
                        }
                        // A missing error entity passes null, which onLoadFailed replaces with its
                        // fallback text.
                        onLoadFailed(errorEntity != null ? errorEntity.getRespErrorMsg() : null);
                    }

                    @Override
                    public void onError(ReqError error, IRequestEntity requestEntity) {
                        if (seq != requestSeq) {
                            return;
                        }
                        onLoadFailed(error != null ? error.getMessage() : null);
                    }
                });
    }

    /**
     * Ends both loading indicators and toasts the message, or a fixed fallback text when it is
     * empty. pageNo is not advanced, so the next load asks for the same page; only a failed page 1
     * swaps the list for the error placeholder, while a later page keeps the rows already shown.
     */
    private void onLoadFailed(String message) {
        refreshLayout.refreshComplete();
        loadMoreController.showLoading(false);
        loading = false;
        ToastMaker.make(!TextUtils.isEmpty(message) ? message : "服务端错误，请稍后重试", ToastStyle.ALERT).show();
        if (pageNo == 1) {
            placeHolderLayout.showErrorState();
        }
    }

    /**
     * Restarts paging from page 1 regardless of a request in flight; requestSeq makes the older
     * reply be ignored.
     */
    private void reload() {
        pageNo = 1;
        loadData();
    }

    @Override
    public void onItemClick(int position, ConsignSimple simple, View view) {
        if (simple == null) {
            return;
        }
        // Opens the consign detail with the row's infoId and metric and from set to myConsignList;
        // a null row opens nothing.
        Router.createJumpBus().setTradeLine("goods").setPageType("consigndetail").setAction("jump")
                .putString("infoId", simple.getInfoId())
                .putString("metric", simple.getMetric())
                .putString("from", "myConsignList")
                .navigate(getActivity());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rg) {
            finish();
        }
    }

    @Override
    public void onRetry(IPlaceHolderLayout.State state) {
        // Loads the page pageNo currently holds without resetting it; after a failed page 1 that
        // is page 1 again.
        placeHolderLayout.showLoadingState();
        loadData();
    }

    /**
     * Button actions (take down, renew, ...) post this after a change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConsignDetailSavedEvent event) {
        // Any saved consignment reloads the whole list, whatever its infoId.
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountChangedEvent event) {
        reload();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onCreateView, so no event reaches the fragment once its view
        // is gone.
        EventBusHelper.unregister(this);
    }

    /**
     * A non-static inner class, so it reads the fragment's recyclerView and calls its reload.
     */
    public class PullRefreshHandler extends RefreshHandler {
        @Override
        public boolean checkCanDoRefresh(ArrayList<View> views, float startX, float startY, float offsetX, float offsetY) {
            // The content views the frame passes are ignored; only the RecyclerView's top position
            // decides, and a null list refuses the pull.
            return recyclerView != null && RecyclerScrollUtils.isScrolledToTop(recyclerView);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // Release past the threshold reloads page 1; the success or failure path then calls
            // refreshComplete.
            reload();
        }
    }

    private class ConsignListAdapter extends BaseRecyclerAdapter<ConsignSimple, RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every row is a ConsignChildItem given this fragment; viewType is ignored, so the
            // list has one row kind.
            ConsignChildItem item = new ConsignChildItem(parent.getContext());
            item.setFragment(MyConsignListFragment.this);
            return new ItemClickViewHolder(this, item);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            ((ConsignChildItem) holder.itemView).bind(data.get(position));
        }
    }
}
